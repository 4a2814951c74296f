/*
 * Submits a free-text feedback message. Tapping send validates that the trimmed text is not empty,
 * then posts it with the stored providerid and a fixed usertype of "1". The screen closes only
 * when the server answers with errcode 0. Any other reply leaves the screen open with no message.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Yijianfankui extends Activity implements View.OnClickListener {
	private RequestQueue mRequestQueue;
	private EditText etContent;
	private RelativeLayout back, ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏

		setContentView(R.layout.yi_jian_fan_kui); // 加载xml布局

		initaldata();
	}

	private void initaldata() {

		// 初始化网络请求
		mRequestQueue = Volley.newRequestQueue(this);

		back = (RelativeLayout) findViewById(R.id.iv_yijian_back);
		back.setOnClickListener(this);

		ok = (RelativeLayout) findViewById(R.id.btn_yijian_fasong);
		ok.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.et_yi_jian_content);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yijian_back:
			this.finish();
			break;

		case R.id.btn_yijian_fasong:

			// The same trimmed text checked by volldata() is what gets sent.
			if (volldata()) {

				feekback(etContent.getText().toString().trim());
				
			}

			break;

		default:
			break;
		}
	}

	// 设验证
	private boolean volldata() {
		boolean flag = false;
		// Whitespace-only input counts as empty because the text is trimmed before comparing.
		if (etContent.getText().toString().trim().equals("")) {

			Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			
		} else {
			flag = true;
		}

		return flag;
	}

	private void feekback(String content) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {

					int errcode = response.optInt("errcode");
					// Success is only logged before closing. A non-zero errcode or a null response
					// is ignored, so the user can resend.
					if (errcode == 0) {

						Log.e("提交成功", "提交成功");

						finish();
					}

				}
			}
		});

		Map<String, String> params = new HashMap<String, String>();
		params.put("providerid",
				Sharedata.getSharedata(MyApplication.getApp(), "providerid"));
		// usertype is always "1" for this form.
		params.put("usertype", "1");
		params.put("content", content);

		// 发送请求
		handleApi.PostJosn(Request.Method.POST, HttpUtil.feedback, params);
	}

}
