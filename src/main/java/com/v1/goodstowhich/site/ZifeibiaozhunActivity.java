/*
 * Shows the fee-standard screen, whose back view simply closes the activity.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.v1.goodstowhich.R;

public class ZifeibiaozhunActivity extends Activity implements OnClickListener
{
	
	private View zifeibiaozhun_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title bar must be removed before `setContentView`, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zifeibiaozhun);
		init();
	}

	private void init()
	{
		zifeibiaozhun_back = findViewById(R.id.zifeibiaozhun_back);
		// Tapping this view runs `onClick`, which finishes the activity.
		zifeibiaozhun_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.zifeibiaozhun_back:
				finish();
				break;

			default:
				break;
		}
	}
}
