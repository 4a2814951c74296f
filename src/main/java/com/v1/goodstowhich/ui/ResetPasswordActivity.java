/*
 * Drives a screen for changing a password: the user enters the current login password, a
 * verification code and a new password twice. Tapping the get-code view reads the stored phone
 * number, generates the code on the device, keeps it in `code`, posts it with the phone to the
 * send-code endpoint and starts a 60-second countdown. While the countdown runs, `time` is
 * non-zero and further taps are ignored. Submitting runs check(), which compares the typed code
 * with `code`. It then calls resetPwd(), which posts the provider id, MD5 hashes of both passwords
 * and the typed code. clearState() undoes the countdown when sending fails.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.http.MD5;
import com.v1.goodstowhich.model.RandomNumber;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements OnClickListener {
	private EditText et_login, et_code, et_pwd, et_new_pwd;
	/**
	 * Holds the last code generated on the device; it stays null until a code is requested, and
	 * check() rejects every typed code until then.
	 */
	private String code;
	private TextView tv_getcode;
	private RelativeLayout rel_reset;
	private RelativeLayout rel_reset_back;
	/**
	 * Seconds left in the resend countdown; 0 means a new code may be requested.
	 */
	private int time = 0;
	private RequestQueue mRequestQueue;

	/**
	 * Counts down 60000 ms in 1000 ms steps and shows the whole seconds left on the get-code view.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			tv_getcode.setText(millisUntilFinished / 1000 + "后可重发");
			// Integer division drops the fraction, for example 45300 ms gives 45; onFinish sets
			// the value back to 0.
			time = (int) (millisUntilFinished / 1000);

		}

		@Override
		public void onFinish() {
			// Re-enables the view that onClick disabled when the code was sent.
			tv_getcode.setEnabled(true);
			tv_getcode.setText("重新发送");
			time = 0;

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		initId();
	}

	private void initId() {
		// One Volley queue serves both the send-code and reset requests.
		mRequestQueue = Volley.newRequestQueue(this);
		et_login = (EditText) findViewById(R.id.et_login_pwd);
		et_code = (EditText) findViewById(R.id.et_code_reset);
		et_pwd = (EditText) findViewById(R.id.et_safety_pass);
		et_new_pwd = (EditText) findViewById(R.id.et_safety_new_pass);
		tv_getcode = (TextView) findViewById(R.id.get_code);
		rel_reset = (RelativeLayout) findViewById(R.id.rel_reset);
		rel_reset_back = (RelativeLayout) findViewById(R.id.rel_reset_back);
		rel_reset.setOnClickListener(this);
		rel_reset_back.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
	}

	/**
	 * Checks run in order and stop at the first failure, which shows its own toast and returns
	 * false. The empty-string tests are what reject blank fields.
	 */
	private boolean check() {
		boolean valid = false;

		String pwd_Login = et_login.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String pwd_new = et_new_pwd.getText().toString().trim();
		String code_Get = et_code.getText().toString().trim();

		if ((pwd_Login == null) || (pwd_Login.equals(""))) {
			Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_LONG).show();

		} else if ((code_Get == null) || (code_Get.equals(""))) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();

		} else if (!code_Get.equals(code)) {
			Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_LONG).show();

		} else if ((pwd == null) || (pwd.equals(""))) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();

		} else if (pwd.length() < 6 || pwd.length() > 16) {
			Toast.makeText(this, "新密码在6——16位之间", Toast.LENGTH_LONG).show();
		} else if ((pwd_new == null || pwd_new.equals(""))) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
		} else if (pwd_new.length() < 6 || pwd_new.length() > 16) {
			Toast.makeText(this, "确认密码在6——16位之间", Toast.LENGTH_LONG).show();
		} else if (!pwd_new.equals(pwd)) {
			Toast.makeText(this, "密码不一致", Toast.LENGTH_LONG).show();
		} else {
			valid = true;
		}

		return valid;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_reset_back:
			finish();
			break;

		case R.id.get_code:
			// The phone comes from shared data, not from the form. A code is only requested when
			// it has 11 characters after trimming and no countdown is running.
			String phone = Sharedata.getSharedata(ResetPasswordActivity.this,
					"phone");
			if (phone.toString().trim().length() == 11 && time == 0) {
				// Disabling the view before sending stops repeated taps while the request is in
				// flight.
				tv_getcode.setEnabled(false);

				// The code is stored before it is sent, so check() can compare against it whatever
				// the server replies.
				code = RandomNumber.getrandomnumber();
				postCode(code);
				countDownTimer.start();

			}

			break;
		case R.id.rel_reset:
			if (check()) {
				resetPwd();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送重置密码验证码
	 */
	private void postCode(String code) {
		// errcode 0 only logs. 40003 and any other code, or a null response, call clearState() so
		// the user can request again at once. A missing errcode throws JSONException and leaves
		// the countdown running.
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				if (json != null) {
					try {
						int errcode = json.getInt("errcode");
						if (errcode == 0) {
							Log.d("重置密码", "短信验证发送成功");
						} else if (errcode == 40003) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "手机号不存在");
						clearState();
						} else {
							clearState();
							Log.d("Response", json.toString());
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("Response", json.toString());
				} else {
					clearState();
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"当前网络异常");
				}
			}
		});
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("phone",
				Sharedata.getSharedata(ResetPasswordActivity.this, "phone"));
		Params.put("validatecode", code);

		handleApi.PostJosn(Method.POST, HttpUtil.sendcode, Params);
	}

	/**
	 * Cancelling the timer and zeroing `time` lets the guard in the get-code branch pass again.
	 */
	private void clearState() {
		tv_getcode.setEnabled(true);
		tv_getcode.setText("重新发送");
		countDownTimer.cancel();
		time = 0;
	}

	private void resetPwd() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {

				super.Handle(response);

				Log.e("重置密码设置", String.valueOf(response));
				if (response != null) {
					// optInt returns 0 for a missing key, so a response without errcode is handled
					// as success.
					if (response.optInt("errcode") == 0) {
						Toast.makeText(ResetPasswordActivity.this, "提现密码设置成功",
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(ResetPasswordActivity.this, "提现密码设置失败",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(ResetPasswordActivity.this, "提现密码设置失败",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		Map<String, String> map = new HashMap<String, String>();
		// The provider id is read from shared data through the application context.
		map.put("providerid", Sharedata.getSharedata(MyApplication.getApp(),
				"providerid"));
		// Both passwords are trimmed and then hashed; the verification code is sent as typed.
		map.put("loginpassword", MD5.hex_md5(et_login.getText().toString()
				.trim()));
		map.put("newpassword", MD5.hex_md5(et_pwd.getText().toString().trim()));
		map.put("validatecode", et_code.getText().toString().trim());

		handleApi.PostJosn(Method.POST, HttpUtil.reset_mypassword, map);
	}
}
