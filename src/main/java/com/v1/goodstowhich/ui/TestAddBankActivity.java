/*
 * Confirms a withdrawal account with an SMS code before saving it. Tapping the code label makes a
 * random code on the device, posts it with the stored phone number to the send-code endpoint, and
 * starts a 60-second countdown that blocks resending. Tapping Next compares the typed code with
 * the one kept in the field `code`. On a match it posts the account name, number and bank from the
 * launching Intent to the account endpoint, then opens MyAccount. A server error on the send-code
 * call resets the countdown so the user can request a new code at once.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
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

public class TestAddBankActivity extends Activity {
		 private RequestQueue mRequestQueue;
		 private RelativeLayout rl_finish_addbank, rl_next_addbank;
		 private TextView tv_code_addbank;
		 private EditText et_phone_addbank, et_code_addbank;
		 /**
		  * The last code sent, or null before any send; isPutData compares the typed code against
		  * it.
		  */
		 private String code;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.addbankcard_check);
			mRequestQueue = Volley.newRequestQueue(this);
			tv_code_addbank = (TextView) findViewById(R.id.tv_code_addbank);
			et_phone_addbank = (EditText) findViewById(R.id.et_phone_addbank);
			et_code_addbank = (EditText) findViewById(R.id.et_code_addbank);
			rl_finish_addbank = (RelativeLayout) findViewById(R.id.rl_finish_addbank);
			rl_next_addbank = (RelativeLayout) findViewById(R.id.rl_next_addbank);
			rl_finish_addbank.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TestAddBankActivity.this.finish();
					
				}
			});
			rl_next_addbank.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isPutData()){
						// The launching Intent must carry accountname, accountsn and accountbank
						// extras; if one is missing, toString() throws.
						putAccountInfo(getIntent().getExtras().get("accountname").toString(), getIntent().getExtras().get("accountsn").toString(), getIntent().getExtras().get("accountbank").toString());
					}
					
					
				}
			});
			
			et_phone_addbank.setText(Sharedata.getSharedata(this, "phone"));
			tv_code_addbank.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The length check uses the stored phone, not the edit field, and isGetCode
					// then checks the field too, so both must be 11 characters long.
					String mobile =Sharedata.getSharedata(TestAddBankActivity.this, "phone");
					if(mobile.toString().trim().length()==11){
						// time is 0 only when no countdown is running, so taps during the
						// countdown are ignored.
						if(time==0){
							if(isGetCode()){
								tv_code_addbank.setEnabled(false);
								// The code is made here and handed to the server, and the same
								// value stays in `code` so the entry can be checked locally.
								code = RandomNumber.getrandomnumber();
								postCode(code);
								countDownTimer.start();
								
							}
						}
					}
				}
				
			});
		}
		
		
		/**
		 * Returns true when the phone field's trimmed text is exactly 11 characters; otherwise it
		 * shows a toast and returns false.
		 */
		private boolean isGetCode(){
			boolean isget = true;
			if(et_phone_addbank.getText().toString().trim()!= null && et_phone_addbank.getText().toString().trim().length()==11){
				
			}else {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
				isget =false;
			}
			return isget;
			
		}
		
		/**
		 * Has three outcomes: an empty entry gives the "enter code" toast, a match returns true,
		 * and anything else gives the "wrong code" toast. Before any send `code` is null, so every
		 * entry fails.
		 */
		private boolean isPutData(){
			boolean isput = false;
			String getCode = et_code_addbank.getText().toString().trim();
			if(getCode == null || getCode.length() == 0){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				
			}else{
				if(code != null && code.equals(getCode)){
					isput = true;
				}else{
					Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_LONG).show();
				}
			}
			return isput;
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("TestAddBankActivity");
			MobclickAgent.onResume(this);
		}
		
		@Override
		protected void onPause() {
			// Page tracking ends before the activity pauses, the reverse of the start order in
			// onResume.
			MobclickAgent.onPageEnd("TestAddBankActivity");
			MobclickAgent.onPause(this);
			super.onPause();
		}
		
		// 发送验证码
		private void postCode(final String code) {
			HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
				@Override
				public void Handle(JSONObject json) {
					// A null response is treated as a network failure. errcode 40003 gets its own
					// toast. Any other non-zero errcode only resets the button. errcode 0 leaves
					// the countdown running.
					if (json != null) {
						try {
							// getInt throws if errcode is absent; the catch only prints the trace,
							// so the button stays disabled until the timer finishes.
							int erro = json.getInt("errcode");
							if (erro != 0) {
								if (erro == 40003) {
									showToast.RegstAndRetrieveToast(
											getApplicationContext(), "手机号不存在");
									clearState();
								} else {
									clearState();
									Log.d("Response", json.toString());
								}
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
			Params.put("phone", Sharedata.getSharedata(this, "phone"));
			Params.put("validatecode", code);
			handleApi.PostJosn(Request.Method.POST, HttpUtil.sendcode, Params);
		}

		/**
		 * 请求失败时，设置按钮状态满足条件才可重新请求
		 */
		private void clearState() {
			// Also cancels the timer and zeroes time, so the click handler's time==0 gate lets the
			// next tap through.
			tv_code_addbank.setEnabled(true);
			tv_code_addbank.setText("重新发送");
			countDownTimer.cancel();
			time = 0;
		}
		/**
		 * Seconds left in the resend countdown; 0 means idle.
		 */
		private long time = 0;
		/**
		 * Runs for 60000 ms and ticks every 1000 ms. With 45300 ms left, 45300/1000 = 45, so the
		 * label reads "45后可重发" and time becomes 45.
		 */
		private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_code_addbank.setText(millisUntilFinished / 1000 + "后可重发");
				time = millisUntilFinished / 1000;
			}

			@Override
			public void onFinish() {
				// Does the same reset as clearState, except there is no timer to cancel.
				tv_code_addbank.setEnabled(true);
				tv_code_addbank.setText("重新发送");
				time = 0;
			}
		};
		
		/**
		 * 添加银行卡
		 */
		private void putAccountInfo(String name, String accountsn, String accountbank){
			HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
				@Override
				public void Handle(JSONObject response) {
					super.Handle(response);
					if (response != null) {
						Log.e("errcode", response.optInt("errcode")+"");
						// optInt returns 0 when errcode is missing, so a response without that key
						// is handled as success.
						if(response.optInt("errcode") ==0){
							Toast.makeText(TestAddBankActivity.this, "提现账户设置成功", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(TestAddBankActivity.this, MyAccount.class);
							startActivity(intent);
							TestAddBankActivity.this.finish();
							
						}else {
							Toast.makeText(TestAddBankActivity.this, "提现账户设置失败", Toast.LENGTH_LONG).show();
						}
						
					} else {
						Toast.makeText(TestAddBankActivity.this, "提现账户设置失败", Toast.LENGTH_LONG).show();
					}

				}
			});
			Map<String, String> map = new HashMap<String, String>();
			map.put("providerid", Sharedata.getSharedata(this, "providerid").toString());
			// accounttype is always sent as "3"; providerid comes from shared data, and the rest
			// are the Intent extras passed in.
			map.put("accounttype", "3");
			map.put("accountname",name );
			map.put("accountsn", accountsn);
			map.put("accountbank", accountbank);
			handleApi.PostJosn(Request.Method.POST, HttpUtil.modify_myaccount, map);
		}

}
