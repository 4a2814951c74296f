/*
 * Shows the home_page_shuangyue layout as a plain screen; tapping the img_finish image finishes
 * the activity and returns to whatever screen started it.
 */
package com.v1.goodstowhich.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.v1.goodstowhich.R;

public class ShuangyueActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_shuangyue);
		ImageView img_finish = (ImageView) findViewById(R.id.img_finish);
		img_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
