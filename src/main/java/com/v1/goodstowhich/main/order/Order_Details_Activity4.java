/*
 * Shows one courier order item in detail: the order and the item's index come from the launching
 * intent, and the screen is filled with prices, addresses, tracking number, insurance type and the
 * user's avatar. The avatar comes through a Volley ImageLoader backed by an in-memory LRU cache.
 * One request fetches the newest logistics entry for the item and fills two text views when it
 * answers. In onCreate, initId must run first, because it creates the views and the RequestQueue
 * that the later steps use. getData must also run before the order list is indexed, since it sets
 * position. Tapping the logistics row or text opens WuLiuResultActivity with the item id, the call
 * icon dials the order's phone, and onDestroy stops the queue.
 */
package com.v1.goodstowhich.main.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.list.OrderManager;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import org.json.JSONObject;

public class Order_Details_Activity4 extends Activity {

	private RelativeLayout rl_finish_middle, rl_wuliu_middle;
	private CircleImageView iv_Icon_middle;
	private TextView tv_name_middle, tv_time_middle, tv_money1_middle,
			tv_money2_middle;
	private TextView tv_price_middle, tv_all_middle, tv_wuliu_middle;
	private TextView tv_destination_middle, tv_wuliu_number_middle;
	private TextView tv_orderid_middle, assurancetype;
	private TextView tv_lastcontent_middle;
	private TextView tv_lasttime_middle;
	private TextView tv_baofei1_middle, tv_baofei2_middle;
	private ImageView iv_call_middle;
	private RequestQueue mRequestQueue;
	/**
	 * Index into order.getList(); getData overwrites it with the "position" int from the bundle,
	 * and Bundle.getInt yields 0 if that key is absent.
	 */
	private int position = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details4);
		// Every field used below, including mRequestQueue, is assigned in initId, so this call
		// must precede the listeners and requests.
		initId();
		rl_finish_middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		// Besides returning the order, getData sets position, which the next lines use as the list
		// index.
		final OrderManager order = getData();
		// Without a bundle or a serialized order, only the layout defaults and the back button
		// remain active.
		if (order != null) {
			final OrderManager.OrderItems order_item = order.getList().get(position);
			getLastInfo(order_item.getId());
			// The parentheses combine price and insurance before the label is appended; if both
			// getters return numbers, 12 and 3 display as ￥15.
			tv_money1_middle.setText("订单金额(含保费):  ￥"
					+ (order_item.get_kuaidiprice() + order_item
							.getAssurancer()));
			tv_baofei1_middle.setText("保险金额:  ￥" + order_item.getAssurancer());
			tv_destination_middle.setText(order.getProv() + order.getCity()
					+ order.getDist() + order.getDestaddress());
			// Courier name read from shared data under "kuaidiname", four spaces, then the item's
			// tracking number.
			tv_wuliu_number_middle.setText(Sharedata.getSharedata(this,
					"kuaidiname")
					+ "    " + order_item.getSn());
			tv_name_middle.setText(order.getUsername());
			// An assurancetype of 0 selects the platform-insurance label; any other value selects
			// the provider-insurance label.
			if (order_item.getAssurancetype() == 0) {
				assurancetype.setText("保费（平台保险）：");
			} else {
				assurancetype.setText("保费（服务商保险）：");
			}
			// The loader and its cache are created here, so cached bitmaps live only as long as
			// this activity; R.drawable.hide shows while loading and on error.
			ImageLoader imageLoader = new ImageLoader(mRequestQueue,
					new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_Icon_middle,
					R.drawable.hide, R.drawable.hide);
			imageLoader.get(order.getHeadimgurl(), listener);
			final String id = order_item.getId();
			// This row and tv_wuliu_middle below launch the same screen, passing the item id under
			// "id".
			rl_wuliu_middle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Order_Details_Activity4.this,
							WuLiuResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", order_item.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			tv_all_middle.setText("到" + order_item.get_prov() + "("
					+ order_item.get_product() + ")   重量约"
					+ order_item.get_weight() + "Kg" + "寄件地址："
					+ order.getCprov() + order.getCcity() + order.getCdist()
					+ order.getCaddress());
			tv_price_middle.setText("￥" + order_item.get_kuaidiprice());
			tv_baofei2_middle.setText("￥" + order_item.getAssurancer());
			tv_money2_middle.setText("￥"
					+ (order_item.get_kuaidiprice() + order_item
							.getAssurancer()));

			iv_call_middle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// Android allows only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + order.getPhone()));
					startActivity(intent);
				}
			});
			tv_orderid_middle.setText("订单号：" + order.getOrderid());
			tv_time_middle.setText("成交时间：" + order.getFinishdatetime());
			tv_wuliu_middle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Order_Details_Activity4.this,
							WuLiuResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", order_item.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

	}

	protected void onResume() {
		super.onResume();
		// Starts page timing for the analytics SDK; onPause ends it with the same page name.
		MobclickAgent.onPageStart("Order_Details_Activity4"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("Order_Details_Activity4");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onDestroy() {
		// Stops the queue's dispatchers created in initId, so pending logistics or avatar requests
		// are no longer processed after the screen is gone.
		mRequestQueue.stop();
		super.onDestroy();
	}

	private void initId() {
		tv_money1_middle = (TextView) findViewById(R.id.tv_money1_middle);
		tv_money2_middle = (TextView) findViewById(R.id.tv_money2_middle);
		tv_baofei1_middle = (TextView) findViewById(R.id.tv_baofei1_middle);
		tv_baofei2_middle = (TextView) findViewById(R.id.tv_baofei2_middle);
		tv_destination_middle = (TextView) findViewById(R.id.tv_destination_middle);
		tv_name_middle = (TextView) findViewById(R.id.tv_name_middle);
		tv_all_middle = (TextView) findViewById(R.id.tv_all_middle);
		tv_price_middle = (TextView) findViewById(R.id.tv_price_middle);
		assurancetype = (TextView) findViewById(R.id.assurancetype);
		tv_orderid_middle = (TextView) findViewById(R.id.tv_orderid_middle);
		tv_time_middle = (TextView) findViewById(R.id.tv_time_middle);
		tv_wuliu_middle = (TextView) findViewById(R.id.tv_wuliu_middle);
		tv_wuliu_number_middle = (TextView) findViewById(R.id.tv_wuliu_number_middle);
		tv_lastcontent_middle = (TextView) findViewById(R.id.tv_lastcontent_middle);
		tv_lasttime_middle = (TextView) findViewById(R.id.tv_lasttime_middle);
		iv_Icon_middle = (CircleImageView) findViewById(R.id.iv_Icon_middle);
		iv_call_middle = (ImageView) findViewById(R.id.iv_call_middle);
		rl_wuliu_middle = (RelativeLayout) findViewById(R.id.rl_wuliu_middle);
		rl_finish_middle = (RelativeLayout) findViewById(R.id.rl_finish_middle);
		// One queue serves both getLastInfo and the avatar ImageLoader.
		mRequestQueue = Volley.newRequestQueue(Order_Details_Activity4.this);
	}

	private OrderManager getData() {
		// The caller must put a Bundle under "bundle" holding an int "position" and a Serializable
		// "ordermanager".
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			position = bundle.getInt("position");
			OrderManager mOrderManager = (OrderManager) bundle
					.getSerializable("ordermanager");
			if (mOrderManager != null) {
				return mOrderManager;
			}
		}
		return null;
	}

	/**
	 * Sends a GET to HttpUtil.getlastinfo with the item id and isall=0. The handler fills the last
	 * time and content only when errcode is 0; a missing errcode also counts as 0, because optInt
	 * falls back to 0. A null response or any other code shows a "no logistics info" toast.
	 */
	private void getLastInfo(String id) {
		HandleApi api = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject jsonObject) {
				super.Handle(jsonObject);
				if (jsonObject != null) {
					int errorcode = jsonObject.optInt("errcode");
					if (errorcode == 0) {
						tv_lasttime_middle.setText(jsonObject
								.optString("LastTime") + "");
						tv_lastcontent_middle.setText(jsonObject
								.optString("LastContent") + "");
					} else {
						Toast.makeText(Order_Details_Activity4.this, "亲，暂无物流信息", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(Order_Details_Activity4.this, "亲，暂无物流信息", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		String params = "?" + "id=" + id + "&isall=0";
		api.GetJSon(HttpUtil.getlastinfo, params);
	}

	/**
	 * Image cache for Volley's ImageLoader, keyed by the string the loader supplies and bounded by
	 * total bitmap bytes rather than entry count.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The budget is 10 × 1024 × 1024 = 10,485,760 bytes.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Charges each bitmap its pixel memory: a 100×100 ARGB_8888 avatar has 400 row
					// bytes × 100 rows = 40,000 bytes, so about 262 fit before eviction.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// Returns null on a miss, which makes ImageLoader fetch the image over the network.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}

}
