/*
 * Lets a provider enter an invite code and locks the field once a code is bound. On creation it
 * binds views, creates a Volley queue and calls getCodeInfo, which requests the provider's code
 * info. An enable of 0 in the reply disables and greys the submit area, shows the stored code and
 * blocks edits. Submitting a non-blank code posts providerid and the code, and the reply's state
 * picks the message. The screen closes only on success.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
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

public class InviteCodeActivity extends Activity {
	/**
	 * Last enable value from the server; 0 switches the screen into the locked state in
	 * getCodeInfo.
	 */
	private int enable;
	private RequestQueue mRequestQueue;
	private RelativeLayout rl_finish, rl_commit_invite_code;
	private EditText et_invite_code;
	/**
	 * Code returned by getCodeInfo, shown in the field when enable is 0.
	 */
	private String invitecode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_code);
		rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
		rl_commit_invite_code = (RelativeLayout) findViewById(R.id.rl_commit_invite_code);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		mRequestQueue = Volley.newRequestQueue(this);
		rl_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getCodeInfo();
		rl_commit_invite_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = et_invite_code.getText().toString().trim();
				// Whitespace-only input trims to empty, so it gets the prompt toast and no request
				// is sent.
				if (code != null && !"".equals(code)) {
					HandleApi handleApi = new HandleApi(mRequestQueue,
							new HandleJson() {
								@Override
								public void Handle(JSONObject response) {
									// A null reply or a nonzero errcode is ignored here with no
									// message, unlike getCodeInfo, which toasts on a null reply.
									if (response != null
											&& response.optInt("errcode") == 0) {
										int state = response.optInt("state");
										// As the toasts show, state 0 is success, 1 means a code
										// was already added and 2 means the code is invalid. Any
										// other value does nothing.
										switch (state) {
										case 0:
											Toast.makeText(
													InviteCodeActivity.this,
													"邀请码添加成功", Toast.LENGTH_SHORT).show();
											et_invite_code
													.setFilters(new InputFilter[] { new InputFilter() {
														@Override
														public CharSequence filter(
																CharSequence source,
																int start,
																int end,
																Spanned dest,
																int dstart,
																int dend) {
															// Returning the span of dest that an edit would
															// replace keeps the old text for every edit, which
															// freezes the field.
															return dest
																	.subSequence(
																			dstart,
																			dend);
														}
													} });
											finish();
											break;
										case 1:
											Toast.makeText(
													InviteCodeActivity.this,
													"您已经添加过邀请码了", Toast.LENGTH_SHORT)
													.show();
											break;
										case 2:
											Toast.makeText(
													InviteCodeActivity.this,
													"此邀请码无效，请重新添加", Toast.LENGTH_SHORT)
													.show();
											break;

										default:
											break;
										}

									}
								}
							});
					Map<String, String> params = new HashMap<String, String>();
					// The provider id is read from shared data at submit time, so the request uses
					// whichever id is stored at that moment.
					params.put("providerid",
							Sharedata.getSharedata(InviteCodeActivity.this,
									"providerid"));
					params.put("invitecode", code);
					handleApi.PostJosn(Request.Method.POST,
							HttpUtil.invite_code, params);
				} else {
					Toast.makeText(InviteCodeActivity.this, "请输入邀请码", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	public void getCodeInfo() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					Log.i("test", response.toString());
					if (response.optInt("errcode") == 0) {
						invitecode = response.optString("invitecode");
						enable = response.optInt("enable");

						// With enable 0 the submit area is disabled and greyed, the stored code is
						// shown and edits are blocked. Any other value leaves submit enabled.
						if (enable == 0) {
							rl_commit_invite_code.setEnabled(false);
							rl_commit_invite_code
									.setBackgroundColor(getResources()
											.getColor(R.color.lightgray));
							et_invite_code.setText("" + invitecode);
							et_invite_code
									.setFilters(new InputFilter[] { new InputFilter() {
										@Override
										public CharSequence filter(
												CharSequence source,
												int start, int end,
												Spanned dest, int dstart,
												int dend) {
											return dest.subSequence(dstart,
													dend);
										}
									} });
						} else {
							et_invite_code
									.setFilters(new InputFilter[] { new InputFilter() {
										@Override
										public CharSequence filter(
												CharSequence source,
												int start, int end,
												Spanned dest, int dstart,
												int dend) {
												// Returning null accepts the input as typed. Because
												// setFilters replaces the whole filter array, this
												// also drops any locking filter set earlier.
												return null;
										}
									} });
						}

					}
				} else {
					Toast.makeText(InviteCodeActivity.this,
							"网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Builds the query part as "?providerid=" followed by the id read from shared data through
		// the application context.
		String Param="?providerid="+ Sharedata.getSharedata(MyApplication.getApp(),"providerid");
		handleApi.GetJSon(HttpUtil.code_info,Param);
	}
}
