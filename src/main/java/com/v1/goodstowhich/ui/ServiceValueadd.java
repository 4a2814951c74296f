/*
 * Edits a provider's two service flags, "Haveticket" and "Haveassurance", and posts them to the
 * server, along with a ratio field and a minimum fee field that are shown and sent only when
 * "Haveassurance" is 1. onCreate first builds the views and radio listeners in initaldata, then
 * showinitaldata prefills them from Sharedata, and those listeners keep the flag fields in step.
 * On submit, onClick runs volldata when the flag is 1, and fySupplydata then sends the flags as
 * JSON through HandleApi. A zero errcode writes the values back to Sharedata and closes the
 * screen; any other outcome only dismisses the progress dialog.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.RegistToast;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceValueadd extends Activity implements OnClickListener {
	private LinearLayout ltyinchang;
	private RadioGroup radiioroup1;
	private RadioGroup radiioroup2;
	private RadioButton baoxianyes, fapiaoyes, baoxianno, paipiaono;
	private RelativeLayout back, tijiao;
	private int shufapiao = 0;// 0---无发票服务，1。---有发票服务
	private int shubaoxian = 0;// 0--货物并未保险，1--货物保险
	private EditText etbaolv, etshouifei;
	/**
	 * Created once in initaldata and reused by every submit from this screen.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * A new dialog is built on each submit; the response callback dismisses whichever one this
	 * field last held.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android rejects the call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_value);
		// Must run before showinitaldata, which reads these views and relies on the radio
		// listeners being registered.
		initaldata();// 初始化控件
		showinitaldata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ServiceValueadd"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ServiceValueadd");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initaldata() {
		mRequestQueue = Volley.newRequestQueue(this);
		ltyinchang = (LinearLayout) findViewById(R.id.lt_service_value_yinchang);
		back = (RelativeLayout) findViewById(R.id.iv_service_value_back);
		tijiao = (RelativeLayout) findViewById(R.id.btn_service_value_tijiao);
		back.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		// 保险
		radiioroup1 = (RadioGroup) findViewById(R.id.radiogroup1_service_value_baoxian);
		baoxianyes = (RadioButton) findViewById(R.id.radiobutton1_service_value_baoxian_yes);
		baoxianno = (RadioButton) findViewById(R.id.radiobutton2_service_value_baoxian_no);
		// Checking "yes" reveals the ltyinchang layout holding the two number fields and sets the
		// flag to 1, while "no" hides it and sets 0. Any other id, such as the -1 from clearing
		// the group, leaves both unchanged.
		radiioroup1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radiobutton1_service_value_baoxian_yes) {
					ltyinchang.setVisibility(View.VISIBLE);
					shubaoxian = 1;
				} else if (checkedId == R.id.radiobutton2_service_value_baoxian_no) {
					ltyinchang.setVisibility(View.GONE);
					shubaoxian = 0;
				}
			}
		});
		// 发票
		radiioroup2 = (RadioGroup) findViewById(R.id.radiogroup1_service_value_fapiao);
		fapiaoyes = (RadioButton) findViewById(R.id.radiobutton1_service_value_fapiao_yes);
		paipiaono = (RadioButton) findViewById(R.id.radiobutton2_service_value_fapiao_no);
		radiioroup2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radiobutton1_service_value_fapiao_yes) {
					shufapiao = 1;
				} else if (checkedId == R.id.radiobutton2_service_value_fapiao_no) {
					shufapiao = 0;
				}
			}
		});
		etbaolv = (EditText) findViewById(R.id.et_service_value_baolu);
		etshouifei = (EditText) findViewById(R.id.et_service_value_zuidishoufei);
	}

	/**
	 * A cached value of 123 leaves both radio groups unchecked, and the flags keep their default
	 * 0.
	 */
	private void showinitaldata() {
		if (Sharedata.getShareint(getApplicationContext(), "Haveticket") != 123) {
			// The stored value is copied as is, but checking a button below also fires the group
			// listener, so the flag ends as 0 or 1; for example, a stored 2 checks "yes" and
			// leaves shufapiao at 1.
			shufapiao = Sharedata.getShareint(getApplicationContext(), "Haveticket");
			if (Sharedata.getShareint(getApplicationContext(), "Haveticket") != 0) {
				fapiaoyes.setChecked(true);
			} else {
				paipiaono.setChecked(true);
			}
		}
		if (Sharedata.getShareint(getApplicationContext(), "Haveassurance") != 123) {
			shubaoxian = Sharedata.getShareint(getApplicationContext(),
					"Haveassurance");
			if (Sharedata.getShareint(getApplicationContext(), "Haveassurance") != 0) {
				baoxianyes.setChecked(true);
				ltyinchang.setVisibility(View.VISIBLE);
				// The field shows the stored ratio times 100, so a cached "0.25" appears as
				// "25.0"; fySupplydata divides by 100 again before sending.
				etbaolv.setText(Double.valueOf(Sharedata.getSharedata(
						getApplicationContext(), "assuranceratio").trim())
						* 100 + "");
				etshouifei.setText(Sharedata.getSharedata(
						getApplicationContext(), "minassurancer"));
			} else {
				baoxianno.setChecked(true);
				ltyinchang.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_service_value_back:
			finish();
			break;
		case R.id.btn_service_value_tijiao:
			// The two number fields are validated only when the flag is 1; otherwise the flags are
			// submitted without them.
			if (shubaoxian == 1) {
				if (volldata()) {
					fySupplydata(shufapiao, shubaoxian);
				}
			} else {
				fySupplydata(shufapiao, shubaoxian);
			}
			break;
		default:
			break;
		}
	}

	private void fySupplydata(final int Haveticket,
			final int Haveassurance) {
		// Shown before the request is queued and left open until a response comes back, with
		// outside touches ignored so the user cannot dismiss it early.
		pDialog = new ProgressDialog(this, R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progressbar, null);
		TextView et = (TextView) layout.findViewById(R.id.tv_progressbar);
		et.setText("正在提交数据...");
		pDialog.show();
		pDialog.setContentView(layout);
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				if (json != null) {
					Log.d("Response", json.toString());
					try {
						int errcode = json.getInt("errcode");
						// A nonzero errcode dismisses the dialog with the same message as a null
						// response.
						if (errcode == 0) {
							// Saves the current flag fields as they stand when the response
							// arrives, so the next visit prefills from them.
							Sharedata.putShareint(getApplicationContext(),
									"Haveticket", shufapiao);
							Sharedata.putShareint(getApplicationContext(),
									"Haveassurance", shubaoxian);
							if (shubaoxian == 1) {
								// Stores the trimmed text exactly as typed, not the ratio divided
								// by 100 that was sent.
								Sharedata.putSharedata(
										getApplicationContext(),
										"assuranceratio", etbaolv.getText()
												.toString().trim());
								Sharedata.putSharedata(
										getApplicationContext(),
										"minassurancer",
										etshouifei.getText().toString().trim());
							}
							pDialog.dismiss();
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "修改成功");
							// Closing returns to the screen that started this one.
							finish();
						} else {
							showToast.RegstAndRetrieveToast(getApplicationContext(),
									"上传失败");
							pDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pDialog.dismiss();
					}
				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"上传失败");
					pDialog.dismiss();
				}
			}
		});
		// 转换为json
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Haveticket", Haveticket);
			jsonObject.put("Haveassurance", Haveassurance);
			// Double.parseDouble throws NumberFormatException, which this catch does not handle,
			// so the volldata check in onClick must pass first. For example, typing "5" and "10"
			// sends assuranceratio 0.05 and minassurancer 10.0.
			if (shubaoxian == 1) {
				jsonObject.put("assuranceratio", Double.parseDouble(etbaolv
						.getText().toString().trim())/100);
				jsonObject.put("minassurancer",
						Double.parseDouble(etshouifei.getText().toString()
								.trim()));
			}
		} catch (JSONException e) {
			// If a put fails, the error is only logged and the request still goes out with
			// whatever keys were already added.
			e.printStackTrace();
		}
		// The server receives providerid from Sharedata and the JSON as a string form parameter
		// named "json".
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("providerid",
				Sharedata.getSharedata(ServiceValueadd.this, "providerid"));
		Params.put("json", jsonObject.toString());
		handleApi.PostJosn(Method.POST, HttpUtil.fysupply, Params);
	}

	/**
	 * Returns true only when both fields are non-blank and parse as doubles; each failure shows
	 * its own toast and returns false.
	 */
	private boolean volldata() {
		boolean b = false;
		if (etbaolv.getText().toString().trim().equals("")) {
			RegistToast.myToast(getApplicationContext(), "保率不能为空");
		} else if (etshouifei.getText().toString().trim().equals("")) {
			RegistToast.myToast(getApplicationContext(), "最低费用不能为空");
		} else {
			try {
				// Both values are parsed only to test the format and are then discarded.
				double baolv = Double.parseDouble(etbaolv.getText().toString().trim())/100;
				double shoufei = Double.parseDouble(etshouifei.getText()
						.toString().trim());
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ServiceValueadd.this, "输入格式不正确，请重新输入",
						Toast.LENGTH_LONG).show();
			}
		}
		return b;
	}
}
