/*
 * Lets a user sign in with a phone number and password. Input is checked locally, then posted with
 * the MD5-hashed password and the device ID through a Volley request queue that the update check
 * also uses. On success the phone and provider id are saved to shared data, and the user is routed
 * to either the guide page or the home screen. Server error codes become toasts. The back key
 * stops the application's location client and exits, and resume and pause report the page to
 * analytics.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.garnomex.where.volleyhttp.LoginEntity;
import com.garnomex.where.volleyhttp.VolleyInterface;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.LoginToast;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.http.MD5;
import com.v1.goodstowhich.main.UpdateManager;
import com.v1.goodstowhich.model.EditextAndWatcher;
import com.v1.goodstowhich.sqlite.CommentDB;
import com.v1.goodstowhich.sqlite.HistoryDB;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private View toRegist, toRetrievepass, btnlogin1;
	private EditText et_phonenumber, et_password;
	/**
	 * Rebuilt on every login attempt; the response callback dismisses it on each failure path.
	 */
	private ProgressDialog pDialog;
	private RequestQueue mRequestQueue;
	private RelativeLayout rtloginpone, rtloginpass, relative_login;// 删除框
	private ImageView ivphonedelete, ivpassdelete;
	/**
	 * Filled only by a successful update-check response, then handed to UpdateManager.
	 */
	private String url_Str;
	/**
	 * Read from the application object only when the back key is pressed.
	 */
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 让活动无标题栏
		setContentView(R.layout.activity_login);
		initaldata();
	}

	/**
	 * 隐藏软键盘
	 */
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active, using the decor view's window
		// token so it works whichever field has focus.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	private void initaldata() {
		// Built from the application context; login and update-check requests share this one
		// queue.
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		et_phonenumber = (EditText) findViewById(R.id.et_login_phones);// 手机号
		et_password = (EditText) findViewById(R.id.et_login_pass);// 密码
		rtloginpone = (RelativeLayout) findViewById(R.id.rt_login_phones_delete);
		rtloginpass = (RelativeLayout) findViewById(R.id.rt_login_pass_delete);
		ivphonedelete = (ImageView) findViewById(R.id.iv_iamge_phone_delete);
		ivpassdelete = (ImageView) findViewById(R.id.iv_iamge_pass_delete);
		btnlogin1 = findViewById(R.id.btn_login1);// 确定登陆button
		toRegist = findViewById(R.id.tv_login_newuser);
		toRetrievepass = findViewById(R.id.tv_login_newpass);
		relative_login = (RelativeLayout) findViewById(R.id.relative_login);
		btnlogin1.setOnClickListener(this);
		toRegist.setOnClickListener(this);
		toRetrievepass.setOnClickListener(this);
		relative_login.setOnClickListener(this);
		// addtext
		EditextAndWatcher.addtext(et_phonenumber, ivphonedelete, rtloginpone);
		EditextAndWatcher.addtext(et_password, ivpassdelete, rtloginpass);
		// delete
		EditextAndWatcher.deleteEditext(et_phonenumber, ivphonedelete,
				rtloginpone);
		EditextAndWatcher
				.deleteEditext(et_password, ivpassdelete, rtloginpass);
		// 读取手机存储过的手机号
		String phone = Sharedata.getSharedata(this, "phone");
		// A null or empty stored phone leaves the field blank.
		if (phone!=null&&!phone.equals("")) {
			et_phonenumber.setText(phone);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view ids registered in initaldata; clicks on any other view are
		// ignored.
		switch (v.getId()) {
		case R.id.relative_login:// 隐藏软键盘
			hintKbOne();
			break;
		case R.id.tv_login_newuser:// 新用户注册
			startActivity(new Intent(getApplicationContext(),
					RegistActivity.class));
			break;
		case R.id.tv_login_newpass:// 跳转忘记密码
			startActivity(new Intent(getApplicationContext(),
					RetrievePassActivity.class));
			break;
		case R.id.btn_login1:// 跳转登陆
			// The request goes out only if every local check passes, so no dialog appears for bad
			// input.
			if (volldate()) {
				postlogins();
			}
			break;
		default:
			break;
		}
	}


	private void postlogins() {
		pDialog = new ProgressDialog(LoginActivity.this,R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressbar, null);
		TextView progssbar = (TextView) view.findViewById(R.id.tv_progressbar);
		progssbar.setText("正在登录中...");
		// The inflated layout is set after show(), replacing the dialog's default content with the
		// custom progress text.
		pDialog.show();
		pDialog.setContentView(view);
		
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				// A null json is treated as a network failure rather than a server error.
				if (json != null) {
					try {
						int errcode = json.getInt("errcode");
						if (errcode == 0) {
							// A phone different from the stored one means a new account. Local
							// comments, history and all shared data are wiped before the new phone
							// is written; reversing the order would erase the values just saved.
							if (!et_phonenumber.getText().toString().trim()
									.equals(Sharedata.getSharedata(LoginActivity.this, "phone"))) {
								CommentDB.getInstance().deleteAll();
								HistoryDB.getInstance().deleteAll();
								Sharedata.deleteShare(LoginActivity.this);
							}
							Sharedata.putSharedata(getApplicationContext(), "phone",et_phonenumber.getText().toString().trim());
							Sharedata.putSharedata(getApplicationContext(), "providerid",json.getString("providerid"));
							// 123 marks a first login. It is rewritten to 2 before the guide page
							// opens, so later logins go to HomeActivity.
							if (Sharedata.getShareint(LoginActivity.this, "page")==123) {
								Sharedata.putShareint(LoginActivity.this, "page", 2);
							
								Intent intent = new Intent(LoginActivity.this,GuidePageActivity.class);
								intent.putExtra("from", "fromlogin");
								startActivity(intent);
							}else {
								startActivity(new Intent(LoginActivity.this,HomeActivity.class));
								finish();
							}
						} else {
							// Both 40001 and 40004 mean a wrong password. Any other nonzero code
							// shows no toast, but the dialog is still dismissed below.
							if (errcode == 40001) {
								showToast.RegstAndRetrieveToast(
										getApplicationContext(), "密码不正确，请输入正确密码");
							} else if (errcode == 40003) {
								showToast.RegstAndRetrieveToast(
										getApplicationContext(), "手机号不存在");
							}else if (errcode == 40004) {
								showToast.RegstAndRetrieveToast(getApplicationContext(), "密码不正确");
							}
							pDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pDialog.dismiss();
						showToast.RegstAndRetrieveToast(
								getApplicationContext(), "抛出异常");
					}
				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"网络异常，请检查你的网络后再试");
					pDialog.dismiss();
				}
			}
		});

		Map<String, String> Params = new HashMap<String, String>();
		Params.put("phone", et_phonenumber.getText().toString().trim());
		// The trimmed password is sent as an MD5 hex digest, not as plain text.
		Params.put("password",MD5.hex_md5(et_password.getText().toString().trim()));
		// The device ID travels with each login as phoneuid.
		Params.put("phoneuid", getIMEI(this));
		handleApi.PostJosn(Method.POST, HttpUtil.login, Params);
	}

	private String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// On devices without telephony this can return null, which is then sent as the parameter
		// value.
		String imei = tm.getDeviceId();

		return imei;
	}

	private Boolean volldate() {
		Boolean b = true;
		// Checks run in order, and only the first failure is shown. For example, with phone "123"
		// and an empty password, the empty-password message wins over the 11-digit check.
		if (et_phonenumber.getText().toString().trim().equals("")) {
			LoginToast.myToast(this, "手机号码不能为空");
			b = false;
		} else if (et_password.getText().toString().trim().equals("")) {
			LoginToast.myToast(this, "密码不能为空");
			b = false;
		} else if (et_phonenumber.getText().toString().trim().length() != 11) {
			LoginToast.myToast(this, "请输入11位的手机号码");
			b = false;
		} else if (et_password.getText().toString().trim().length() < 6) {
			LoginToast.myToast(this, "请输入至少6位数的密码");
			b = false;
		}
		return b;
	}

	/**
	 * 返回键退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops location updates before asking the application to close all activities.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mLocationClient = ((MyApplication) getApplication()).mLocationClient;
			mLocationClient.stop();
			MyApplication.getApp().Exit();
		}
		return true;
	}

	/**
	 * 获取版本号
	 */
	private int getVersionCode() {
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(
					"com.v1.goodstowhich", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本号名称
	 */
	private String getVerName() {
		// Stays empty if the package lookup fails, so the request then carries an empty version.
		String verName = "";
		try {
			verName = this.getPackageManager().getPackageInfo(
					"com.v1.goodstowhich", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	/**
	 * 判断版本更新
	 */
	public void isUpdate() {
		getVersionCode();
		// The version name, not the code, is what the server compares.
		String versionName = getVerName();
		Log.e("versionName", versionName);
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					Log.e("response", response.toString());
					// An update is offered only when errcode is 0 and state is 1; the download URL
					// goes to UpdateManager with flag 1.
					if (response.optInt("errcode") == 0) {
						if (response.optInt("state") == 1) {
							url_Str = response.optString("url");
							Log.e("url_Str", url_Str);
							UpdateManager updateManager = new UpdateManager(
									LoginActivity.this);
							updateManager.isUpdate(url_Str, 1);
						}
					}
				}
			}
		});
		// For example, version name 1.2 yields "?version=1.2&pushdevicetype=3", appended to the
		// check-update URL.
		String Param = "?version=" + versionName + "&pushdevicetype=3";
		handleApi.GetJSon(HttpUtil.checkupdate, Param);
	}

	/**
	 * Adapts VolleyInterface for LoginEntity. Every override returns null; string success and
	 * error responses only show a toast with the raw text.
	 */
	class ParseLogin extends VolleyInterface<LoginEntity> {
		public ParseLogin(Context mContext, Response.Listener<JSONObject> sListener,
				Response.ErrorListener eListener) {
			super(mContext, sListener, eListener);
		}

		@Override
		public LoginEntity onSuccess(JSONObject response) {

			return null;
		}

		@Override
		public LoginEntity onSuccess(String response) {

			Toast.makeText(LoginActivity.this, "成功" + response.toString(),
					Toast.LENGTH_SHORT).show();
			return null;
		}

		@Override
		public LoginEntity onError(VolleyError error) {
			Toast.makeText(LoginActivity.this, "失败" + error.toString(),
					Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	// 统计页面
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired across onResume and onPause so analytics can time
		// the visit.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Analytics are closed before super.onPause(), mirroring the order in onResume.
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
