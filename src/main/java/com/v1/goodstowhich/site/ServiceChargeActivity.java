/*
 * Shows purchasable packages fetched from the server as a single-choice list and hands the chosen
 * one to a payment screen. onCreate reads the "kecun" extra, inflates the layout, wires the views
 * and starts the package request. The response callback fills taocanLists and only then attaches
 * TaocanAdapte and the item listener. Taps set the ok_no flag on at most one TaoCan, tracked
 * through checkedIndex. The purchase button scans that flag and passes the chosen package's id,
 * name and parsed price to ZhifuActivity, so the list and its flags are shared by the callback,
 * the adapter and both click handlers.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe:服务充值界面
 */
public class ServiceChargeActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View charge_back, charge_xiaofeijilu, lijigoumai_btn;
	private TextView charge_kecunjian;
	private ListView taocanlist;
	/**
	 * Position of the currently selected package, or -1 while nothing has been tapped; onItemClick
	 * keeps it in step with the one ok_no flag that is true.
	 */
	private int checkedIndex = -1;
	private RequestQueue mRequestQueue;
	/**
	 * Filled by the package response and read by position in the adapter, in onItemClick and in
	 * the purchase loop, so the positions used there are indexes into this list.
	 */
	ArrayList<TaoCan> taocanLists = new ArrayList<TaoCan>();
	private TaocanAdapte mAdapte = null;
	private String kecunjian;
	/**
	 * These three are filled from the flagged package when the purchase button is pressed and sent
	 * as the payment screen's extras.
	 */
	private String shangpinname = null;
	private double jiage = 0;
	private String taocanid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which Android enforces.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getintentinfo();
		setContentView(R.layout.service_charge);
		// initdate looks views up with findViewById, so it has to follow setContentView.
		initdate();
	}

	private void getintentinfo() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the starting Intent carries no extras, so callers must
		// supply a bundle; the "kecun" string is shown unchanged in charge_kecunjian.
		kecunjian = bundle.getString("kecun");
	}

	private void initdate() {

		mRequestQueue = Volley.newRequestQueue(this);
		charge_back = findViewById(R.id.charge_back);
		charge_kecunjian = (TextView) findViewById(R.id.charge_kecunjian);
		charge_xiaofeijilu = findViewById(R.id.charge_xiaofeijilu);
		taocanlist = (ListView) findViewById(R.id.taocanlist);
		lijigoumai_btn = findViewById(R.id.lijigoumai_btn);
		charge_back.setOnClickListener(this);
		charge_xiaofeijilu.setOnClickListener(this);
		lijigoumai_btn.setOnClickListener(this);
		charge_kecunjian.setText(kecunjian);
		// Called last so the request queue and the list view already exist when the request is
		// built and its response is handled.
		gettaocanInfo();// 获取套餐信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_back:
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.zoomin);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
			// finish runs in onAnimationEnd, so the screen closes only after the zoomin animation
			// has played on the tapped view.
			v.startAnimation(animation);

			break;
		case R.id.charge_xiaofeijilu:
			Intent intent2 = new Intent(ServiceChargeActivity.this,
					XiangqingActivity.class);
			startActivity(intent2);
			break;
		case R.id.lijigoumai_btn:
			// onItemClick keeps at most one package flagged, so this loop finds that one; before
			// any tap no flag is true and nothing is picked.
			for (int j = 0; j < taocanLists.size(); j++) {
				if (taocanLists.get(j).isOk_no()) {
					taocanid = taocanLists.get(j).getTaocan_id();

					shangpinname = taocanLists.get(j).getTaocanname();
					// parseDouble throws NumberFormatException if the server's price text is not a
					// number.
					jiage = Double.parseDouble(taocanLists.get(j)
							.getTaocan_jiage());
				}
			}

			// A null taocanid means no package has been flagged, so the user is asked to pick one
			// instead of opening payment.
			if (taocanid != null) {
				Intent intent = new Intent(this, ZhifuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", taocanid);
				bundle.putString("shangpinname", shangpinname);
				bundle.putDouble("jiage", jiage);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(ServiceChargeActivity.this, "请选择一个套餐", Toast.LENGTH_SHORT)
						.show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Static handler whose callback matches no message types and returns false, so every message
	 * passes on to the Handler's own handleMessage.
	 */
	public static Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			return false;
		}
	});

	private void gettaocanInfo() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			public void Handle(JSONObject response) {
				super.Handle(response);
				// A null response shows a network-error toast; a non-zero errcode, or a missing or
				// empty "data" array, leaves the list empty and sets no adapter.
				if (response != null) {
					if (response.optInt("errcode") == 0) {
						JSONArray jsonArray = null;
						jsonArray = response.optJSONArray("data");
						if (null != jsonArray && jsonArray.length() > 0) {
							// Each array element becomes one TaoCan whose id, name, num, give and
							// price are read as strings and appended to taocanLists.
							for (int i = 0; i < jsonArray.length(); i++) {
								TaoCan tc = new TaoCan();
								tc.setTaocan_id(jsonArray.optJSONObject(i)
										.optString("id"));
								tc.setTaocanname(jsonArray.optJSONObject(i)
										.optString("name"));
								tc.setTaocan_num(jsonArray.optJSONObject(i)
										.optString("num"));
								tc.setTaocan_give(jsonArray.optJSONObject(i)
										.optString("give"));
								tc.setTaocan_jiage(jsonArray.optJSONObject(i)
										.optString("price"));

								taocanLists.add(tc);
							}
							// Adapter and item listener are attached only after parsing, so taps
							// are not handled before data arrives and mAdapte is always set when
							// onItemClick runs.
							mAdapte = new TaocanAdapte(ServiceChargeActivity.this);
							taocanlist.setAdapter(mAdapte);
							taocanlist
									.setOnItemClickListener(ServiceChargeActivity.this);
						}

					}
				} else {
					Toast.makeText(ServiceChargeActivity.this, "网络异常，请检查你的网络后再试",
							Toast.LENGTH_SHORT).show();
				}

			};
		});
		String param = null;
		handleApi.GetJSon(HttpUtil.taocaninfo, param);
	}

	public class TaocanAdapte extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public TaocanAdapte(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return taocanLists.size();
		}

		@Override
		public Object getItem(int position) {
			return taocanLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position, not this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered; recycled rows carry their
			// ViewHolder as tag, so findViewById runs once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.taobaoadapte_item,
						null);
				holder = new ViewHolder();
				holder.taocan_btn = (ImageView) convertView
						.findViewById(R.id.taocan_btn);

				holder.taocanname = (TextView) convertView
						.findViewById(R.id.taocanname);
				holder.taocancontent = (TextView) convertView
						.findViewById(R.id.taocancontent);
				holder.taocan_jiage = (TextView) convertView
						.findViewById(R.id.taocan_jiage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.taocanname.setText(taocanLists.get(position).getTaocanname());
			// Built from the num and give strings, e.g. num "10" and give "2" show as "10件（赠2件)";
			// the price line appends "元", so "30" shows as "30元".
			holder.taocancontent.setText(taocanLists.get(position)
					.getTaocan_num()
					+ "件（赠" + taocanLists.get(position).getTaocan_give() + "件)");
			holder.taocan_jiage.setText(taocanLists.get(position)
					.getTaocan_jiage() + "元");
			// The icon is set on every bind, so a recycled row never keeps the previous package's
			// selection look.
			if (taocanLists.get(position).isOk_no()) {
				holder.taocan_btn.setBackgroundResource(R.drawable.ok);
			} else {
				holder.taocan_btn.setBackgroundResource(R.drawable.no);
			}
			return convertView;

		}

		public class ViewHolder {
			public ImageView taocan_btn;
			public TextView taocanname;
			public TextView taocancontent;
			public TextView taocan_jiage;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: with checkedIndex -1, tapping row 2 flags row 2; tapping row 0 then clears row
		// 2 and flags row 0. Tapping the selected row again changes nothing, so a choice cannot be
		// cleared by tapping.
		if (checkedIndex != position) {
			if (checkedIndex != -1) {
				taocanLists.get(checkedIndex).setOk_no(false); // 前一个置为false
			}
			checkedIndex = position;
			taocanLists.get(position).setOk_no(true); // 新点击的置为true
		}
		// Redraws the visible rows so their ok/no icons follow the new flags.
		mAdapte.notifyDataSetChanged(); // 更新适配器
	}
}
