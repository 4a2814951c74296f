/*
 * Drives a screen for recovering a forgotten password by phone number, verification code and new
 * password. Tapping the get-code view validates the phone field, generates a code on the device
 * into GET_CODE, posts it with the phone to the send-code endpoint and starts a 60-second
 * countdown gated by `time`. Submitting runs volldata(), whose last check compares the typed code
 * with GET_CODE. postRegist() then shows a progress dialog and posts the phone, the MD5 hash of
 * the new password and the code to the find-password endpoint. Every branch of its response
 * handler dismisses the dialog, and success also closes the activity.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.http.MD5;
import com.v1.goodstowhich.model.EditextAndWatcher;
import com.v1.goodstowhich.model.RandomNumber;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePassActivity extends Activity implements OnClickListener {
	private EditText et_phonenumber;
	private EditText et_password;
	private EditText et_regist_getinfo;
	private TextView tv_retrieve_getinfo;
	private View btn_retrieve1;
	private ProgressDialog pDialog;
	private View btnback;
	private RequestQueue mRequestQueue;
	/**
	 * Seconds left in the resend countdown; 0 allows a new code request.
	 */
	private long time = 0;
	/**
	 * Starts empty. volldata() rejects an empty typed code before comparing, so no entry can match
	 * before a code has been generated.
	 */
	private String GET_CODE = "";
	private RelativeLayout rel_retrieve;
	private RelativeLayout rtloginpass;
	private ImageView iamgebtn;
	/**
	 * Same 60000 ms countdown in 1000 ms steps; each tick writes the whole seconds left into
	 * `time`, for example 45300 ms gives 45.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			tv_retrieve_getinfo.setText(millisUntilFinished / 1000 + "后可重发");
			time = millisUntilFinished / 1000;
		}

		@Override
		public void onFinish() {

			// Re-enables the view that was disabled when the code was sent.
			tv_retrieve_getinfo.setEnabled(true);
			tv_retrieve_getinfo.setText("重新发送");
			time = 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_retrieve_pass);
		initaldata();

	}

	/** 控件的初始化 **/

	private void initaldata() {
		mRequestQueue = Volley.newRequestQueue(this);
		btn_retrieve1 = findViewById(R.id.btn_retrieve1);
		btnback = findViewById(R.id.iv_retrieve_back);
		tv_retrieve_getinfo = (TextView) findViewById(R.id.et_retrieve_getinfo);
		tv_retrieve_getinfo.setOnClickListener(this);
		btn_retrieve1.setOnClickListener(this);
		btnback.setOnClickListener(this);
		et_phonenumber = (EditText) findViewById(R.id.et_retrieve_phones);
		et_password = (EditText) findViewById(R.id.et_retrieve_pass);

		et_regist_getinfo = (EditText) findViewById(R.id.et_retrieve_info);
		rtloginpass = (RelativeLayout) findViewById(R.id.rt_retrieve_phones_delete);
		rel_retrieve = (RelativeLayout) findViewById(R.id.rel_retrieve);
		rel_retrieve.setOnClickListener(this);
		iamgebtn = (ImageView) findViewById(R.id.iv_iamge_retrieve_phone_delete);
		EditextAndWatcher.addtext(et_phonenumber, iamgebtn, rtloginpass);
		EditextAndWatcher.deleteEditext(et_phonenumber, iamgebtn, rtloginpass);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.retrieve_pass, menu);
		return true;
	}

	// 隐藏键盘
	private void hintKbOne() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden only when the input method is active, using the window token of
		// the decor view.
		if (imm.isActive()) {

			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

		}

	}

	@Override
	public void onClick(View v) {
		// The back and submit branches return straight away and skip hiding the keyboard. The
		// get-code and rel_retrieve branches break, so hintKbOne() runs after them.
		switch (v.getId()) {
		case R.id.iv_retrieve_back:
			// Opens the login screen without calling finish(), so this activity stays on the back
			// stack.
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
			return;

		case R.id.btn_retrieve1:
			if (volldata()) {
				postRegist();
			}
			return;
		case R.id.et_retrieve_getinfo:

			if (time == 0) {
				// The code is replaced before check() runs, so even a failed phone check discards
				// the previously generated code.
				GET_CODE = RandomNumber.getrandomnumber();
				if (check()) {
					// Disabled before sending so repeated taps cannot start a second request.
					tv_retrieve_getinfo.setEnabled(false);
					postsenCode(GET_CODE);
					timer.start();
				}

			}
			break;
		case R.id.rel_retrieve:

			break;

		default:
			return;
		}
		hintKbOne();
	}

	/**
	 * 检查输入框的手机号码是否满足条件
	 */
	private boolean check() {
		boolean valid = false;
		if (et_phonenumber.getText().toString().trim() == null) {

			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (et_phonenumber.getText().toString().trim().length() != 11) {

			Toast.makeText(this, "请输入11位数手机号码", Toast.LENGTH_LONG).show();

		} else {
			valid = true;
		}

		return valid;

	}

	/**
	 * 发送找回密码验证码
	 */
	private void postsenCode(String validatecode) {
		// On errcode 0 nothing is shown and the countdown keeps running. On 40003, any other code
		// or a null response, the view is re-enabled, but the timer is not cancelled. `time` stays
		// non-zero until it finishes, and later ticks overwrite the label.
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				if (json != null) {
					try {
						int errcode = json.getInt("errcode");
						if (errcode == 0) {

						} else if (errcode == 40003) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "手机号不存在");
							tv_retrieve_getinfo.setEnabled(true);
							tv_retrieve_getinfo.setText("重新发送");
						} else {
							tv_retrieve_getinfo.setEnabled(true);
							tv_retrieve_getinfo.setText("重新发送");
							Log.d("Response", json.toString());
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), json.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try block, so the response is logged even when errcode could
					// not be read.
					Log.d("Response", json.toString());
				} else {
					tv_retrieve_getinfo.setEnabled(true);
					tv_retrieve_getinfo.setText("重新发送");
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"当前网络异常");
				}
			}
		});
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("phone", et_phonenumber.getText().toString().trim());
		Params.put("validatecode", validatecode);

		handleApi.PostJosn(Method.POST, HttpUtil.sendcode, Params);
	}

	/**
	 * 提交找回密码
	 */
	private void postRegist() {

		// A new dialog is built on every submit; tapping outside it does not close it.
		pDialog = new ProgressDialog(this, R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);// 设置是否点击外面关闭窗口,默认点击外面关闭窗口
		pDialog.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressbar, null);
		TextView message = (TextView) view.findViewById(R.id.tv_progressbar);
		message.setText("正在提交...");
		pDialog.show();
		// The custom view is set after show() so it replaces the content the dialog installs when
		// it is first shown.
		pDialog.setContentView(view);

		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject json) {
				// Each outcome dismisses the dialog, including a missing errcode, and only errcode
				// 0 also finishes the activity.
				if (json != null) {
					Log.d("Response", json.toString());
					try {
						int code = json.getInt("errcode");
						if (code == 0) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "找回密码成功");
							pDialog.dismiss();
							finish();
						} else if (code == 40003) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "手机号不存在");
							pDialog.dismiss();
						} else {

							showToast.RegstAndRetrieveToast(
									getApplicationContext(), json.toString());
							pDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pDialog.dismiss();
					}
				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"网络异常");
					pDialog.dismiss();
				}

			}
		});

		Map<String, String> Params = new HashMap<String, String>();
		Params.put("phone", et_phonenumber.getText().toString().trim());
		// The new password is trimmed and hashed; the phone and code are sent as typed after
		// trimming.
		Params.put("newpassword",
				MD5.hex_md5(et_password.getText().toString().trim()));
		Params.put("validatecode", et_regist_getinfo.getText().toString().trim());

		handleApi.PostJosn(Method.POST, HttpUtil.findpassword, Params);
	}

	/** 找回密码输入的判断 */
	private Boolean volldata() {
		// Looks up the same three ids as initaldata(), so these fields point at the same views.
		et_phonenumber = (EditText) findViewById(R.id.et_retrieve_phones);
		et_password = (EditText) findViewById(R.id.et_retrieve_pass);
		et_regist_getinfo = (EditText) findViewById(R.id.et_retrieve_info);
		Boolean valid;
		// Checks run in order and the first failure shows its toast. Empty fields are caught
		// first, then the 11-character phone length, so "1380013800" (10 characters) is rejected,
		// and the code comparison comes last.
		if (et_phonenumber.getText().toString().trim().equals("")) {

			showToast.RegstAndRetrieveToast(getApplicationContext(), "手机号不能为空");
			valid = false;
		} else if (et_regist_getinfo.getText().toString().trim().equals("")) {
			showToast.RegstAndRetrieveToast(getApplicationContext(), "验证码不能为空");
			valid = false;
		} else if (et_password.getText().toString().trim().equals("")) {
			showToast.RegstAndRetrieveToast(getApplicationContext(), "密码不能为空");
			valid = false;
		} else if (et_phonenumber.getText().toString().trim().length() != 11) {
			showToast.RegstAndRetrieveToast(getApplicationContext(),
					"请输入11位手机号码");

			valid = false;
		} else if (!et_regist_getinfo.getText().toString().trim()
				.equals(GET_CODE)) {
			showToast.RegstAndRetrieveToast(getApplicationContext(), "验证码错误");
			valid = false;
		} else {
			valid = true;

		}
		return valid;
	}
}
