/*
 * Binds a phone number to the current provider through a two-step form. Tapping the get-code label
 * makes a code on the device, starts a 60-second countdown and posts the phone and code to the
 * send-code endpoint. Tapping confirm runs the local checks in volldata, then posts the provider
 * id, phone and typed code to the bind endpoint. The countdown and the send callback share the
 * label and the time field. The confirm check compares the typed code with GET_CODE, so a code
 * must be requested before confirming can pass.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.v1.goodstowhich.model.RandomNumber;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BingdingMobile extends Activity implements OnClickListener {
	private EditText phone, sendcode;
	private RelativeLayout back, mobileYes;
	private TextView GetSendcode;
	private RequestQueue mRequestQueue;
	/**
	 * Seconds left on the resend countdown; zero means no countdown is running, which is the only
	 * state in which a get-code tap goes through.
	 */
	private long time = 0;
	/**
	 * Holds the code made on the last get-code tap, the same value sent in the SMS request;
	 * volldata compares the typed code against it.
	 */
	private String GET_CODE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bingding_mobile);
		initaldata();
	}

	private void initaldata() {
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		GetSendcode = (TextView) findViewById(R.id.tv_mobile_getinfo);
		mobileYes = (RelativeLayout) findViewById(R.id.btn_mobile_yes);
		phone = (EditText) findViewById(R.id.et_mobile_phones);
		sendcode = (EditText) findViewById(R.id.et_mobile_info);
		back = (RelativeLayout) findViewById(R.id.iv_mobile_back);
		back.setOnClickListener(this);
		mobileYes.setOnClickListener(this);
		GetSendcode.setOnClickListener(this);
	}

	/**
	 * Runs for 60 seconds and ticks each second. The label shows whole seconds left, so 59999 ms
	 * remaining shows 59 because of integer division, and the same number is stored in time.
	 */
	private CountDownTimer timer = new CountDownTimer(60000l, 1000l) {
		@Override
		public void onTick(long millisUntilFinished) {
			GetSendcode.setText(millisUntilFinished / 1000 + "后可重发");
			time = millisUntilFinished / 1000;
		}

		@Override
		public void onFinish() {
			// Re-enables the label that onClick disabled and resets time, so the next tap can
			// request a new code.
			GetSendcode.setEnabled(true);
			GetSendcode.setText("重新发送");
			time = 0;
		}
	};

	/**
	 * Checks in a fixed order and stops at the first failure, showing one toast: empty phone,
	 * empty code, code not equal to GET_CODE, then phone shorter than 11 characters. For example,
	 * phone "138" with the right code fails only at the last check, while longer numbers pass it.
	 */
	private Boolean volldata() {
		String phones = phone.getText().toString().trim();
		String sendcodes = sendcode.getText().toString().trim();
		Boolean result = null;
		if (phones.equals("")) {
			showToast.loginToast(getApplicationContext(), "手机号不能为空");
			result = false;
		} else if (sendcodes.equals("")) {
			showToast.loginToast(getApplicationContext(), "验证码不能为空");
			result = false;
		} else if (!sendcodes.equals(GET_CODE)) {
			showToast.loginToast(getApplicationContext(), "验证码不正确");
			result = false;
		} else if (phones.length() < 11) {
			showToast.loginToast(getApplicationContext(), "请输入11位的手机号码");
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	// 发送短信的方法
	private void postsenCode(String validatecode) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				// A null JSON is handled as a network failure in the else branch; any non-null
				// reply is parsed for errcode.
				if (json != null) {
					try {
						int errcode = json.getInt("errcode");
						// errcode 0 leaves the label disabled, so the running countdown decides
						// when it comes back; the other branches re-enable it at once.
						if (errcode == 0) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "短信验证发送成功");
						} else if (errcode == 40003) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "手机号不存在");
							GetSendcode.setEnabled(true);
							GetSendcode.setText("重新发送");
						} else {
							GetSendcode.setEnabled(true);
							GetSendcode.setText("重新发送");
							Log.d("Response", json.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("Response", json.toString());
				} else {
					GetSendcode.setEnabled(true);
					GetSendcode.setText("重新发送");
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"当前网络异常");
					// Stopping the timer and zeroing time lets the next tap pass the time check
					// instead of waiting out the 60 seconds, since cancel does not call onFinish.
					timer.cancel();
					time = 0;
				}
			}
		});
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("phone", phone.getText().toString().trim());
		Params.put("validatecode", validatecode);
		handleApi.PostJosn(Method.POST, HttpUtil.sendcode, Params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mobile_back:
			finish();
			break;
		case R.id.tv_mobile_getinfo:
			// Ignored while a countdown is running (time not zero), so repeated taps within 60
			// seconds send nothing.
			if (!phone.getText().toString().trim().equals("")) {
				if (time == 0) {
					GetSendcode.setEnabled(false);
					// The code is stored before it is sent, so the value sent is the same one
					// volldata later compares.
					GET_CODE = RandomNumber.getrandomnumber();// 生成随机的验证码
					timer.start();
					postsenCode(GET_CODE);
				}
			} else {
				showToast.loginToast(getApplicationContext(), "手机号不能为空");
			}
			break;
		case R.id.btn_mobile_yes:
			// On errcode 0 the phone is saved under the key phone in Sharedata and the activity
			// closes; with any other errcode the screen stays as it is, with no message.
			if (volldata()) {
				HandleApi handleApi = new HandleApi(mRequestQueue,
						new HandleJson() {
							@Override
							public void Handle(JSONObject response) {
								super.Handle(response);
								if (response != null) {
									int errcode = response.optInt("errcode");
									if (errcode == 0) {
										Toast.makeText(BingdingMobile.this,
												"绑定成功", Toast.LENGTH_LONG).show();
										Sharedata.putSharedata(
												getApplicationContext(),
												"phone",
												phone.getText().toString()
														.trim());
										finish();
									}
								}
							}
						});
				Map<String, String> Params = new HashMap<String, String>();
				// The provider id is read from Sharedata under the key providerid.
				Params.put("providerid",
						Sharedata.getSharedata(this, "providerid"));
				Params.put("phone", phone.getText().toString().trim());
				Params.put("validatecode", sendcode.getText().toString().trim());
				handleApi.PostJosn(Method.POST, HttpUtil.bindnewphone, Params);
			}
			break;
		}
	}
}
