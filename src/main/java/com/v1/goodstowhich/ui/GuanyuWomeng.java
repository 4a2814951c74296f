/*
 * Shows the about screen. One onClick switch keyed on the view id routes taps to close the screen,
 * open the guide pages, open the service agreement or call the phone number shown on the page.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.goodstowhich.R;

public class GuanyuWomeng extends Activity implements View.OnClickListener {
	private RelativeLayout tuijian, fuwuxieyi, yindao, back;
	private TextView tv_server_items, tv_call, tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features have to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gu_yu_wo_meng);
		initaldata();
	}

	private void initaldata() {
		tv_server_items = (TextView) findViewById(R.id.tv_server_items);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tuijian = (RelativeLayout) findViewById(R.id.rt_guyu_tuijianhaoyou);
		fuwuxieyi = (RelativeLayout) findViewById(R.id.rt_guyu_fuwuxieyi);
		yindao = (RelativeLayout) findViewById(R.id.rt_guyu_yindaoyemian);
		back = (RelativeLayout) findViewById(R.id.iv_women_back);
		tv_phone.setOnClickListener(this);
		// 推荐好友
		tuijian.setOnClickListener(this);
		// 服务协议
		fuwuxieyi.setOnClickListener(this);
		// 引导页面
		yindao.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_server_items.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_women_back:
			finish();
			break;
		case R.id.rt_guyu_yindaoyemian:
			Intent intent2 = new Intent(this, GuidePageActivity.class);
			// Only this path adds the from extra, so the guide screen can tell this launch apart
			// from others.
			intent2.putExtra("from", "from");
			startActivity(intent2);
			break;
		case R.id.rt_guyu_fuwuxieyi:
			startActivity(new Intent(this, RegistAgreementActivity.class));
			break;
		case R.id.tv_phone:
			// 拨打页面上显示的电话号码
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + tv_call.getText().toString()));
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it. The number comes from tv_call, even
			// though the tap lands on tv_phone.
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
