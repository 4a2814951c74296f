/*
 * Binds a list of order records to two row layouts, one for direct orders (state 0) and one for
 * appointment orders (state 1), reusing rows through tagged holder objects. Each row's buttons
 * start other screens with the order's data and its list position. yes_Or_No_Accept posts the
 * accept or reject choice to the server and, on a success reply, removes that order from the
 * shared list and refreshes the rows. The list is changed in place, so the adapter and any caller
 * holding the same list see one state.
 */
package com.v1.goodstowhich.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.main.CheDanActivity;
import com.v1.goodstowhich.ui.RuluActivity;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FirstPageAdapter extends BaseAdapter {
	/**
	 * Row type codes: they are compared against each record's state and double as the view type
	 * values, which must lie in 0 to ONLY_TWO_TYPE minus one.
	 */
	private static final int DIRECT_ACCEPT = 0;
	private static final int APPOINTMENT_ACCEPT = 1;
	private static final int ONLY_TWO_TYPE = 2;
	private RequestQueue mRequestQueue;
	private List<FirstPageData> list;
	private Context mContext;
	/**
	 * Kept across calls, so a record whose state is neither 0 nor 1 gets whatever type the
	 * previous call returned.
	 */
	private int type = 2;
	LayoutInflater inflater = null;
	/**
	 * Leaves list and mRequestQueue null, and getCount, getView and yes_Or_No_Accept all read list
	 * directly.
	 */
	public FirstPageAdapter(Context mContext){
		this.mContext = mContext;	
	}
	/**
	 * The list is held, not copied, so removals in yes_Or_No_Accept change the caller's list too.
	 */
	public FirstPageAdapter(List<FirstPageData> list, Context mContext,RequestQueue mRequestQueue){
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

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**获得Item类型*/
	@Override
	public int getItemViewType(int position) {
		if(list.get(position).getState()==APPOINTMENT_ACCEPT){
			type = APPOINTMENT_ACCEPT;
		}else if(list.get(position).getState()==DIRECT_ACCEPT){
			type = DIRECT_ACCEPT;
		}
		return type;
	}
	/**返回Type个数*/
	@Override
	public int getViewTypeCount() {
		// Android reuses a row only for a position of the same view type, which is what lets
		// getView cast the tag to the matching holder without checking.
		return ONLY_TWO_TYPE;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTime viewTime = null;
		ViewAppointment viewAppointment = null;
		// Copied into a local so the click listeners below can capture the position they were
		// bound for.
		int number = position;
		int type = getItemViewType(position);
		// A new row is inflated only when none is offered for reuse; its child views are looked up
		// once and stored in the tag.
		if(convertView==null){
			inflater = LayoutInflater.from(mContext);
			switch(type){
			case DIRECT_ACCEPT:
				convertView = inflater.inflate(R.layout.time_accept_item, null);
				viewTime = new ViewTime();
				viewTime.tv_orderid = (TextView)convertView.findViewById(R.id.tv_orderid);
				viewTime.tv_time_down = (TextView)convertView.findViewById(R.id.tv_time_down);
				viewTime.img_call = (ImageView)convertView.findViewById(R.id.img_call);
				viewTime.tv_destination = (TextView)convertView.findViewById(R.id.tv_destination);
				viewTime.tv_product = (TextView)convertView.findViewById(R.id.tv_product);
				viewTime.tv_weight = (TextView)convertView.findViewById(R.id.tv_weight);
				viewTime.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				viewTime.tv_from  = (TextView)convertView.findViewById(R.id.tv_from);
				viewTime.tv_time_right = (TextView)convertView.findViewById(R.id.tv_time_right);
				viewTime.btn_accept = (Button)convertView.findViewById(R.id.btn_accept);
				viewTime.btn_reject = (Button)convertView.findViewById(R.id.btn_reject);
				convertView.setTag(viewTime);
				break;
			case APPOINTMENT_ACCEPT:
				convertView = inflater.inflate(R.layout.appointment_accept_item, null);
				viewAppointment = new ViewAppointment();
				viewAppointment.tv_orderid = (TextView)convertView.findViewById(R.id.tv_orderid);
				viewAppointment.tv_time_down = (TextView)convertView.findViewById(R.id.tv_time_down);
				viewAppointment.img_call = (ImageView)convertView.findViewById(R.id.img_call);
				viewAppointment.tv_destination = (TextView)convertView.findViewById(R.id.tv_destination);
				viewAppointment.tv_product = (TextView)convertView.findViewById(R.id.tv_product);
				viewAppointment.tv_weight = (TextView)convertView.findViewById(R.id.tv_weight);
				viewAppointment.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				viewAppointment.tv_from = (TextView)convertView.findViewById(R.id.tv_from);
				viewAppointment.tv_time_right = (TextView)convertView.findViewById(R.id.tv_time_right);
				viewAppointment.btn_accept = (Button)convertView.findViewById(R.id.btn_accept);
				viewAppointment.btn_reject = (Button)convertView.findViewById(R.id.btn_reject);
				convertView.setTag(viewAppointment);
				break;
			}
		}else{
			// A reused row already carries the holder for this type, so only the tag is read.
			switch(type){
			case DIRECT_ACCEPT:
				viewTime = (ViewTime)convertView.getTag();
				break;
			case APPOINTMENT_ACCEPT:
				viewAppointment = (ViewAppointment)convertView.getTag();
				break;
			}
		}
		switch(type){
		case DIRECT_ACCEPT:
			viewTime.tv_orderid.setText("订单号："+list.get(position).getOrderid());	
			viewTime.tv_destination.setText("目的地："+list.get(position).getContent1());
			viewTime.tv_product.setText("品名："+list.get(position).getProduct());
			viewTime.tv_weight.setText("重量："+list.get(position).getWeight()+"Kg");
			viewTime.tv_price.setText("出价："+list.get(position).getBidprice()+"元");
			viewTime.tv_from.setText("寄件："+list.get(position).getContent2());
			// Drops the last three characters of the time string; a null value or one shorter than
			// three characters throws here.
			String timer2 = list.get(position).getNowtime();
			String time_now = timer2.substring(0, timer2.length()-3);
			viewTime.tv_time_right.setText(time_now);
			/**规则接单*/
			viewTime.btn_accept.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Sends a fresh record holding only the order id, product, weight, bid price
					// and province, city and district fields, plus the row position under
					// "number".
					Intent intent = new Intent(mContext,RuluActivity.class);
					FirstPageData fd = new FirstPageData();
					fd.setOrderid(list.get(number).getOrderid());
					fd.setProduct(list.get(number).getProduct());
					fd.setWeight(list.get(number).getWeight());
					fd.setBidprice(list.get(number).getBidprice());
					fd.setProv(list.get(number).getProv());
					fd.setCity(list.get(number).getCity());
					fd.setDist(list.get(number).getDist());
					intent.putExtra("data", fd);
					intent.putExtra("number", number);
					mContext.startActivity(intent);
				}
			});
			/**撤单*/
			viewTime.btn_reject.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The reject screen gets the order id, the position and a usertype of "1"
					// inside a bundle stored under the key "chedan".
					Intent intent_CD = new Intent(mContext, CheDanActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderid", list.get(number).getOrderid());
					bundle.putInt("number",number);
					bundle.putString("usertype","1");
					intent_CD.putExtra("chedan", bundle);
					mContext.startActivity(intent_CD);
				}
			});
			viewTime.img_call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// ACTION_CALL dials at once without showing the dialer, and Android requires
					// the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+list.get(number).getPhone()));
					mContext.startActivity(intent);
				}
			});
			// 接单倒计时：截止时间减去接单时间（秒）
			if(list.get(position).getAccepttime()!=null&&list.get(position).getAccepttimeafter()!=null){
				long starttime = 0;
				long endtime = 0;
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date d = sdf.parse(list.get(position).getAccepttimeafter());
					Date d1 = sdf.parse(list.get(position).getAccepttime());
					starttime=d.getTime()/1000;
					endtime = d1.getTime()/1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// If either string fails to parse, its value stays 0, so the difference is wrong
				// and may fall to zero or below, which shows as timed out.
				long above = starttime - endtime;
				String time_down = getTimeFromInt(above);
				viewTime.tv_time_down.setText(time_down);
			}
			
			break;
		case APPOINTMENT_ACCEPT:
			viewAppointment.tv_orderid.setText("订单号："+list.get(position).getOrderid());	
			viewAppointment.tv_destination.setText("目的地："+list.get(position).getContent1());
			viewAppointment.tv_product.setText("品名："+list.get(position).getProduct());
			viewAppointment.tv_weight.setText("重量："+list.get(position).getWeight()+"Kg");
			// Unlike the direct row, this row shows the appointment time instead of a price.
			viewAppointment.tv_time.setText("时间："+list.get(position).getAftertime());
			viewAppointment.tv_from.setText("寄件："+list.get(position).getContent2());
			String timer = list.get(position).getNowtime();
			String time_now1 = timer.substring(0, timer.length()-3);
			viewAppointment.tv_time_right.setText(time_now1);
			/**不接预约单*/
			viewAppointment.btn_reject.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent_CD = new Intent(mContext, CheDanActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderid", list.get(number).getOrderid());
					bundle.putInt("number",number);
					bundle.putString("usertype","1");
					intent_CD.putExtra("chedan", bundle);
					mContext.startActivity(intent_CD);
				}
			});
			/**接预约单*/
			viewAppointment.btn_accept.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext,RuluActivity.class);
					FirstPageData fd = new FirstPageData();
					fd.setOrderid(list.get(number).getOrderid());
					fd.setProduct(list.get(number).getProduct());
					fd.setWeight(list.get(number).getWeight());
					fd.setBidprice(list.get(number).getBidprice());
					fd.setProv(list.get(number).getProv());
					fd.setCity(list.get(number).getCity());
					fd.setDist(list.get(number).getDist());
					intent.putExtra("data", fd);
					intent.putExtra("number", number);
					mContext.startActivity(intent);
				}
			});
			viewAppointment.img_call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+list.get(number).getPhone()));
					mContext.startActivity(intent);
				}
			});
			// 接单倒计时：截止时间减去接单时间（秒）
			if(list.get(position).getAccepttime()!=null&&list.get(position).getAccepttimeafter()!=null){
				long starttime = 0;
				long endtime = 0;
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date d = sdf.parse(list.get(position).getAccepttimeafter());
					Date d1 = sdf.parse(list.get(position).getAccepttime());
					starttime=d.getTime()/1000;
					endtime = d1.getTime()/1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long above = starttime - endtime;
				String time_down = getTimeFromInt(above);
				viewAppointment.tv_time_down.setText(time_down);
			}
			break;
		}
		return convertView;
	}

	
	/**
	 * Holds the child views of a direct order row so getView does not look them up again on reuse.
	 */
	private class ViewTime{
		private TextView tv_orderid;
		private TextView tv_time_down;
		private TextView tv_destination;
		private TextView tv_product;
		private TextView tv_weight;
		private TextView tv_price;
		private TextView tv_from;
		private TextView tv_time_right;
		private Button btn_accept;
		private Button btn_reject;
		private ImageView img_call;
	}
	/**
	 * Same as ViewTime but with a time field in place of the price field.
	 */
	private class ViewAppointment{
		private TextView tv_orderid;
		private TextView tv_time_down;
		private TextView tv_destination;
		private TextView tv_product;
		private TextView tv_weight;
		private TextView tv_time;
		private TextView tv_from;
		private TextView tv_time_right;
		private Button btn_accept;
		private Button btn_reject;
		private ImageView img_call;
	}
	
	/**
	 * 请求服务器：是否接单
	 * @param providerid：快递员的id
	 * @param handletype: 0：不接单，2:预约Or直单接单，1:竞价or规则单接单
	 */
	public void yes_Or_No_Accept(String providerid, final String handletype, final int position){
			// The reply may come after the list has changed, so it acts on this order, not the position.
			final FirstPageData order = list.get(position);
			// Runs Handle when the reply arrives; nothing in the list changes unless errcode is 0.
			HandleApi api = new HandleApi(mRequestQueue, new HandleJson(){
				public void Handle(JSONObject response) {
					super.Handle(response);
					if(response!=null){
						// A missing errcode reads as 0 through optInt, so it is handled as
						// success.
						int errCode = response.optInt("errcode");
						if(errCode==0){
							if(handletype.equals("0")){
								Toast.makeText(mContext, "不接预约单", Toast.LENGTH_LONG).show();
								list.remove(order);
								notifyDataSetChanged();
							}else if(handletype.equals("2")){
								Toast.makeText(mContext, "接单成功，请立即致电寄件人核对订单信息并于约定时间内完成揽收", Toast.LENGTH_LONG).show();
								list.remove(order);
								notifyDataSetChanged();
							}else if(handletype.equals("1")){
								// Only states 0, 1 and 2 remove the order; any other state leaves
								// the row and shows no message.
								int code = response.optInt("state");
								switch(code){
								case 0:
									Toast.makeText(mContext, "抢单成功，请立即致电寄件人核对订单信息并于30分钟内完成揽收", Toast.LENGTH_LONG).show();
									list.remove(order);
									notifyDataSetChanged();
									break;
								case 1:
									Toast.makeText(mContext, "表示订单已被抢", Toast.LENGTH_LONG).show();
									list.remove(order);
									notifyDataSetChanged();
									break;
								case 2:
									Toast.makeText(mContext, "订单已取消", Toast.LENGTH_LONG).show();
									list.remove(order);
									notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
			});
			// The order id comes from the captured record, so the request names the same order
			// that the reply later removes.
			Map<String, String> params;
			params = new HashMap<String,String>();
			params.put("orderid", order.getOrderid());
			params.put("providerid", providerid);
			params.put("handletype", handletype);
			api.PostJosn(Request.Method.POST, HttpUtil.yesOrno_Accept, params);
	}

	/**
	 * long类型的秒数转化成指定时间格式
	 * @param time： 倒计时
	 * @return
	 */
	public String getTimeFromInt(long time){
		String theTime = "";
		if(time<=0){
			theTime = "已超时";
		}else{
			// Splits the seconds into fields; for 3725 that gives hour 1, minute 2, second 5, and
			// for 125 it gives minute 2, second 5.
			long day = time/(3600*24);
			long hour = ( time / 3600 ) % 24;
			long miu = ( time / 60 ) % 60;
			long sec = ( time / 1 ) % 60;
			String hourStr = (hour<10)?"0"+hour:""+hour;
			String miuStr = (miu<10)?"0"+miu:""+miu;
			String secStr = (sec<10)?"0"+sec:""+sec;
			// Hours appear only when non-zero, so 3725 shows "01:02:05" and 125 shows "02:05",
			// each field padded to two digits.
			theTime = (hour>0)?hourStr+":"+miuStr+":"+secStr:miuStr+":"+secStr;
		}
		return theTime;
	}
	
}
