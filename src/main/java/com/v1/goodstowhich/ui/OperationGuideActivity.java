/*
 * Shows a static guide screen that closes when its root layout is tapped.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.v1.goodstowhich.R;

public class OperationGuideActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.operation_guide);
		
		RelativeLayout rl_opera_guide = (RelativeLayout) findViewById(R.id.rl_opera_guide);
		rl_opera_guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
