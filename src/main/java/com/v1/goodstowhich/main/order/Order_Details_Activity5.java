/*
 * Shows a completed courier order item: the order and the item's index come from the launching
 * intent, and the screen is filled with prices, addresses, tracking number, insurance type and the
 * user's avatar. When the order carries an appraisal, it also shows the remark and a star rating.
 * initId builds the views and the Volley RequestQueue, and getData sets position, so both must run
 * before the list is indexed. getLastInfo then requests the newest logistics entry and fills two
 * text views from the reply. The avatar loads through a Volley ImageLoader with an in-memory LRU
 * cache. The logistics row and text open WuLiuResultActivity with the item id, and the call icon
 * dials the order's phone.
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
import android.widget.RatingBar;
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
import com.v1.goodstowhich.imageloade.AsyncImageLoader;
import com.v1.goodstowhich.list.OrderManager;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import org.json.JSONObject;

public class Order_Details_Activity5 extends Activity {

	private RelativeLayout rl_finish_success, rl_wuliu_success,
			rl_apprise_success;
	private CircleImageView iv_Icon_success;
	private TextView tv_name_success, tv_money1_success, tv_time_success;
	private TextView tv_money2_success;
	private TextView tv_baofei1_success, tv_baofei2_success;
	private TextView tv_price_success, tv_all_success, tv_wuliu_success;
	private TextView tv_destination_success, tv_wuliu_number_success;
	private TextView tv_orderid_success, tv_appraise_success;
	private RatingBar rb_appraise_success;
	private ImageView iv_call_success;
	private TextView tv_lastcontent_success, tv_lasttime_success, assurancetype;
	private RequestQueue mRequestQueue;
	private AsyncImageLoader imageLoader = null;
	/**
	 * Index into order.getList(); getData replaces it with the bundle's "position" int, which is 0
	 * when that key is absent.
	 */
	private int position = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details5);
		// Assigns every view field and the RequestQueue; the listeners and requests below would
		// fail on null fields without it.
		initId();
		rl_finish_success.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// getData also writes position, so it must run before get(position) on the next lines.
		final OrderManager order = getData();
		// With no bundle or no serialized order, the screen keeps its layout defaults and only the
		// back button works.
		if (order != null) {
			final OrderManager.OrderItems order_items = order.getList().get(position);
			// Starts the asynchronous logistics lookup early; its reply fills tv_lasttime_success
			// and tv_lastcontent_success whenever it arrives.
			getLastInfo(order_items.getId());
			// The parenthesized expression combines price and insurance before the label is
			// appended; with numeric getters, 12 and 3 show as ￥15.
			tv_money1_success.setText("订单金额(含保费):  ￥"
					+ (order_items.get_kuaidiprice() + order_items
							.getAssurancer()));
			tv_baofei1_success
					.setText("保险金额:  ￥" + order_items.getAssurancer());
			tv_destination_success.setText(order.getProv() + order.getCity()
					+ order.getDist() + order.getDestaddress());
			tv_name_success.setText(order.getUsername());
			// Courier name stored under "kuaidiname" in shared data, four spaces, then the item's
			// tracking number.
			tv_wuliu_number_success.setText(Sharedata.getSharedata(this,
					"kuaidiname") + "    " + order_items.getSn());
			// An assurancetype of 0 selects the platform-insurance label; every other value
			// selects the provider-insurance label.
			if (order_items.getAssurancetype() == 0) {
				assurancetype.setText("保费（平台保险）：");
			} else {
				assurancetype.setText("保费（服务商保险）：");
			}
			// This local Volley loader and its BitmapCache exist only for this activity instance;
			// R.drawable.hide is both the loading and the error image.
			ImageLoader imageLoader = new ImageLoader(mRequestQueue,
					new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					iv_Icon_success, R.drawable.hide, R.drawable.hide);
			imageLoader.get(order.getHeadimgurl(), listener);
			tv_all_success.setText("到" + order_items.get_prov() + "("
					+ order_items.get_product() + ")   重量约"
					+ order_items.get_weight() + "Kg" + "寄件地址："
					+ order.getCprov() + order.getCcity() + order.getCdist()
					+ order.getCaddress());
			tv_price_success.setText("￥" + order_items.get_kuaidiprice());
			tv_baofei2_success.setText("￥" + order_items.getAssurancer());
			tv_money2_success.setText("￥"
					+ (order_items.get_kuaidiprice() + order_items
							.getAssurancer()));
			iv_call_success.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ACTION_CALL dials at once instead of opening the dialer, and Android
					// requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + order.getPhone()));
					startActivity(intent);
				}
			});
			tv_orderid_success.setText("订单号：" + order.getOrderid());
			tv_time_success.setText("成交时间：" + order.getFinishdatetime());
			// The appraisal block is made visible and filled only when the order has appraisal
			// items; otherwise GONE also removes its space from the layout.
			if (order.getAppraise_Items() != null) {
				rl_apprise_success.setVisibility(View.VISIBLE);
				tv_appraise_success.setText(order.getAppraise_Items()
						.getRemark());
				// The star rating shows the appraisal's getSocre value.
				rb_appraise_success.setRating(order.getAppraise_Items()
						.getSocre());
			} else {
				rl_apprise_success.setVisibility(View.GONE);
			}
			// This text and rl_wuliu_success below open the same screen with the item id under
			// "id".
			tv_wuliu_success.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Order_Details_Activity5.this,
							WuLiuResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", order_items.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			rl_wuliu_success.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Order_Details_Activity5.this,
							WuLiuResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", order_items.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

	}

	protected void onResume() {
		super.onResume();
		// Begins analytics page timing, which onPause closes with the same page name.
		MobclickAgent.onPageStart("Order_Details_Activity5"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	protected void onPause() {
		// The page ends before super.onPause, mirroring onResume, where the page starts after
		// super.onResume.
		MobclickAgent.onPageEnd("Order_Details_Activity5");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initId() {
		tv_money1_success = (TextView) findViewById(R.id.tv_money1_success);
		tv_money2_success = (TextView) findViewById(R.id.tv_money2_success);
		tv_baofei1_success = (TextView) findViewById(R.id.tv_baofei1_success);
		tv_baofei2_success = (TextView) findViewById(R.id.tv_baofei2_success);
		tv_destination_success = (TextView) findViewById(R.id.tv_destination_success);
		tv_wuliu_number_success = (TextView) findViewById(R.id.tv_wuliu_number_success);
		tv_name_success = (TextView) findViewById(R.id.tv_name_success);
		tv_all_success = (TextView) findViewById(R.id.tv_all_success);
		tv_price_success = (TextView) findViewById(R.id.tv_price_success);
		tv_orderid_success = (TextView) findViewById(R.id.tv_orderid_success);
		tv_time_success = (TextView) findViewById(R.id.tv_time_success);
		tv_wuliu_success = (TextView) findViewById(R.id.tv_wuliu_success);
		tv_appraise_success = (TextView) findViewById(R.id.tv_appraise_success);
		tv_lastcontent_success = (TextView) findViewById(R.id.tv_lastcontent_success);
		tv_lasttime_success = (TextView) findViewById(R.id.tv_lasttime_success);
		assurancetype = (TextView) findViewById(R.id.assurancetype);
		iv_Icon_success = (CircleImageView) findViewById(R.id.iv_Icon_success);
		iv_call_success = (ImageView) findViewById(R.id.iv_call_success);
		rl_wuliu_success = (RelativeLayout) findViewById(R.id.rl_wuliu_success);
		rl_finish_success = (RelativeLayout) findViewById(R.id.rl_finish_success);
		rl_apprise_success = (RelativeLayout) findViewById(R.id.rl_apprise_success);
		rb_appraise_success = (RatingBar) findViewById(R.id.rb_appraise_success);
		// Creates an AsyncImageLoader bound to this activity and stores it in the imageLoader
		// field.
		imageLoader = new AsyncImageLoader(this);
		// The queue created here carries both the logistics request and the avatar requests.
		mRequestQueue = Volley.newRequestQueue(Order_Details_Activity5.this);
	}

	private OrderManager getData() {
		// Expects a Bundle under "bundle" holding an int "position" and a Serializable
		// "ordermanager".
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			position = bundle.getInt("position");
			OrderManager order = (OrderManager) bundle
					.getSerializable("ordermanager");
			if (order != null) {
				return order;
			}
		}
		return null;
	}

	/**
	 * Issues a GET to HttpUtil.getlastinfo with the item id and isall=0. On errcode 0 it shows
	 * LastTime and LastContent, and optString gives an empty string for a missing key. A missing
	 * errcode reads as 0 through optInt. A null response or any non-zero code shows the "no
	 * logistics info" toast instead.
	 */
	private void getLastInfo(String id) {
		HandleApi api = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject jsonObject) {
				super.Handle(jsonObject);
				if (jsonObject != null) {
					int errorcode = jsonObject.optInt("errcode");
					if (errorcode == 0) {
						tv_lasttime_success.setText(jsonObject
								.optString("LastTime") + "");
						tv_lastcontent_success.setText(jsonObject
								.optString("LastContent") + "");
					} else {
						Toast.makeText(Order_Details_Activity5.this,
								"亲，暂无物流信息", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(Order_Details_Activity5.this, "亲，暂无物流信息", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		String params = "?" + "id=" + id + "&isall=0";
		api.GetJSon(HttpUtil.getlastinfo, params);
	}

	/**
	 * Byte-bounded LRU image cache for Volley's ImageLoader, keyed by the string the loader passes
	 * in.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// Total budget of 10 × 1024 × 1024 = 10,485,760 bytes across all cached bitmaps.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Cost of one bitmap is row bytes times height; a 200×200 ARGB_8888 image
					// costs 800 × 200 = 160,000 bytes, so about 65 such images fit.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// A null result on a miss tells ImageLoader to download the image and later call
			// putBitmap.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}

}
