/*
 * Shows four entries that open other screens, and on every resume fetches the provider's supply
 * record by providerid and caches its fields in Sharedata. The fetch runs in onResume, so the
 * cache refreshes on first display and again whenever a launched screen closes. That includes
 * ServiceValueadd, which reads "Haveticket", "Haveassurance", "assuranceratio" and "minassurancer"
 * from the same store. Failures only show a toast; nothing is written unless errcode is 0.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplyMangerActivity extends Activity implements OnClickListener {
	private RelativeLayout back, company, quyu, xianlu, zhengzhi;
	private RequestQueue mRequestQueue;
	/**
	 * Request code passed when SupplyXIanlu is started for a result.
	 */
	public static int TAG_DATA = 33;
	public static int TAG_COMPANY = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_manger);
		initaldata();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SupplyMangerActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Runs on every resume, not just once, so returning from any child screen triggers a new
		// request.
		getSupplydata();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("SupplyMangerActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initaldata() {
		mRequestQueue = Volley.newRequestQueue(this);
		company = (RelativeLayout) findViewById(R.id.rt_order_commpany);
		xianlu = (RelativeLayout) findViewById(R.id.rt_order_xianlu);
		quyu = (RelativeLayout) findViewById(R.id.rt_order_quyu);
		zhengzhi = (RelativeLayout) findViewById(R.id.rt_order_zengzhi);
		zhengzhi.setOnClickListener(this);
		quyu.setOnClickListener(this);
		company.setOnClickListener(this);
		xianlu.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.iv_order_back);
		back.setOnClickListener(this);
	}

	@SuppressWarnings("unused")
	private void ischeck() {
		company.setBackgroundResource(R.drawable.btn_person_data_shap_selector);
		xianlu.setBackgroundResource(R.drawable.btn_person_data_shap_selector);
		quyu.setBackgroundResource(R.drawable.btn_person_data_shap_selector);
		zhengzhi.setBackgroundResource(R.drawable.btn_person_data_shap_selector);
		company.setEnabled(true);
		xianlu.setEnabled(true);
		quyu.setEnabled(true);
		zhengzhi.setEnabled(true);
	}

	@SuppressWarnings("unused")
	private void nocheck() {
		company.setBackgroundResource(R.drawable.btn_person_shap1);
		xianlu.setBackgroundResource(R.drawable.btn_person_shap1);
		quyu.setBackgroundResource(R.drawable.btn_person_shap1);
		zhengzhi.setBackgroundResource(R.drawable.btn_person_shap1);
		company.setEnabled(false);
		xianlu.setEnabled(false);
		quyu.setEnabled(false);
		zhengzhi.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_order_back:
			finish();
			break;
		case R.id.rt_order_commpany:
			startActivity(new Intent(SupplyMangerActivity.this,
					LooksShowActivity.class));
			break;
		case R.id.rt_order_xianlu:
			// Only this entry starts its screen for a result, using TAG_DATA (33) as the request
			// code.
			startActivityForResult(new Intent(SupplyMangerActivity.this,
					SupplyXIanlu.class), TAG_DATA);
			break;
		case R.id.rt_order_quyu:
			startActivity(new Intent(SupplyMangerActivity.this,
					ServiceArea.class));
			break;
		case R.id.rt_order_zengzhi:
			startActivity(new Intent(SupplyMangerActivity.this,
					ServiceValueadd.class));
			break;
		default:
			break;
		}
	}

	private void getSupplydata() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				if (json != null) {
					try {
						int errcode = json.getInt("errcode");
						if (errcode == 0) {
							// "data" is read as text and parsed again, so it must hold a JSON
							// object or its string form.
							JSONObject jsonobject = new JSONObject(json
									.getString("data"));
							int enable = jsonobject.getInt("enable");
							// The puts run in order, and any missing key throws JSONException, so
							// a partial record leaves earlier keys updated and later ones holding
							// old values.
							Sharedata.putSharedata(getApplicationContext(),
									"kuaidicode_s",
									jsonobject.getString("kuaidicode"));
							Sharedata.putSharedata(getApplicationContext(),
									"kuaidiname_s",
									jsonobject.getString("kuaidiname"));
							Sharedata.putSharedata(getApplicationContext(),
									"sn_s", jsonobject.getString("sn"));
							Sharedata.putSharedata(getApplicationContext(),
									"worksn_s",
									jsonobject.getString("worksn"));
							Sharedata.putSharedata(getApplicationContext(),
									"stationname_s",
									jsonobject.getString("stationname"));
							// Integer fields go through putShareint and all others through
							// putSharedata as strings.
							Sharedata.putShareint(getApplicationContext(),
									"serverareatype_s",
									jsonobject.getInt("serverareatype"));
							Sharedata.putSharedata(getApplicationContext(),
									"province_s",
									jsonobject.getString("province"));
							Sharedata.putSharedata(getApplicationContext(),
									"city_s", jsonobject.getString("city"));
							Sharedata.putSharedata(getApplicationContext(),
									"district_s",
									jsonobject.getString("district"));
							// The start and end times are stored as ints, and the log line prints
							// them as "start---end".
							Sharedata.putShareint(getApplicationContext(),
									"serverstarttime",jsonobject.getInt("serverstarttime"));
							Sharedata.putShareint(getApplicationContext(),
									"serverendtime",jsonobject.getInt("serverendtime"));
							Log.e("开始时间 --结束时间", ""
									+ jsonobject.getInt("serverstarttime")
									+ "---" + jsonobject.getInt("serverendtime"));
							double longitude1 = jsonobject
									.getDouble("longitude1");
							double latitude1 = jsonobject
									.getDouble("latitude1");
							double longitude2 = jsonobject
									.getDouble("longitude2");
							double latitude2 = jsonobject
									.getDouble("latitude2");
							double longitude3 = jsonobject
									.getDouble("longitude3");
							double latitude3 = jsonobject
									.getDouble("latitude3");
							double longitude4 = jsonobject
									.getDouble("longitude4");
							double latitude4 = jsonobject
									.getDouble("latitude4");
							double assuranceratio = jsonobject
									.getDouble("assuranceratio");
							double minassurancer = jsonobject
									.getDouble("minassurancer");
							// Doubles are stored via string concatenation, so 0.25 becomes "0.25",
							// which ServiceValueadd parses back and shows as 25.0.
							Sharedata.putSharedata(getApplicationContext(),
									"assuranceratio", assuranceratio+"");
							Sharedata.putSharedata(getApplicationContext(),
									"minassurancer", minassurancer+"");
							
							Sharedata.putSharedata(getApplicationContext(),
									"longitude1", longitude1+"");
							Sharedata.putSharedata(getApplicationContext(),
									"latitude1", latitude1+"");
							Sharedata.putSharedata(getApplicationContext(),
									"longitude2", longitude2+"");
							Sharedata.putSharedata(getApplicationContext(),
									"latitude2", latitude2+"");
							Sharedata.putSharedata(getApplicationContext(),
									"longitude3", longitude3+"");
							Sharedata.putSharedata(getApplicationContext(),
									"latitude3", latitude3+"");
							Sharedata.putSharedata(getApplicationContext(),
									"longitude4", longitude4+"");
							Sharedata.putSharedata(getApplicationContext(),
									"latitude4", latitude4+"");
							Sharedata.putShareint(getApplicationContext(),
									"id_s", jsonobject.getInt("id"));
							Sharedata.putShareint(getApplicationContext(),
									"enable_s", jsonobject.getInt("enable"));
							// These two flags are what ServiceValueadd checks against its value
							// 123 before prefilling its radio buttons.
							Sharedata.putShareint(getApplicationContext(),
									"Haveticket", jsonobject.getInt("Haveticket"));
							Sharedata.putShareint(getApplicationContext(),
									"Haveassurance", jsonobject.getInt("Haveassurance"));
						} else {
							// A nonzero errcode shows the whole response JSON as the toast text.
							Toast.makeText(getApplicationContext(),
									"" + json.toString(), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						// Reached when any expected key is missing or has the wrong type.
						Toast.makeText(getApplicationContext(), "异常抛出",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The provider id is appended as a raw query string, for example "?providerid=42", and
		// sent with a GET to HttpUtil.getsupply.
		String arg = "?providerid="
				+ Sharedata.getSharedata(SupplyMangerActivity.this,
						"providerid");
		handleApi.GetJSon(HttpUtil.getsupply, arg);
	}
}
