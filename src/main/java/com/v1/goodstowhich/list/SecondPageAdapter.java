/*
 * Feeds a ListView with orders in two row layouts picked by each item's state, and sends the
 * provider's decision on an order to the server. getView asks getItemViewType for the layout,
 * inflates it or reuses the tagged holder, fills the text and rebinds the buttons so each carries
 * its current position. yes_Or_No_Accept reads the order at that position and posts its orderid,
 * the provider id and a handletype code through HandleApi. When the reply has a success errcode,
 * the callback re-enables the button, may show a message and may remove the order from list before
 * refreshing. list is shared with the caller and is changed only in those callbacks.
 */
package com.v1.goodstowhich.list;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SecondPageAdapter extends BaseAdapter {

	private List<FirstPageData> list;
	private Context mContext;
	/**
	 * Persists between getItemViewType calls and starts at 2.
	 */
	private int type = 2;
	LayoutInflater inflater = null;
	/**
	 * These holders are reassigned on every getView, so they hold whichever row was bound last; the
	 * click handlers and replies use the tapped button instead.
	 */
	ViewAppointment appointment = null;
	ViewTime time = null;
	/**
	 * Volley queue that HandleApi posts the decision requests through.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * Sets only the context; list and mRequestQueue stay null.
	 */
	public SecondPageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so removals made after a server reply also
	 * change the caller's list.
	 */
	public SecondPageAdapter(List<FirstPageData> list, Context mContext, RequestQueue mRequestQueue) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.mRequestQueue = mRequestQueue;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are positions, so an item's id shifts down once an earlier order is removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * State 1 selects the appointment row and state 0 the timed row. Any other state returns the
	 * type left by the previous call; for example, a state 5 item read right after a state 1 item
	 * gets 1.
	 */
	@Override
	public int getItemViewType(int position) {
		if (list.get(position).getState() == 1) {
			type = 1;
		} else if (list.get(position).getState() == 0) {
			type = 0;
		}
		return type;
	}

	/**
	 * Two recycling pools, one for each of the values 0 and 1, so ListView only hands getView a
	 * convertView of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Computed once so the inflate branch, the holder cast and the bind step all agree on the
		// layout; a mismatch would make the getTag cast fail.
		final int type = getItemViewType(position);
		// Captured by the click listeners, which are rebound on every call so a recycled row's
		// buttons act on the position it now shows.
		final int number = position;
		if (convertView == null) {
			// Inflated with a null parent, so the inflater does not apply the root layout params
			// from the XML.
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.time_item, null);
				time = new ViewTime();
				time.tv_destination = (TextView) convertView.findViewById(R.id.tv_destination);
				time.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
				time.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
				time.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				time.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				time.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
				time.tv_time_right = (TextView) convertView.findViewById(R.id.tv_time_right);
				time.btn_accept = (Button) convertView.findViewById(R.id.btn_accept);
				time.btn_reject = (Button) convertView.findViewById(R.id.btn_reject);
				convertView.setTag(time);

				break;
			case 1:
				convertView = inflater.inflate(R.layout.appointment_item, null);
				appointment = new ViewAppointment();
				appointment.tv_destination = (TextView) convertView.findViewById(R.id.tv_destination);
				appointment.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
				appointment.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
				appointment.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				appointment.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
				appointment.tv_time_right = (TextView) convertView.findViewById(R.id.tv_time_right);
				appointment.btn_accept = (Button) convertView.findViewById(R.id.btn_accept);
				appointment.btn_reject = (Button) convertView.findViewById(R.id.btn_reject);
				convertView.setTag(appointment);
				break;
			}

		} else {
			switch (type) {
			case 0:
				time = (ViewTime) convertView.getTag();
				break;
			case 1:
				appointment = (ViewAppointment) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case 0:
			time.tv_destination.setText("目的地：" + list.get(position).getContent1());
			time.tv_product.setText("品名：" + list.get(position).getProduct());
			time.tv_weight.setText("重量：" + list.get(position).getWeight() + "Kg");
			time.tv_price.setText("出价：" + list.get(position).getBidprice() + "元");
			time.tv_distance.setText("距离：" + list.get(position).getDistance() + "m");
			time.tv_from.setText("寄件：" + list.get(position).getContent2());
			// The current-time text is shown as is, with no label prefix.
			time.tv_time_right.setText(list.get(position).getNowtime());

			time.btn_accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					// Grabbing a timed order (handletype 1) needs the int Sharedata returns for
					// auditingstate to be 1; otherwise only a message is shown and no request is
					// sent.
					if (Sharedata.getShareint(mContext, "auditingstate") == 1) {
						yes_Or_No_Accept(Sharedata.getSharedata(MyApplication.getApp(), "providerid"), "1", number, v);
					} else {
						Toast.makeText(mContext, "未完成身份审核无法抢单~", Toast.LENGTH_LONG).show();
					}
				}
			});

			// Declining a timed row sends handletype 0 and does not disable the button first.
			time.btn_reject.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					yes_Or_No_Accept(Sharedata.getSharedata(MyApplication.getApp(), "providerid"), "0", number, v);
				}
			});
			break;
		// Appointment rows send handletype 0 to decline and 2 to accept, with no audit check.
		case 1:
			appointment.tv_destination.setText("目的地：" + list.get(position).getContent1());
			appointment.tv_product.setText("品名：" + list.get(position).getProduct());
			appointment.tv_weight.setText("重量：" + list.get(position).getWeight() + "Kg");
			appointment.tv_time.setText("时间：" + list.get(position).getAftertime());
			appointment.tv_from.setText("寄件：" + list.get(position).getContent2());
			appointment.tv_time_right.setText(list.get(position).getNowtime());
			appointment.btn_reject.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					yes_Or_No_Accept(Sharedata.getSharedata(MyApplication.getApp(), "providerid"), "0", number, v);
				}
			});
			appointment.btn_accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					yes_Or_No_Accept(Sharedata.getSharedata(MyApplication.getApp(), "providerid"), "2", number, v);
				}
			});

		}
		return convertView;
	}

	private class ViewAppointment {
		private TextView tv_destination, tv_product, tv_weight, tv_time, tv_from, tv_time_right;
		private Button btn_accept, btn_reject;
	}

	private class ViewTime {
		private TextView tv_destination, tv_product, tv_weight, tv_price, tv_distance, tv_from, tv_time_right;
		private Button btn_accept, btn_reject;
	}

	/**
	 * 展示进入选项
	 */
	private void showExitGameAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();

		// The content is set after show() because an AlertDialog builds its own content view when
		// first shown and would replace one set earlier.
		Window window = dlg.getWindow();
		// 设置窗口里的内容,编辑框、按钮、文字
		window.setContentView(R.layout.altert_1);

		// 为按钮绑定点击事件监听器
		RelativeLayout ok = (RelativeLayout) window.findViewById(R.id.rt_alert_1_yes);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		RelativeLayout conback = (RelativeLayout) window.findViewById(R.id.rt_alert_1_no);
		conback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	// 接受或者拒绝接单
	public void yes_Or_No_Accept(String providerid, final String handletype, final int position, final View button) {
		// The reply arrives later, when position may point at another row, so it acts on the order
		// tapped.
		final FirstPageData order = list.get(position);
		// Runs when the response arrives; a null response or a nonzero errcode changes neither the
		// list nor the button. optInt yields 0 for a missing errcode, so a reply without one
		// counts as success.
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (null != response && response.optInt("errcode") == 0) {
					if (handletype.equals("0")) {
						button.setEnabled(true);
						Toast.makeText(mContext, "不接预约单", Toast.LENGTH_LONG).show();
						list.remove(order);
						notifyDataSetChanged();
					} else if (handletype.equals("2")) {
						button.setEnabled(true);
						// optInt gives 0 when state is absent, so such a reply takes the first
						// case and removes the row.
						int state = response.optInt("state");
						switch (state) {
						case 0:
							Toast.makeText(mContext, "接单成功，请立即致电寄件人核对订单信息并于约定时间内完成揽收", Toast.LENGTH_LONG).show();
							list.remove(order);
							break;
						// States 1, 3 and 4 keep the row without a message; the refresh after the
						// switch runs for every state.
						case 1:
							break;
						case 2:
							Toast.makeText(mContext, "订单已取消", Toast.LENGTH_LONG).show();

							list.remove(order);
							break;
						case 3:
							break;
						case 4:
							break;
						}
						notifyDataSetChanged();
					} else if (handletype.equals("1")) {
						button.setEnabled(true);
						int state = response.optInt("state");
						switch (state) {
						case 0:
							Toast.makeText(mContext, "抢单成功，请立即致电寄件人核对订单信息并于30分钟内完成揽收", Toast.LENGTH_LONG).show();
							list.remove(order);
							notifyDataSetChanged();

							break;
						case 1:
							Toast.makeText(mContext, "订单已被抢", Toast.LENGTH_LONG).show();

							list.remove(order);
							notifyDataSetChanged();
							break;
						case 2:
							Toast.makeText(mContext, "订单已取消", Toast.LENGTH_LONG).show();

							list.remove(order);
							notifyDataSetChanged();
							break;
						case 3:
							// Keeps the row and names its province from the order tapped.
							Toast.makeText(mContext, order.getProv() + "线路未设置，请到供应管理添加", Toast.LENGTH_LONG).show();
							notifyDataSetChanged();
							break;
						default:
							// An unrecognised state shows the raw JSON text and leaves the row in
							// place.
							Toast.makeText(mContext, "" + response.toString(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		// Sent as fields orderid, providerid and handletype, where handletype is 0 to decline, 1
		// to grab a timed order and 2 to accept an appointment.
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid", order.getOrderid());
		map.put("providerid", providerid);
		map.put("handletype", handletype);
		handleApi.PostJosn(Request.Method.POST, HttpUtil.yesOrno_Accept, map);
	}

}
