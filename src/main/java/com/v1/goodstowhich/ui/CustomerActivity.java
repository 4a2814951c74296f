/*
 * Fetches the provider's customers and shows each one's avatar, name, order count and trade
 * amount, with totals above the list. onCreate wires the views and creates the Volley queue, an
 * ImageLoader backed by a 10 MB in-memory BitmapCache, and the adapter. It then sends one GET with
 * the stored providerid. The response callback fills customers_List, which the adapter shares by
 * reference, and sums the totals from that same list. onStop cancels queued requests tagged with
 * this activity, and the resume and pause hooks report page views to Umeng analytics.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.list.Customer;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActivity extends Activity implements OnClickListener {
	private RelativeLayout rel_finish;
	private RequestQueue mRequestQueue;
	private ImageLoader imageLoader;
	private ListView mListView;
	private CustomerAdapter adapter;
	/**
	 * Shared with CustomerAdapter by reference, so items added in the response callback appear
	 * after notifyDataSetChanged without passing a new list to the adapter.
	 */
	private List<Customer> customers_List = new ArrayList<Customer>();
	private TextView tv_all, tv_number, tv_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cusomer);
		initaldata();
		getSupplydata();
	}

	private void initaldata() {
		mListView = (ListView) findViewById(R.id.listview_customer);
		tv_all = (TextView) findViewById(R.id.tv_all_customer_number);
		tv_number = (TextView) findViewById(R.id.tv_all_dindan_number);
		tv_money = (TextView) findViewById(R.id.tv_all_money_number);
		rel_finish = (RelativeLayout) findViewById(R.id.rl_finish_customer);
		rel_finish.setOnClickListener(this);
		mRequestQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
		adapter = new CustomerAdapter(customers_List,this);// 进行数据适配
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_finish_customer:
			finish();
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
							JSONArray jsonArray = json.getJSONArray("data");
							// An empty data array leaves the list empty and the three total labels
							// as laid out.
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									Log.e("test", "客户头像"
											+ jsonArray.optJSONObject(i)
													.optString("headimgurl"));
									Customer cus = new Customer();
									cus.setImage_Url(jsonArray.optJSONObject(i)
											.optString("headimgurl"));
									cus.setName(jsonArray.optJSONObject(i)
											.optString("username") + "");
									cus.setNumber(jsonArray.optJSONObject(i)
											.optString("ordercount") + "");
									cus.setMoney(jsonArray.optJSONObject(i)
											.optString("tradenum") + "");
									customers_List.add(cus);
									adapter.notifyDataSetChanged();
								}
								double money = 0;// 金额
								int number = 0;// 订单数量
								// Totals are summed from the stored strings. For example, tradenum
								// "12.5" and "3" with ordercount "2" and "1" give money 15.5 and
								// number 3, shown as ￥15.50 by the #.00 pattern. A blank or
								// non-numeric value throws NumberFormatException, which is caught
								// below with a toast; the totals are then left unset while the
								// rows stay listed.
								for (int i = 0; i < customers_List.size(); i++) {
									money += Double.valueOf(customers_List.get(
											i).getMoney().trim());
									number += Integer.valueOf(customers_List
											.get(i).getNumber().trim());
								}
								tv_all.setText(customers_List.size() + "");
								DecimalFormat decimalFormat = new DecimalFormat(
										"#.00");
								tv_number.setText(number+"");
								tv_money.setText("￥" + decimalFormat.format(money));
							}
						} else {
							// A non-zero errcode shows the raw JSON reply as the toast text.
							Toast.makeText(getApplicationContext(),
									json.toString(), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException | NumberFormatException e) {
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
		// The provider id is appended as a query string to the mycusomer URL.
		String arg = "?providerid="
				+ Sharedata.getSharedata(this, "providerid");
		handleApi.GetJSon(HttpUtil.mycusomer, arg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CustomerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The page end is reported before super.onPause so it pairs with the onPageStart call made
		// in onResume.
		MobclickAgent.onPageEnd("CustomerActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// cancelAll(this) cancels only the requests whose Volley tag is this activity; requests
		// with any other tag are not affected.
		mRequestQueue.cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public class BitmapCache implements ImageCache {
		/**
		 * Cache limit in bytes (10 MiB), measured by sizeOf below rather than by entry count.
		 */
		int maxSize = 10 * 1024 * 1024;

		private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
				maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each bitmap counts as its byte size. A 100x100 ARGB_8888 bitmap has 400 bytes
				// per row, so it counts 40000 bytes toward maxSize. Once the total passes maxSize,
				// the least recently used entries are evicted.
				return value.getRowBytes() * value.getHeight();
			}
		};

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	private class CustomerAdapter extends BaseAdapter {
		private List<Customer> customers_List;
		private Context mContext;

		public CustomerAdapter(List<Customer> customers_List, Context mContext) {
			this.customers_List = customers_List;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return customers_List.size();
		}

		@Override
		public Object getItem(int position) {
			return customers_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.customer_items, null);
				viewholder = new ViewHolder();
				viewholder.img_customer = (CircleImageView) convertView
						.findViewById(R.id.img_customer);
				viewholder.name = (TextView) convertView
						.findViewById(R.id.tv_customer_name);
				viewholder.number = (TextView) convertView
						.findViewById(R.id.tv_customer_number);
				viewholder.money = (TextView) convertView
						.findViewById(R.id.tv_customer_money);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			String img_Url = customers_List.get(position).getImage_Url();
			// Rows with no image URL send no request. For the others, the listener shows the
			// headicon drawable while the image loads and if loading fails.
			if (img_Url != null && !img_Url.equals("")) {
				ImageListener listener = ImageLoader.getImageListener(
						viewholder.img_customer, R.drawable.headicon,
						R.drawable.headicon);
				imageLoader.get(img_Url, listener);
			}
			viewholder.name.setText(customers_List.get(position).getName());
			viewholder.number.setText(customers_List.get(position).getNumber());
			// number and money show the raw strings from the response, not the formatted totals.
			viewholder.money.setText("￥" + customers_List.get(position).getMoney());
			return convertView;
		}
	}

	private class ViewHolder {
		private CircleImageView img_customer;
		private TextView name, number, money;
	}
}
