/*
 * Shows the provider's account records page by page. It uses PageListView to ask for the next page
 * when the user scrolls to the end. initaldata binds the adapter to the shared list and requests
 * page 1. It then registers the refresh callback, which compares the current page counter i with
 * the page count the server last reported. Each successful reply updates pages and appends its
 * records to the list. On resume and pause, page-tracking calls go to MobclickAgent.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.PaymentDetail;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetails extends Activity implements View.OnClickListener {

	private RelativeLayout back;
	private List<PaymentDetail> list = new ArrayList<PaymentDetail>();
	private PaymentmentAdapter pAdapter;
	private RequestQueue mRequestQueue;
	private PageListView pageListView;
	/**
	 * i is the last page requested, starting at 1; pages is the total page count from the most
	 * recent successful reply.
	 */
	int i = 1;
	int pages=0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playment_details);
		initaldata();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported in pairs, matching onPause, so the screen is tracked
		// while it is in the foreground.
		MobclickAgent.onPageStart("PaymentDetails");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PaymentDetails");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initaldata() {

		pageListView = (PageListView) findViewById(R.id.listview_pay);
		back = (RelativeLayout) findViewById(R.id.iv_palyment_back);
		back.setOnClickListener(this);
		mRequestQueue = Volley.newRequestQueue(this);
		pAdapter = new PaymentmentAdapter(list, this);
		pageListView.setAdapter(pAdapter);
		getPaymentInfo(i);
		pageListView.setOnRefreshInterface(new PageListView.RefreshInterface() {
			@Override
			public void refreshData() {
				// i goes up only when the next page is requested, so it never passes pages.
				// While pages is still 0, say from scrolling before the first response, this
				// branch reports that all data is loaded.
				if(i<pages){
					i+=1;
					getPaymentInfo(i);
					// Turns the footer on for the next time scrolling stops at the bottom while
					// this page is loading.
					pageListView.isVisiable(true);
				}else{
					pageListView.isVisiable(false);
					Toast.makeText(PaymentDetails.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_palyment_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void getPaymentInfo(final int page) {
		HandleApi handle = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject jsobj) {
				super.Handle(jsobj);
				if (jsobj != null) {
					Log.e("response", jsobj.toString());
					if (jsobj.optInt("errcode") == 0) {
						
						
						// Taken from each successful reply; a missing "pages" key gives 0, which
						// makes the next refresh report that everything is loaded.
						pages= jsobj.optInt("pages");
						JSONArray array = null;
						try {
							// getJSONArray throws when "data" is absent or not an array. The catch
							// leaves array null, so the handler returns without touching the list.
							array = jsobj.getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (array == null || array.length() <= 0) {
							return;
						}
						// This loop variable hides the page counter field i, so walking the array
						// leaves the page number unchanged.
						for (int i = 0; i < array.length(); i++) {

							PaymentDetail pay = new PaymentDetail();
							pay.setEventtype(array.optJSONObject(i).optInt(
									"eventtype"));
							pay.setEventcontent(array.optJSONObject(i)
									.optString("eventcontent"));
							pay.setRemark(array.optJSONObject(i).optString(
									"remark"));
							pay.setNum(array.optJSONObject(i).optString("num"));
							pay.setOccurdatetime(array.optJSONObject(i)
									.optString("occurdatetime"));
							list.add(pay);

						}
						pAdapter.notifyDataSetChanged();
					} else {
						// A nonzero errcode and a null reply show the same failure message, and
						// nothing is added to the list.
						Toast.makeText(PaymentDetails.this, "获取账户信息失败",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(PaymentDetails.this, "获取账户信息失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// With a stored provider id of 7 and page 2, the query becomes "?providerid=7&page=2".
		String Param = "?providerid="
				+ Sharedata.getSharedata(this, "providerid").toString()
				+ "&page=" + page;
		handle.GetJSon(HttpUtil.get_account_record, Param);

	}

	/**
	 * Serves rows from the activity's shared list, so appended records show up after
	 * notifyDataSetChanged.
	 */
	private class PaymentmentAdapter extends BaseAdapter {

		private List<PaymentDetail> payList;
		private Context mContext;

		public PaymentmentAdapter(List<PaymentDetail> payList, Context mContext) {
			this.payList = payList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return payList.size();
		}

		@Override
		public Object getItem(int position) {
			return payList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewhodler = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(PaymentDetails.this).inflate(
						R.layout.playment_details_items, null);
				viewhodler = new ViewHolder();
				viewhodler.datatime = (TextView) convertView
						.findViewById(R.id.tv_playment_item_datetime);
				viewhodler.title = (TextView) convertView
						.findViewById(R.id.tv_playment_item_title);
				viewhodler.money = (TextView) convertView
						.findViewById(R.id.tv_playment_item_money);
				convertView.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) convertView.getTag();
			}

			// The title joins remark and event content with a dash, and the amount is wrapped in
			// the currency sign and unit, so a num of "10.00" shows as "￥10.00元".
			String num = payList.get(position).getNum();
			String type = payList.get(position).getRemark() + "—"
					+ payList.get(position).getEventcontent();
			viewhodler.title.setText(type);
			viewhodler.money.setText("￥" + num + "元");
			viewhodler.datatime
					.setText(payList.get(position).getOccurdatetime());

			return convertView;
		}

	}

	/**
	 * Caches a row's three text views so recycled rows skip findViewById.
	 */
	private class ViewHolder {

		private TextView title;
		private TextView datatime;
		private TextView money;

	}
}
