/*
 * Shows one order's details from an OrderManager passed in the launching Intent. onCreate inflates
 * the layout, runs initId to bind the views and create a Volley request queue, then fills the text
 * views from the order. It also wires a tap that calls the order's phone number and loads the
 * avatar through Volley's ImageLoader backed by the in-memory BitmapCache. onResume and onPause
 * report the page and the session time to Umeng analytics.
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.list.OrderManager;

//交易失败或未通过审核的单子
public class Order_Details_Activity_Fail extends Activity {
	private TextView tv_destination_fail, tv_name_fail, tv_all_fail,
			tv_price_fail, tv_orderid_fail, tv_time_fail;
	private CircleImageView iv_Icon_fail;
	private ImageView iv_call_fail;
	private RelativeLayout rl_delete_fail, rl_finish_fail;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_fail);
		// Must run before anything below, because it assigns every view field and mRequestQueue;
		// used earlier, they are still null.
		initId();

		rl_finish_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// When this is null, the views keep their layout defaults and only the back tap does
		// anything.
		final OrderManager order = getData();
		if (order != null) {
			// The parts are joined with no separator, and Java string concatenation prints a null
			// part as "null".
			tv_destination_fail.setText(order.getProv() + order.getCity()
					+ order.getDist() + order.getDestaddress());
			tv_name_fail.setText(order.getUsername());
			tv_all_fail.setText("到" + order.getProv() + order.getProduct()
					+ "重量约" + order.getWeight() + "Kg" + "寄件地址："
					+ order.getCprov() + order.getCcity() + order.getCdist()
					+ order.getCaddress());
			iv_call_fail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly instead of opening the dialer, so
					// Android requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + order.getPhone()));
					startActivity(intent);

				}
			});
			// Each onCreate builds a fresh loader and cache, so cached avatars are not shared with
			// other screens.
			ImageLoader imageLoader = new ImageLoader(mRequestQueue,
					new BitmapCache());
			// The same drawable serves as the placeholder while loading and as the image on error.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					iv_Icon_fail, R.drawable.hide, R.drawable.hide);

			imageLoader.get(order.getHeadimgurl(), listener);

			tv_price_fail.setText("");
			tv_orderid_fail.setText("订单号：" + order.getOrderid());
			tv_time_fail.setText("成交时间：" + order.getFinishdatetime());

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Order_Details_Activity_Fail"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		// Ends the page started in onResume under the same name before the superclass pause runs.
		MobclickAgent.onPageEnd("Order_Details_Activity_Fail");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initId() {

		tv_destination_fail = (TextView) findViewById(R.id.tv_destination_fail);
		tv_name_fail = (TextView) findViewById(R.id.tv_name_fail);
		tv_all_fail = (TextView) findViewById(R.id.tv_all_fail);
		tv_price_fail = (TextView) findViewById(R.id.tv_price_fail);
		tv_orderid_fail = (TextView) findViewById(R.id.tv_orderid_fail);
		tv_time_fail = (TextView) findViewById(R.id.tv_time_fail);
		iv_Icon_fail = (CircleImageView) findViewById(R.id.iv_Icon_fail);
		iv_call_fail = (ImageView) findViewById(R.id.iv_call_fail);
		rl_delete_fail = (RelativeLayout) findViewById(R.id.rl_delete_fail);
		rl_finish_fail = (RelativeLayout) findViewById(R.id.rl_finish_fail);
		mRequestQueue = Volley.newRequestQueue(this);

	}

	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {

			// Budget of 10 * 1024 * 1024 = 10,485,760 bytes.
			int maxSize = 10 * 1024 * 1024;

			mCache = new LruCache<String, Bitmap>(maxSize) {

				@Override
				protected int sizeOf(String key, Bitmap bitmap) {

					// Charges each entry its pixel bytes. For example, a 100x100 ARGB_8888 bitmap
					// has 400 row bytes * 100 rows = 40,000 bytes, so about 262 such bitmaps fit.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}

			};

		}

		@Override
		public Bitmap getBitmap(String url) {

			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {

			mCache.put(url, bitmap);
		}
	}

	/**
	 * Returns null if either the "bundle" extra or its "ordermanager" entry is missing.
	 */
	private OrderManager getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle != null) {
			OrderManager order = (OrderManager) bundle
					.getSerializable("ordermanager");
			if (order != null) {
				return order;
			}
		}
		return null;
	}
}
