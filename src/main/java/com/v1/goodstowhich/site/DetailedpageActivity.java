/*
 * Shows the details of one parcel whose id arrives in the launching Intent. onCreate reads the id,
 * inflates the layout and calls init, which starts the detail request before it looks up the
 * views. setdata therefore relies on the response arriving after init has finished. The response
 * fills the string fields and setdata copies them to the screen, and the two buttons open the
 * dialer with the station or courier number.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import org.json.JSONObject;

/**
 * @explain 包裹详情
 */
public class DetailedpageActivity extends Activity implements OnClickListener {

	/* 返回键，电话 */
	private View detailed_back;
	private Button callstation, callcustome;
	/* 快递单号，取件状态 ，存放位置，放置图片 */
	private TextView couriernum, state, where;
	private ImageView wheresign;
	/* 存放地址,备注 */
	private TextView location, beizhu;

	private String id;
	/* 快递单号，快递电话，站点电话，站点名称，站点地址，入库时间 */
	private String kuaidisn, kuaidiphone, shopphone, shopname, shopaddress,
			createdatetime;
	/*** 获取快递包的状态，0:未取件 1:已取件 2:问题件 3:已退件 */
	private String statesString;

	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getintentinfo();
		setContentView(R.layout.detailedpage);
		init();
	}

	private void getintentinfo() {
		Intent mIntent = getIntent();
		// getExtras() is null when the Intent carries no extras, so callers must put an "id"
		// extra.
		id = mIntent.getExtras().getString("id");
	}

	public void init() {
		mRequestQueue = Volley.newRequestQueue(this);
		getdetailInfo();
		/* 返回键，电话 */
		detailed_back = findViewById(R.id.detailed_back);
		/* 快递单号，取件状态 ，存放位置，放置图片 */
		couriernum = (TextView) findViewById(R.id.detailed_couriernum);
		state = (TextView) findViewById(R.id.detailed_state);
		where = (TextView) findViewById(R.id.detailed_where);
		wheresign = (ImageView) findViewById(R.id.detailed_wheresign);
		/* 存放地址,备注 */
		location = (TextView) findViewById(R.id.detailed_location);
		beizhu = (TextView) findViewById(R.id.detailed_beizhu);
		callstation = (Button) findViewById(R.id.detailed_callstation);
		callcustome = (Button) findViewById(R.id.detailed_callcustome);

		detailed_back.setOnClickListener(this);
		callstation.setOnClickListener(this);
		callcustome.setOnClickListener(this);

	}

	private void setdata() {
		couriernum.setText(kuaidisn);
		// Codes 0 to 3 map to labels; any other number leaves the previous text, and a missing or
		// non-numeric state makes parseInt throw NumberFormatException.
		if (Integer.parseInt(statesString) == 0) {
			state.setText("未取件");
		} else if (Integer.parseInt(statesString) == 1) {
			state.setText("已取件");
		} else if (Integer.parseInt(statesString) == 2) {
			state.setText("问题件");
		} else if (Integer.parseInt(statesString) == 3) {
			state.setText("已退件");
		}

		where.setText(shopname);
		location.setText(shopaddress);
		beizhu.setText("此快递已于 " + createdatetime + "服务站入库");

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.detailed_back:
			finish();
			break;
		case R.id.detailed_callstation:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + shopphone);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.detailed_callcustome:
			intent = new Intent(Intent.ACTION_DIAL);
			Uri data1 = Uri.parse("tel:" + kuaidiphone);
			intent.setData(data1);
			startActivity(intent);
			break;

		}

	}

	private void getdetailInfo() {

		HandleApi mHandleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				// A null response is treated as a network failure and shown as a toast, while a
				// nonzero errcode is ignored without feedback.
				if (response != null) {
					// optInt gives 0 when errcode is absent, so such a response counts as success
					// and then needs a data object.
					if (response.optInt("errcode") == 0) {
						JSONObject object = response.optJSONObject("data");

						kuaidisn = object.optString("kuaidisn");
						kuaidiphone = object.optString("kuaidiphone");
						shopphone = object.optString("shopphone");
						shopname = object.optString("shopname");
						shopaddress = object.optString("shopaddress");
						createdatetime = object.optString("createdatetime");
						statesString = object.optString("state");

						System.out.println("详情------" + kuaidisn + ",，，"
								+ kuaidiphone + ",，，" + shopphone + shopname
								+ ",，，" + shopaddress + ",，，" + createdatetime
								+ ",，，" + statesString);

						setdata();
					}

				} else {
					Toast.makeText(DetailedpageActivity.this, "网络异常，请检查你的网络后再试",
							Toast.LENGTH_SHORT).show();
				}

			}

		});

          // The id is appended to the query as it is, without URL encoding.
          String param="?id="+id;
		mHandleApi.GetJSon(HttpUtil.detailinfo,param);

	}

}
