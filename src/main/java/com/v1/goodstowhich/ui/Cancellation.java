/*
 * Lets the user pick exactly one of three option rows, working like a radio group. Every row click
 * first calls hideUI to reset all rows. It then marks the clicked row with its check image and the
 * selected background and disables that row. Two of the rows also reveal their own text field.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.v1.goodstowhich.R;

public class Cancellation extends Activity implements OnClickListener {
	private RelativeLayout back, rtxianshan, tijiao;
	private ImageView ivxianshan, ivtoushu, ivwufuwu;
	private LinearLayout lttoushu, ltwufuwu;
	/**
	 * Text fields for the toushu and wufuwu rows; each stays hidden until its row is picked.
	 */
	private EditText ettoushu, etwufuwu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cancellation);
		initaldata();
	}

	private void initaldata() {
		ivxianshan = (ImageView) findViewById(R.id.iv_cancelation_xianshang);
		ivtoushu = (ImageView) findViewById(R.id.iv_cancelation_toushu);
		ivwufuwu = (ImageView) findViewById(R.id.iv_cancelation_wufatigongfuwu);
		rtxianshan = (RelativeLayout) findViewById(R.id.rt_cancellation_xianshang);
		back = (RelativeLayout) findViewById(R.id.iv_cancellation_back);
		tijiao = (RelativeLayout) findViewById(R.id.btn_cancelation_yes);
		lttoushu = (LinearLayout) findViewById(R.id.lt_cancellation_toushu);
		ltwufuwu = (LinearLayout) findViewById(R.id.lt_cancellation_fufatigonfuwu);
		rtxianshan.setOnClickListener(this);
		back.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		lttoushu.setOnClickListener(this);
		ltwufuwu.setOnClickListener(this);

		ettoushu = (EditText) findViewById(R.id.et_cancellation_toushu);
		etwufuwu = (EditText) findViewById(R.id.et_cancellation_wufuwu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancellation_back:
			finish();
			break;
		// Disabling the chosen row means a second tap on it fires no click, so it stays selected
		// until another row is chosen.
		case R.id.rt_cancellation_xianshang:
			hideUI();
			ivxianshan.setVisibility(View.VISIBLE);
			rtxianshan
					.setBackgroundResource(R.drawable.edtext_text_shap);
			rtxianshan.setEnabled(false);
			break;
		case R.id.lt_cancellation_toushu:
			hideUI();
			ivtoushu.setVisibility(View.VISIBLE);
			ettoushu.setVisibility(View.VISIBLE);
			lttoushu
					.setBackgroundResource(R.drawable.edtext_text_shap);
			lttoushu.setEnabled(false);
			break;
		case R.id.lt_cancellation_fufatigonfuwu:
			hideUI();
			ivwufuwu.setVisibility(View.VISIBLE);
			etwufuwu.setVisibility(View.VISIBLE);
			ltwufuwu
					.setBackgroundResource(R.drawable.edtext_text_shap);
			ltwufuwu.setEnabled(false);
			break;
		}
	}

	/**
	 * Resets all three rows to unselected. It hides the check images and both text fields,
	 * restores the selector background and re-enables every row, so a row disabled by an earlier
	 * pick can be chosen again. Text already typed stays in the hidden fields.
	 */
	private void hideUI() {
		ivxianshan.setVisibility(View.GONE);
		ivtoushu.setVisibility(View.GONE);
		ivwufuwu.setVisibility(View.GONE);
		rtxianshan
				.setBackgroundResource(R.drawable.edtext_text_shap_selector);
		lttoushu
				.setBackgroundResource(R.drawable.edtext_text_shap_selector);
		ltwufuwu
				.setBackgroundResource(R.drawable.edtext_text_shap_selector);
		ettoushu.setVisibility(View.GONE);
		etwufuwu.setVisibility(View.GONE);
		lttoushu.setEnabled(true);
		ltwufuwu.setEnabled(true);
		rtxianshan.setEnabled(true);
	}
}
