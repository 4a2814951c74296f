/*
 * Settings screen that routes every row click through one onClick switch on the view id. The
 * targets are back, update check, help, operation guide, feedback, about and logout. Logout posts
 * the stored providerid to the exit endpoint and, on success, clears it and jumps to
 * LoginActivity. The update check sends the installed versionName and hands the returned download
 * url to UpdateManager. It passes mode 2 when the server flags a forced update and mode 1
 * otherwise. The current version name labels the update row.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.main.UpdateManager;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MySetting extends Activity implements View.OnClickListener {
	private RelativeLayout our;
	private RelativeLayout help;
	private RelativeLayout jiancha;
	private RelativeLayout yijian;
	private RelativeLayout exit;
	private View imgback;
	private TextView tv_home_text;
	private RelativeLayout rt_operation_guide;
	private RequestQueue mRequestQueue;
	private String url_Str;

	/**
	 * Built in the field initializer with this activity, before onCreate runs, and reused for
	 * every update check.
	 */
	private UpdateManager updateManager = new UpdateManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_settings);
		initaldata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MySetting");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("MySetting");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initaldata() {
		our = (RelativeLayout) findViewById(R.id.rt_setting_myself);
		help = (RelativeLayout) findViewById(R.id.rt_setting_help);
		jiancha = (RelativeLayout) findViewById(R.id.rt_setting_jianchagengxing);
		yijian = (RelativeLayout) findViewById(R.id.rt_setting_yijian);
		rt_operation_guide = (RelativeLayout) findViewById(R.id.rt_operation_guide);
		exit = (RelativeLayout) findViewById(R.id.rt_setting_exit);
		imgback = findViewById(R.id.iv_setting_back);
		tv_home_text = (TextView) findViewById(R.id.tv_home_text);
		// Version name "1.2.0" shows as "检查更新   V1.2.0". If the package lookup fails, getVerName
		// returns "" and the label ends at "V".
		tv_home_text.setText("检查更新   V" + getVerName());
		our.setOnClickListener(this);
		help.setOnClickListener(this);
		jiancha.setOnClickListener(this);
		yijian.setOnClickListener(this);
		imgback.setOnClickListener(this);
		rt_operation_guide.setOnClickListener(this);
		exit.setOnClickListener(this);

		// Created after the listeners are set. This is still in time, because no click can be
		// handled until onCreate has returned.
		mRequestQueue = Volley.newRequestQueue(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_setting_back:
			finish();
			break;
		case R.id.rt_setting_jianchagengxing:
			isUpdate();
			break;
		case R.id.rt_setting_help:
			startActivity(new Intent(MySetting.this, HelpCentent.class));
			break;
		case R.id.rt_operation_guide:

			startActivity(new Intent(MySetting.this,
					OperationGuideActivity.class));
			break;
		case R.id.rt_setting_yijian:

			startActivity(new Intent(MySetting.this, Yijianfankui.class));
			break;
		case R.id.rt_setting_myself:

			startActivity(new Intent(MySetting.this, GuanyuWomeng.class));
			break;
		case R.id.rt_setting_exit:
			putExit();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the stored providerid to HttpUtil.exit. Only errcode 0 logs the user out. A null
	 * response is reported as a network problem and any other errcode as no server response.
	 */
	private void putExit() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject response) {
				if (response != null) {
					if (response.optInt("errcode") == 0) {
						// Overwriting providerid drops the stored login identity that the other
						// screens send with their requests.
						Sharedata.putSharedata(getApplicationContext(),
								"providerid", "");
						Intent intent = new Intent(MySetting.this,
								LoginActivity.class);
						// CLEAR_TOP removes activities above an existing LoginActivity, SINGLE_TOP
						// reuses it if it is already on top, and NEW_TASK starts it as a new task.
						// finish then closes this screen too.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(MySetting.this,"服务器无响应", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(MySetting.this, "网络异常，请检查你的网络后再试",Toast.LENGTH_LONG).show();
				}
			}
		});

		Map<String, String> params = new HashMap<String, String>();
		params.put("providerid", Sharedata.getSharedata(this, "providerid"));
		handleApi.PostJosn(Request.Method.POST, HttpUtil.exit, params);
	}

	/**
	 * 返回版本号
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			// Looks up the package by its hard-coded name. If it is not found, the trace is
			// printed and 0 is returned.
			versionCode = getPackageManager().getPackageInfo(
					"com.v1.goodstowhich", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 返回版本名称
	 */
	private String getVerName() {
		String verName = "";
		try {
			// On a failed lookup the exception is swallowed and the empty initial value is
			// returned.
			verName = getPackageManager().getPackageInfo("com.v1.goodstowhich",
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return verName;
	}

	/**
	 * 检测升级
	 */
	public void isUpdate() {
		getVersionCode();
		String versionName = getVerName();
		Log.e("versionName", versionName);

		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					if (response.optInt("errcode") == 0) {

						// The download url is kept in a field before the state checks and passed
						// to UpdateManager from there.
						url_Str = response.optString("url");
						// Any state other than 1 shows "already latest". With state 1, forceupdate
						// 1 selects mode 2 and anything else mode 1. For example,
						// {"errcode":0,"state":1,"forceupdate":0,"url":u} calls isUpdate(u, 1).
						if (response.optInt("state") == 1) {

							if (response.optInt("forceupdate") == 1) {
								updateManager.isUpdate(url_Str, 2);
							} else {
								updateManager.isUpdate(url_Str, 1);
							}
						} else {
							Toast.makeText(MySetting.this, "已经是最新版本", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(MySetting.this, "版本信息获取失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MySetting.this, "版本信息获取失败", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Version "1.2.0" gives "?version=1.2.0&pushdevicetype=3", appended to
		// HttpUtil.checkupdate.
		String Param = "?version=" + versionName + "&pushdevicetype=3";
		handleApi.GetJSon(HttpUtil.checkupdate, Param);
	}
}
