/*
 * Changes the login password from three fields: current, new, and confirmation. On submit,
 * volldata checks them in order and toasts the first problem. Only if it passes does modifyPass
 * post the provider id with MD5 digests of the current and confirmation values. An errcode of 0
 * shows success and closes the screen; 40004 reports a wrong current password.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.http.MD5;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改登录密码界面
 */
public class ModifyPassword extends Activity implements OnClickListener {
	/**
	 * Holds the current password; it is sent as "oldpassword".
	 */
	private EditText old_old_pwd;
	/**
	 * Despite its name, this field holds the new password, as the "新密码" check in volldata shows.
	 */
	private EditText ordpassword;
	/**
	 * The confirmation field; its value is sent as "newpassword".
	 */
	private EditText newsPassword;
	private View back;
	private View modify_yes;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_passwrod);
		initaldata();
	}

	private void initaldata() {
		// The queue is built on the application context and started explicitly before any request
		// is added.
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		mRequestQueue.start();
		old_old_pwd = (EditText) findViewById(R.id.et_modify_old_old_pass);
		ordpassword = (EditText) findViewById(R.id.et_modify_old_pass);
		newsPassword = (EditText) findViewById(R.id.et_modify_new_pass);
		back = findViewById(R.id.iv_modify_back);
		modify_yes = findViewById(R.id.btn_modify_yes);
		modify_yes.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_modify_back:
			finish();
			break;
		case R.id.btn_modify_yes:
			if (volldata()) {
				modifyPass();
			}
			break;

		default:
			break;
		}
	}

	// 修改密码
	private void modifyPass() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				if (json != null) {
					Log.d("Response", json.toString());
					try {
						// getInt throws when "errcode" is missing or not a number, which lands in
						// the catch and shows "服务异常".
						int errcode = json.getInt("errcode");
						if (errcode == 0) {
							showToast.loginToast( getApplicationContext(), "密码修改成功");
							finish();
						} else if (errcode == 40004) {
							showToast.RegstAndRetrieveToast(getApplicationContext(), "原密码不正确");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast.RegstAndRetrieveToast(getApplicationContext(), "服务异常");
					}
				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(), "网络异常");
				}
			}
		});

		Map<String, String> Params = new HashMap<String, String>();
		Params.put("providerid", Sharedata.getSharedata(getApplicationContext(), "providerid"));
		Params.put("oldpassword", MD5.hex_md5(old_old_pwd.getText().toString().trim()));
		// Sending the confirmation value is equivalent to sending the new one, because volldata
		// only passes when the two are equal.
		Params.put("newpassword", MD5.hex_md5(newsPassword.getText().toString().trim()));
		handleApi.PostJosn(Request.Method.POST, HttpUtil.fypassword, Params);
	}

	// 判断数的格式
	private Boolean volldata() {
		// Order matters: the emptiness checks run first, then new versus current, then new versus
		// confirmation, and length last. For example, a current "abc123" with new "abc123" is
		// rejected as unchanged before length is checked. New "abc" with confirm "abc" passes the
		// equality checks but fails the 6-character minimum.
		Boolean valid;
		String old_Pwd = old_old_pwd.getText().toString().trim();
		String old = ordpassword.getText().toString().trim();
		String news = newsPassword.getText().toString().trim();
		if (old_Pwd.equals("")) {
			showToast.loginToast( getApplicationContext(), "旧密码不能为空");
			valid = false;
		} else if (old.equals("")) {
			showToast.loginToast( getApplicationContext(), "新密码不能为空");
			valid = false;
		} else if (news.equals("")) {
			showToast.loginToast( getApplicationContext(), "确认密码不能为空");
			valid = false;
		} else if (old.equals(old_Pwd)) {
			showToast.loginToast( getApplicationContext(), "旧密码跟新密码不能一样");
			valid = false;
		} else if (!old.equals(news)) {
			showToast.loginToast( getApplicationContext(), "新密码跟确认密码不一样");
			valid = false;
		} else if (old.length() >= 6 && news.length() >= 6) {
			valid = true;
		} else {
			showToast.loginToast( getApplicationContext(), "请输入不小于6位数的密码");
			valid = false;
		}
		return valid;
	}
}
