/*
 * Shows one item of an order passed in through the launching Intent, and lets the user close the
 * screen, call the order's phone number and post a reminder for the order to the server. onCreate
 * binds the views in initId, which also creates the Volley queue. getData then reads the order and
 * the item index from the Intent's bundle. Only when an order is found are the texts filled from
 * that order and the item at that index. The queue serves both the avatar ImageLoader and the
 * reminder request, and it is stopped in onDestroy.
 */
package com.v1.goodstowhich.main.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.list.OrderManager;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class Order_Details_Activity3 extends Activity {
	private TextView tv_money1_order_details,tv_money2_order_details,tv_baofei1_order_details,
	tv_baofei2_order_details,tv_destination_order_details,tv_name_order_details,tv_price1_order_details,
	tv_all_order_details,tv_orderid_order_details,tv_time_order_details,tv_tixing_order_details,assurancetype;
	private CircleImageView iv_Icon_order_details;
	private RelativeLayout rl_finish_order_details;
	private ImageView iv_call_order_details;
	/**
	 * Index into the order's item list; getData overwrites it from the bundle, and onCreate reads
	 * it only after that call.
	 */
	private int position = 99;
	private RequestQueue mRequestQueue;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details3);
		// initId must run first, because the click listener below and remind dereference the
		// fields it assigns.
		initId();
		rl_finish_order_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final OrderManager order = getData();
		if(order !=null){
			OrderManager.OrderItems order_item = order.getList().get(position);
			// The total is get_kuaidiprice() plus getAssurancer(), both doubles, so 333.0 + 3434.0
			// prints as ￥3767.0.
			tv_money1_order_details.setText("订单金额(含保费):  ￥" + (order_item.get_kuaidiprice()+order_item.getAssurancer()));
			tv_baofei1_order_details.setText("保险金额:  ￥" + order_item.getAssurancer());
			tv_destination_order_details.setText(order.getProv() + order.getCity() + order.getDist() + order.getDestaddress());
			tv_name_order_details.setText(order.getUsername());
			// Assurance type 0 selects the platform-insurance label; any other value selects the
			// service-provider label.
			if(order_item.getAssurancetype() == 0){
				assurancetype.setText("保费（平台保险）：");
			}else{
				assurancetype.setText("保费（服务商保险）：");
			}
			// A new BitmapCache is built on each onCreate, so cached avatars last only for this
			// activity. R.drawable.hide is shown both while loading and on error.
			ImageLoader imageLoader = new ImageLoader(mRequestQueue,
					new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					iv_Icon_order_details, R.drawable.hide, R.drawable.hide);
				imageLoader.get(order.getHeadimgurl(),
						listener);
			tv_all_order_details.setText("到"+order_item.get_prov()+"(" + order_item.get_product() + ")   重量约" + order_item.get_weight()
					+ "Kg寄件地址：" + order.getCprov() + order.getCcity() + order.getCdist() + order.getCaddress());
			tv_price1_order_details.setText("￥"+order_item.get_kuaidiprice());
			tv_baofei2_order_details.setText("￥"+order_item.getAssurancer());
			tv_money2_order_details.setText("￥" + (order_item.get_kuaidiprice()+order_item.getAssurancer()));
			iv_call_order_details.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once rather than opening the dialer, which on Android
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getPhone())); 
					startActivity(intent);
				}
			});
			tv_orderid_order_details.setText("订单号："+order.getOrderid());
			tv_time_order_details.setText("成交时间："+order.getFinishdatetime());
			tv_tixing_order_details.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					remind(order.getOrderid());
				}
			});
		}
		
	}

	private void initId() {
		tv_money1_order_details = (TextView) findViewById(R.id.tv_money1_order_details);
		tv_money2_order_details = (TextView) findViewById(R.id.tv_money2_order_details);
		tv_baofei1_order_details = (TextView) findViewById(R.id.tv_baofei1_order_details);
		tv_baofei2_order_details = (TextView) findViewById(R.id.tv_baofei2_order_details);
		tv_destination_order_details = (TextView) findViewById(R.id.tv_destination_order_details);
		tv_name_order_details = (TextView) findViewById(R.id.tv_name_order_details);
		tv_all_order_details = (TextView) findViewById(R.id.tv_all_order_details);
		tv_price1_order_details = (TextView) findViewById(R.id.tv_price1_order_details);
		tv_orderid_order_details = (TextView) findViewById(R.id.tv_orderid_order_details);
		tv_time_order_details = (TextView) findViewById(R.id.tv_time_order_details);
		tv_tixing_order_details = (TextView) findViewById(R.id.tv_tixing_order_details);
		assurancetype = (TextView) findViewById(R.id.assurancetype);

		iv_Icon_order_details = (CircleImageView) findViewById(R.id.iv_Icon_order_details);
		iv_call_order_details = (ImageView) findViewById(R.id.iv_call_order_details);

		rl_finish_order_details = (RelativeLayout) findViewById(R.id.rl_finish_order_details);
		mRequestQueue = Volley.newRequestQueue(this);
	}
	
	/**
	 * 得到bundle中的值
	 */
	private OrderManager getData(){
		// Returns null when the bundle or its ordermanager entry is absent. position keeps 99 only
		// when the bundle itself is absent, since getInt yields 0 for a missing key.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle !=null){
			position = bundle.getInt("position");
			OrderManager ordermanager = (OrderManager) bundle.getSerializable("ordermanager");
			if(ordermanager !=null){
				return ordermanager;
			}
		}
		return null;
	}
	
	/**
	 * 支付提醒
	 */
	private void remind(String orderid){
		// The callback treats errcode 0 as success. Because optInt returns 0 for a missing key, a
		// response without errcode also shows the success toast. A null response or any non-zero
		// code shows the retry message.
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson(){

			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if(response !=null){
					Log.e("response",response.toString());
					if(response.optInt("errcode") ==0){
						Toast.makeText(Order_Details_Activity3.this,  "成功提醒！", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(Order_Details_Activity3.this,  "提醒失败，请再次提醒！", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(Order_Details_Activity3.this,  "提醒失败，请再次提醒！", Toast.LENGTH_LONG).show();
				}
			}
			
		});
		// The request carries only the order id, under the key orderid.
		Map<String,String> map = new HashMap<String,String>();
		map.put("orderid", orderid);
		handleApi.PostJosn(Request.Method.POST,  HttpUtil.remindpay , map);
	}
	
	/**
	 * Memory cache for the ImageLoader, keyed by whatever string the loader passes in.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The limit is 10 * 1024 * 1024 = 10,485,760, and sizeOf measures entries in bytes, so
			// about 10 MiB of bitmaps fit before the least recently used are evicted.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {

				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Bytes per row times rows: a 100 x 100 ARGB_8888 bitmap has 400 bytes per row
					// and counts as 40,000.
					return value.getRowBytes() * value.getHeight();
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
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Order_Details_Activity3");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		// Page tracking ends before super.onPause, pairing it with the onPageStart in onResume.
		MobclickAgent.onPageEnd("Order_Details_Activity3");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so no further avatar or reminder requests are
		// sent after the activity is destroyed.
		mRequestQueue.stop();
		super.onDestroy();
	}
	
}
