/*
 * Registers a phone user in three steps: request a verification code, check the form locally, then
 * post the registration. A code is generated on the device, stored in GET_CODE, and sent with the
 * phone number to the server's sendcode endpoint. A 60-second countdown blocks re-sending, and
 * time is nonzero while it runs. Registration is posted only after volldata accepts the input,
 * including a match against GET_CODE. Success saves the phone and provider id through Sharedata
 * and opens HomeActivity.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.activity.HomeActivity;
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

// 注册页面
public class RegistActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private ImageView imgebtn;
	private RelativeLayout rtphone;
	private CheckBox mcheckbox;
	private EditText et_password, et_phonenumber, et_regist_getinfo,invitecode;
	private TextView tv_regist_getinfo;
	private View btnback, btnregist1;
	private TextView tv_regist_argeement1;
	/**
	 * Mirrors the agreement checkbox. It starts true, so volldata passes the agreement check until
	 * the box is unchecked.
	 */
	private Boolean Areegment_flag = true;
	private RelativeLayout rel_regist;
	/**
	 * Code generated for the last send request. It stays empty until a code is sent, so before
	 * that any non-empty entered code fails the match in volldata.
	 */
	private String GET_CODE="";
	private RequestQueue mRequestQueue;
	/**
	 * Seconds left on the resend countdown; 0 means a new code may be requested.
	 */
	private long time=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_regist);
		initaldata();
	}

	/**
	 * Runs for 60 seconds and ticks once a second, driving the resend label and the time guard.
	 */
	private CountDownTimer timer=new CountDownTimer(60000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder; for example, 44600 ms left shows 44 and sets
			// time to 44.
			tv_regist_getinfo.setText(millisUntilFinished/1000+"后可重发");
			time=millisUntilFinished/1000;
		}
		
		@Override
		public void onFinish() {
			// Reaching zero re-enables the label and clears time, so the next tap can send again.
			tv_regist_getinfo.setEnabled(true);
			tv_regist_getinfo.setText("重新发送");
			time=0;
		}
	};

	private void initaldata() {
		
		// One Volley queue serves both the send-code and the registration requests.
		mRequestQueue = Volley.newRequestQueue(this);
		tv_regist_argeement1 = (TextView) findViewById(R.id.tv_regist_argeement1);
		btnregist1 = findViewById(R.id.btn_regist1);
		btnback = (findViewById(R.id.iv_regist_back));
		btnback.setOnClickListener(this);
		tv_regist_getinfo = (TextView) findViewById(R.id.tv_regist_getinfo);
		btnregist1.setOnClickListener(this);
		tv_regist_getinfo.setOnClickListener(this);
		tv_regist_argeement1.setOnClickListener(this);
		et_phonenumber=(EditText) findViewById(R.id.et_regist_phones);
		et_password=(EditText) findViewById(R.id.et_regist_pass);
		et_regist_getinfo=(EditText) findViewById(R.id.et_regist_info);
		invitecode=(EditText) findViewById(R.id.invitecode);
		mcheckbox=(CheckBox)findViewById(R.id.cb_regist_checkbox);
		mcheckbox.setOnCheckedChangeListener(this);
		rtphone=(RelativeLayout) findViewById(R.id.rt_regist_phones_delete);
		imgebtn=(ImageView) findViewById(R.id.iv_iamge_phone_delete);
			rel_regist=(RelativeLayout) findViewById(R.id.rel_regist);//注册最底部主要是去掉软键盘
		rel_regist.setOnClickListener(this);	
		EditextAndWatcher.addtext(et_phonenumber, imgebtn, rtphone);
		EditextAndWatcher.deleteEditext(et_phonenumber, imgebtn, rtphone);//delete
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.regist, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_regist://去掉软键盘
		hintKbOne();
				break;
		case R.id.iv_regist_back:
			// Opens the login screen without finishing this one, so this screen stays below it on
			// the back stack.
			startActivity(new Intent(getApplicationContext(),LoginActivity.class));
			break;
		case R.id.tv_regist_getinfo:
			//发送验证码要做一个60秒读秒的效果
	if(et_phonenumber.getText().toString().trim().length()==11&&time==0){
		tv_regist_getinfo.setEnabled(false);//设置textview不可点击
		GET_CODE=RandomNumber.getrandomnumber();//获取发送的验证码
    postsenCode(GET_CODE);
    timer.start();	
		}
			break;
		case R.id.tv_regist_argeement1:
			// 注册协议页面
			startActivity(new Intent(getApplicationContext(), RegistAgreementActivity.class));
			break;
		case R.id.btn_regist1:
			// volldata shows its own toast on failure, so the request is posted only when every
			// check passes.
			if(volldata()){
				postRegist();
			}
			
			break;
		}

	}
  //影藏键盘	
	private void hintKbOne() {  
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the keyboard using the decor view's token, so it does not matter which field has
		// focus.
		if (imm.isActive()) {  
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);  
		}  

	} 


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			Areegment_flag = true;
		} else {
			Areegment_flag = false;
		}

	}
	/**
	 * 发送手机验证码
	 */
	private void postsenCode(String validatecode) {
		    // Only failures are acted on. An errcode of 0 leaves the countdown running, and a
		    // JSONException is only printed.
		    HandleApi handleApi=new HandleApi(mRequestQueue, new HandleJson() {
				@Override
				public void Handle(JSONObject json) {
					if(json!=null){
						try {
							int errcode=json.getInt("errcode");
							// Error 40003 and any other non-zero errcode both stop the countdown
							// through clearState. 40003 shows a fixed message, and the other codes
							// show the raw JSON.
							if(errcode ==40003){
								showToast.RegstAndRetrieveToast(getApplicationContext(), "手机号不存在");
								clearState();
							}else if(errcode !=0){
							clearState();
							Log.d("Response", json.toString());
							showToast.RegstAndRetrieveToast(getApplicationContext(), json.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}else{
						// A null json is shown as a network error, and the countdown is reset so
						// the user can retry at once.
						clearState();
						showToast.RegstAndRetrieveToast(getApplicationContext(), "当前网络异常");
					}
				
				}
			});
		    Map<String, String> Params = new HashMap<String, String>();
			Params.put("phone", et_phonenumber.getText().toString().trim());
			Params.put("validatecode", validatecode);
			handleApi.PostJosn(Request.Method.POST, HttpUtil.sendcode, Params);	
	}
/**	
 * 清除验证码60秒状态
 */
     private void clearState(){
    	 // Cancels the countdown and sets time back to 0, which the send-code guard in onClick
    	 // checks.
    	 tv_regist_getinfo.setEnabled(true);
    	 tv_regist_getinfo.setText("重新发送");	
 		timer.cancel();
 		time=0;
     }

	/*
	 * 注册
	 */
	private void postRegist() {
		HandleApi handleApi =new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {

				if (json != null) {
					try {
						int errcode = json.getInt("errcode");
						// Error 40002 means the phone is already registered and 40003 that it does
						// not exist; any other non-zero errcode shows the raw JSON.
						if (errcode == 0) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "注册成功");
							// 将注册用户保存到本地
							Sharedata
									.putSharedata(getApplicationContext(),
											"phone", et_phonenumber.getText()
													.toString().trim());
							//保存providerid
							Sharedata.putSharedata(getApplicationContext(), "providerid", json.getString("providerid"));
								// Reached only after the phone and providerid are both saved. The
								// finish call removes this screen from the back stack.
								startActivity(new Intent(RegistActivity.this,
									HomeActivity.class));
							finish();
						} else if (errcode == 40002) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "手机号已注册");
						} else if (errcode == 40003) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "手机号不存在");
						} else {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), json.toString());
						}
					} catch (JSONException e) {
						// This is also reached if providerid is missing from a success response,
						// after the success toast has shown and the phone has been saved.
						e.printStackTrace();
						showToast.RegstAndRetrieveToast(
								getApplicationContext(), "抛出异常");
					}
				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(), "网络异常");
				}

			}
		});
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("phone", et_phonenumber.getText().toString().trim());
		// Only the MD5 hex digest of the trimmed password is sent.
		Params.put("password", MD5.hex_md5(et_password.getText().toString().trim()));// md5
		Params.put("invitecode", invitecode.getText().toString().trim());// 邀请
		// The device id from getIMEI is sent with the registration.
		Params.put("phoneuid", getIMEI(this));// 设备序列
		Params.put("validatecode", et_regist_getinfo.getText().toString().trim());
		handleApi.PostJosn(Request.Method.POST, HttpUtil.regValidate, Params);
	}
/**
 * 获取DEVICE_ID
 * @param context
 * @return String imei
 */
	private String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}
	//验证数据是否完整
	private Boolean volldata(){
		Boolean b;
		// Looks up the same three fields again by id and reads their current text.
		et_phonenumber=(EditText) findViewById(R.id.et_regist_phones);
		et_password=(EditText) findViewById(R.id.et_regist_pass);
		et_regist_getinfo=(EditText) findViewById(R.id.et_regist_info);
			// Checks run in order, and the first failure shows its toast and returns false.
			// Example: a 7-digit phone with code and password filled and the agreement checked
			// fails at the length check. A wrong code is reported before a short password.
			if(et_phonenumber.getText().toString().trim().equals("")){
				showToast.RegstAndRetrieveToast(getApplicationContext(), "手机号不能为空");
				b=false;
			}else if(et_regist_getinfo.getText().toString().trim().equals("")){
				showToast.RegstAndRetrieveToast(getApplicationContext(), "验证码不能为空");
				b=false;
			}else if(et_password.getText().toString().trim().equals("")){
				showToast.RegstAndRetrieveToast(getApplicationContext(), "密码不能为空");
				b=false;
			}else if(!Areegment_flag){
				showToast.RegstAndRetrieveToast(getApplicationContext(), "您没有同意用户注册协议");
				b=false;
			}else if(et_phonenumber.getText().toString().trim().length()!=11){
				showToast.RegstAndRetrieveToast(getApplicationContext(), "请输入11位手机号码");
				b=false;
			}
			else if(!et_regist_getinfo.getText().toString().trim().equals(GET_CODE)){
				showToast.RegstAndRetrieveToast(getApplicationContext(), "验证码错误");
				b=false;
			}
			else if(et_password.getText().toString().trim().length()<6){
				showToast.RegstAndRetrieveToast(getApplicationContext(), "请输入至少6位数密码");
				b=false;
			}
			
			else{
				b=true;
			}
		
		return b;	
	}

}
