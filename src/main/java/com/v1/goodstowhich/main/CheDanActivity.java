/*
 * Lets the user cancel a delivery order by choosing one of three reasons and sending it to the
 * server. The order data arrives as a Bundle under the "chedan" extra, and the three reason rows
 * set cancelType while showing or hiding their check marks and extra input rows. On submit, CheDan
 * takes the remark from the field that matches cancelType and posts it with the order id and user
 * type. On success it announces the cancellation with a "chedan" broadcast and closes. Nothing is
 * posted while no reason has been chosen.
 */
package com.v1.goodstowhich.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheDanActivity extends Activity implements View.OnClickListener {
	

	private ImageView img_finish;

	private Button btn_Chedan;
	private TextView tv_shuangyue;
	// 单选按钮选中状态
	private RelativeLayout rel1, rel2, rel2_2, rel3, rel3_2;
	private ImageView img_1, img_2, img_3;
	// 输入框
	private EditText edit_1, edit_2;
	// 输入框提示信息
	private TextView tv_1, tv_2, tv_3;
	//请求队列
	private RequestQueue mRequestQueue;
	//接受送货订单号
	private Bundle bundle;
	/**
	 * -1 means no reason chosen yet; the rows set 0, 1 or 2, and CheDan refuses to post while this
	 * stays negative.
	 */
	private int cancelType = -1;
	private String remark = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_chedan);
		// Order matters: views must be found before Click attaches listeners, and initData must
		// set the queue and bundle before any submit can run.
		initId();
		initData();
		Click();
	}

	//控件的声明
	private void initId() {
		btn_Chedan = (Button) findViewById(R.id.btn_Chedan);
		rel1 = (RelativeLayout) findViewById(R.id.relative1);
		rel2 = (RelativeLayout) findViewById(R.id.relative2);
		rel3 = (RelativeLayout) findViewById(R.id.relative3);
		rel2_2 = (RelativeLayout) findViewById(R.id.relative2_2);
		rel3_2 = (RelativeLayout) findViewById(R.id.relative3_2);
		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		img_finish = (ImageView) findViewById(R.id.img_finish);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_shuangyue = (TextView) findViewById(R.id.tv_shuangyue);
		edit_1 = (EditText) findViewById(R.id.edit_cd1);
		edit_2 = (EditText) findViewById(R.id.edit_cd2);

	}

	//数据的初始化
	private void initData() {
		mRequestQueue = Volley.newRequestQueue(this);
		// Must carry orderid and usertype, since CheDan calls toString on both and a missing key
		// throws a NullPointerException; number falls back to 0 when absent.
		bundle = getIntent().getBundleExtra("chedan");
	}

	//点击事件的声明
	private void Click() {
		rel1.setOnClickListener(this);
		rel2.setOnClickListener(this);
		rel3.setOnClickListener(this);
		img_finish.setOnClickListener(this);
		tv_shuangyue.setOnClickListener(this);
		btn_Chedan.setOnClickListener(this);
	}

	//实现点击按钮功能
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_finish:
			finish();
			break;
		case R.id.tv_shuangyue:// 查看双约规定
			Intent intent = new Intent(this, ShuangyueActivity.class);
			startActivity(intent);
			break;

		// Each reason row selects one option: its check image becomes visible and the others are
		// hidden, and only the second and third rows reveal an extra row (rel2_2, rel3_2).
		case R.id.relative1:
			cancelType = 0;
			img_1.setVisibility(View.VISIBLE);
			img_2.setVisibility(View.GONE);
			img_3.setVisibility(View.GONE);
			rel2_2.setVisibility(View.GONE);
			rel3_2.setVisibility(View.GONE);
			break;

		case R.id.relative2:
			cancelType = 1;
			img_1.setVisibility(View.GONE);
			img_2.setVisibility(View.VISIBLE);
			img_3.setVisibility(View.GONE);
			rel2_2.setVisibility(View.VISIBLE);
			rel3_2.setVisibility(View.GONE);
			break;

		case R.id.relative3:
			cancelType = 2;
			remark = edit_2.getText().toString();
			img_1.setVisibility(View.GONE);
			img_2.setVisibility(View.GONE);
			img_3.setVisibility(View.VISIBLE);
			rel2_2.setVisibility(View.GONE);
			rel3_2.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_Chedan:
			CheDan();
			break;

		default:
			break;
		}

	}

	//发送请求
	private void CheDan() {
		
		HandleApi cheDanApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					// errcode is compared as text; optString yields an empty string for an absent
					// field, so a reply without errcode takes the failure branch.
					if (response.optString("errcode").equals("0")) {
						Toast.makeText(CheDanActivity.this, "撤单成功", Toast.LENGTH_LONG).show();
						// 发射广播
						Intent intent = new Intent("chedan");
						// The broadcast names the cancelled order using the orderid and number
						// from the launching Bundle, not values from the reply.
						intent.putExtra("orderid", bundle.get("orderid").toString());
						intent.putExtra("number", bundle.getInt("number"));
						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(CheDanActivity.this,
								"撤单失败" + response.optString("errmsg").toString(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		// The remark is read at submit time from the field matching the chosen reason: the fixed
		// text of tv_1 for 0, edit_1 for 1, edit_2 for 2; with -1 the previous value stays.
		switch (cancelType) {
		case 0:
			remark = tv_1.getText().toString();
			break;

		case 1:
			remark = edit_1.getText().toString();
			break;

		case 2:
			remark = edit_2.getText().toString();
			break;

		default:
			break;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The reason goes to the server as a JSON string inside the form map, for example
		// {"cancelordertype":1,"remark":<edit_1 text>} under the key json.
		JSONObject json = new JSONObject();
		try {
			json.put("cancelordertype", cancelType);
			json.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("orderid", bundle.get("orderid").toString());//送货订单号
		map.put("usertype", bundle.get("usertype").toString());
		map.put("json", json.toString());
	
		// The API object is built before this check, but a request is sent only once a reason is
		// chosen; otherwise a centred toast asks for one.
		if(cancelType >= 0){
			cheDanApi.PostJosn(Request.Method.POST, HttpUtil.yesOrno_CheDang, map);
		}
		else
		{
			Toast toast = Toast.makeText(CheDanActivity.this, "请选择撤单理由！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		
	}

}
