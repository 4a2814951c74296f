/*
 * Lets the user set or change the withdrawal password. The caller passes a "paypassword" extra:
 * "1" shows the old-password field and requires it, "0" hides it so only a new password is set. On
 * the submit click, vollydata reads and trims the fields, shows a toast for the first rule broken
 * and returns whether all passed. Only then does putPwdInfo post the provider id and MD5 hex
 * digests to the server, closing the screen when errcode is 0. Analytics page start and end are
 * recorded in onResume and onPause.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.http.MD5;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 修改提现密码界面
 */
public class MentionnowPassword extends Activity implements OnClickListener {

	private EditText old_pwd;
	private EditText new_pwd1;
	private EditText new_pwd2;
	private RelativeLayout back;
	private RelativeLayout tijiao;
	private RequestQueue mRequestQueue;
	private String oldPwd;
	private String newPwd1;
	private String newPwd2;
	/**
	 * Copied from the caller's "paypassword" extra in initaldata; vollydata treats only "1" as "an
	 * old password must be entered".
	 */
	String paypassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_safety);

		initaldata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MentionnowPassword"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("MentionnowPassword"); // 保持在此Activity的命名空间
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initaldata() {
		// Each instance of this screen builds its own Volley queue, used by putPwdInfo.
		mRequestQueue = Volley.newRequestQueue(this);
		tijiao = (RelativeLayout) findViewById(R.id.btn_safety_yes);
		tijiao.setOnClickListener(this);
		old_pwd = (EditText) findViewById(R.id.et_safety_old_pass);
		new_pwd1 = (EditText) findViewById(R.id.et_safety_pass);
		new_pwd2 = (EditText) findViewById(R.id.et_safety_new_pass);
		back = (RelativeLayout) findViewById(R.id.iv_safety_back);
		back.setOnClickListener(this);
		paypassword = getIntent().getExtras().getString("paypassword");
		// Any value other than "1" or "0" leaves the old-password field at its layout default.
		if (paypassword != null && paypassword.equals("1")) {
			old_pwd.setVisibility(View.VISIBLE);
		} else if (paypassword != null && paypassword.equals("0")) {
			old_pwd.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_safety_back:
			finish();
			break;
		case R.id.btn_safety_yes:
			// The request is sent only when every check passes; a failed check has already shown
			// its toast.
			if (vollydata()) {
				putPwdInfo();
			}
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order, and only the first failure is reported. For example, with an
	 * old password "12345" the toast says it is shorter than 6, and the new-password fields are
	 * not looked at.
	 */
	private boolean vollydata() {
		boolean valid = false;

		// Trimming makes a spaces-only entry count as empty, and the trimmed values are what
		// putPwdInfo later sends.
		oldPwd = old_pwd.getText().toString().trim();
		newPwd1 = new_pwd1.getText().toString().trim();
		newPwd2 = new_pwd2.getText().toString().trim();
		// Any value other than "1" falls to the else branch, which skips the old-password checks.
		if (paypassword.equals("1")) {// 当存在提现密码时候 进入这里判断的。
			if (oldPwd.equals("")) {
				Toast.makeText(getApplicationContext(), "原密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (oldPwd.length() < 6) {
				Toast.makeText(getApplicationContext(), "原密码长度不能小于6位数", Toast.LENGTH_SHORT).show();
			} else if (newPwd1.equals("")) {
				Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (newPwd1.length() < 6) {
				Toast.makeText(getApplicationContext(), "请输入不小于6位数的密码", Toast.LENGTH_SHORT).show();
			} else if (newPwd2.equals("")) {
				Toast.makeText(getApplicationContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (newPwd2.length() < 6) {
				Toast.makeText(getApplicationContext(), "请输入不小于6位数的密码", Toast.LENGTH_SHORT).show();
			} else if (!newPwd1.equals(newPwd2)) {
				Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		} else {//当不存在提现密码时候 进入这里判断的。
			// Cleared so that putPwdInfo sends an empty oldpassword even if the hidden field still
			// holds text.
			oldPwd = "";
			if (newPwd1.equals("")) {
				Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (newPwd1.length() < 6) {
				Toast.makeText(getApplicationContext(), "请输入不小于6位数的密码", Toast.LENGTH_SHORT).show();
			} else if (newPwd2.equals("")) {
				Toast.makeText(getApplicationContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (newPwd2.length() < 6) {
				Toast.makeText(getApplicationContext(), "请输入不小于6位数的密码", Toast.LENGTH_SHORT).show();
			} else if (!newPwd1.equals(newPwd2)) {
				Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}

		return valid;
	}

	// 提交 修改的密码
	private void putPwdInfo() {
		// The handler runs later, when the POST below completes.
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					Log.e("errcode",
							response.optInt("errcode") + "");
					// optInt yields 0 when "errcode" is absent, so a response without that key is
					// also treated as success.
					if (response.optInt("errcode") == 0) {
						Toast.makeText(MentionnowPassword.this, "提现密码设置成功", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(MentionnowPassword.this, "提现密码设置失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MentionnowPassword.this, "提现密码设置失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("providerid", Sharedata.getSharedata(this, "providerid").toString());
		// An empty old password is sent as the empty string rather than as the digest of an empty
		// string.
		if (oldPwd.equals("")) {
			map.put("oldpassword", oldPwd);
		} else {
			map.put("oldpassword", MD5.hex_md5(oldPwd));
		}
		// newPwd1 equals newPwd2 after validation, so either could be hashed here.
		map.put("newpassword", MD5.hex_md5(newPwd1));
		handleApi.PostJosn(Request.Method.POST, HttpUtil.modify_mypassword, map);
	}
}
