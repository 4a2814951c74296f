/*
 * Backs a list view of pending appointment orders: each row shows an icon, an order number and a
 * countdown, plus a phone button, a decline button and an accept button. Both decline and accept
 * go through yes_Or_No_Accept, which posts orderid, providerid and handletype ("0" to decline, "2"
 * to accept) through HandleApi on the adapter's Volley queue. An expired countdown triggers
 * yes_Or_No_Accept2 straight from getView instead. On errcode 0 the callbacks update CommentDB and
 * remove the order from the shared list, then redraw. Callers reload by calling clearDataList and
 * then addDataList.
 */
package com.v1.goodstowhich.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.sqlite.CommentDB;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CopyOfSecondPageAdapter extends BaseAdapter {
	private Context mContext;
	private RequestQueue mRequestQueue;
	private List<FirstPageData> list = new ArrayList<FirstPageData>();
	private ImageLoader mImageLoader;

	public CopyOfSecondPageAdapter(Context context) {
		mContext = context;
		mImageLoader = new ImageLoader(context);
		// One Volley queue per adapter, shared by every HandleApi request the two submit methods
		// build.
		mRequestQueue = Volley.newRequestQueue(mContext);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	// 加载更多后要往list集合中添加新数据
	public void addDataList(List<FirstPageData> secDataList) {
		// Null or empty input adds nothing, but the adapter is still notified below, so the view
		// always redraws.
		if (secDataList != null && secDataList.size() > 0) {
			for (int i = 0; i < secDataList.size(); i++) {
				list.add(secDataList.get(i));
			}
		}
		notifyDataSetChanged();
	}

	// 重新获取数据是要清除原来的数据
	public void clearDataList() {
		// This does not notify the view; callers follow it with addDataList, whose
		// notifyDataSetChanged redraws even when it is given null.
		if (list != null && list.size() > 0) {
			list.clear();
		}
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
		// The id is just the position, so ids shift whenever a callback removes a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewholder;
		// Recycled rows reuse the ViewHolder stored in their tag. New rows are inflated without a
		// parent, and their child views are looked up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_page_items, null);
			viewholder = new ViewHolder();
			viewholder.img_yuyue = (ImageView) convertView.findViewById(R.id.img_yuyue);
			viewholder.img_Icon = (CircleImageView) convertView.findViewById(R.id.img_Icon);
			viewholder.tv_home_order = (TextView) convertView.findViewById(R.id.tv_home_order);
			viewholder.tv_home_comment = (TextView) convertView.findViewById(R.id.tv_home_comment);
			viewholder.tv_home_time = (TextView) convertView.findViewById(R.id.tv_home_time);
			viewholder.tv_home_shoujian = (TextView) convertView.findViewById(R.id.tv_home_shoujian);
			viewholder.tv_home_chedan = (TextView) convertView.findViewById(R.id.tv_home_chedan);
			viewholder.call_Shoujian = (ImageView) convertView.findViewById(R.id.call_shoujian);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		String img_Icon = list.get(position).getImg_Url();
		if (img_Icon != null && !img_Icon.equals("")) {
			mImageLoader.DisplayImage(img_Icon, viewholder.img_Icon, false);
		}
		// The item's id field is passed as a drawable resource id for the appointment image.
		viewholder.img_yuyue.setImageResource(list.get(position).getId());
		viewholder.tv_home_order.setText(list.get(position).getOrderid());
		viewholder.tv_home_chedan.setText("不接");
		viewholder.tv_home_shoujian.setText("接收");
		// The phone number is read from list when the button is clicked, not when the row is
		// bound. ACTION_CALL starts the call directly, which needs the CALL_PHONE permission.
		viewholder.call_Shoujian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + list.get(position).getPhone()));
				mContext.startActivity(intent);
			}
		});
		viewholder.tv_home_chedan.setOnClickListener(new OnClickListener() {
			// These field initialisers run when the listener is created, so providerid is read
			// from Sharedata once per bind of this row.
			String orderid = list.get(position).getOrderid();
			String providerid = Sharedata.getSharedata(mContext, "providerid");
			String handleType = "0";

			@Override
			public void onClick(View v) {
				// Passes the position; yes_Or_No_Accept takes the order at it now, so the callback
				// acts on that order even if the list changes before the response arrives.
				yes_Or_No_Accept(providerid, handleType, position);
			}
		});
		// Same flow as the decline button, but with handleType "2", so the callback records the
		// acceptance time instead of deleting the order.
		viewholder.tv_home_shoujian.setOnClickListener(new OnClickListener() {
			String orderid = list.get(position).getOrderid();
			String providerid = Sharedata.getSharedata(mContext, "providerid");;
			String handleType = "2";
			@Override
			public void onClick(View v) {
				yes_Or_No_Accept(providerid, handleType,position);

			}
		});
		// 倒计时
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        // Both times are converted to whole seconds. For example, nowtime 12:10:00 and
        // nowtime_yuyue 12:08:00 give last = 120, shown as "02:00". If the first parse throws,
        // both stay 0, so last is 0 and the decline branch runs.
        long now = 0;  
        long after = 0;
        try {
        	after = sdf.parse(list.get(position).getNowtime()).getTime() / 1000;
        	now = sdf.parse(list.get(position).getNowtime_yuyue()).getTime() / 1000;
        } catch (ParseException e) {  
            e.printStackTrace();  
        }
        // The remaining seconds are shown only while positive; at zero or below, a decline request
        // is sent instead, and its callback drops the row so redraws stop posting it.
        long last = after-now;
        if(last>0){
        	 viewholder.tv_home_time.setText(getTimeFromInt(last));
        }else{
        	// 超时不接单处理
        	String providerid = Sharedata.getSharedata(mContext, "providerid");
        	String handleType = "0";
        	// Passes the order id captured now rather than the position; the callback drops the
        	// rows of that order from list and deletes it from CommentDB.
        	yes_Or_No_Accept2(providerid, handleType,list.get(position).getOrderid());
        }
		return convertView;
	}

	/**
	 * Holds one row's views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView tv_order;
		private CircleImageView img_Icon;
		private ImageView img_yuyue;
		private TextView tv_home_order, tv_home_chedan, tv_home_shoujian;
		private TextView tv_home_comment;
		private TextView tv_home_time;
		private ImageView call_Shoujian;
	}


	private void showExitGameAlert() {
		// The dialog is shown before its window's content is set to altert_1, which replaces the
		// builder's default layout.
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,
		window.setContentView(R.layout.altert_1);

		// 确认按钮（暂无操作）
		RelativeLayout ok = (RelativeLayout) window.findViewById(R.id.rt_alert_1_yes);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		RelativeLayout conback = (RelativeLayout) window.findViewById(R.id.rt_alert_1_no);
		conback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The cancel button closes the dialog without any other effect.
				dlg.cancel();
			}
		});

	}
	
	// 提交是否接单
	public void yes_Or_No_Accept(String providerid,final String handletype,final int position) {
		// The order is taken from list when the request is made, so the callback removes that
		// object by equality even if positions have shifted since.
		final FirstPageData order = list.get(position);
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
                    // optInt returns 0 when errcode is missing, so a response without that key is
                    // handled as success.
                    int errorcode = response.optInt("errcode");
                    if (errorcode == 0) {
                    	if(handletype.equals("0")){
                    		Toast.makeText(mContext, "不接预约单", Toast.LENGTH_LONG).show();
                            // The declined order is deleted from the local CommentDB as well as
                            // from the in-memory list.
                            CommentDB.getInstance().delete(order.getOrderid());
                            // 从内存集合中删除该元素
                            list.remove(order);
                            notifyDataSetChanged();
                    	}else if(handletype.equals("2")){
                    		Toast.makeText(mContext, "预约接单成功", Toast.LENGTH_LONG).show();
                    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
                            // The acceptance time is formatted from the device clock at the moment
                            // the response arrives, not when the button was pressed.
                            String nowtimeStr = sdf.format(new Date());  
                			// Stores the acceptance time in "yyyy-MM-dd HH:mm:ss", the same
                			// pattern getView uses to parse times.
                			CommentDB.getInstance().update(order.getOrderid(),nowtimeStr);
                			// 从内存集合中删除该元素
    						list.remove(order);
    						notifyDataSetChanged();
                			new FirstPageAdapter(mContext);
                			CommentDB.getInstance().select_All("1", "nowtime");
                            
                    	}
                    }
				}
			}
		});
		// Form fields sent to HttpUtil.yesOrno_Accept; providerid may be whatever Sharedata
		// returned at bind time.
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid", order.getOrderid());
		map.put("providerid", providerid);
		map.put("handletype", handletype);
		// The request runs asynchronously, so this method returns before the callback changes list
		// or CommentDB.
		handleApi.PostJosn(Request.Method.POST,HttpUtil.yesOrno_Accept, map);
	}
	
	// 提交是否接单（用于倒计时）
	public void yes_Or_No_Accept2(String providerid,final String handletype,final String orderid) {
		
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
                    int errorcode = response.optInt("errcode");
                    if (errorcode == 0) {
                    	if(handletype.equals("0")){
                    		Toast.makeText(mContext, "不接预约单", Toast.LENGTH_LONG).show();
                            CommentDB.getInstance().delete(orderid);
                            // Iterating backwards keeps the indexes still to be checked valid
                            // after each removal. Every row carrying this order id is removed,
                            // duplicates included.
                            for (int i = list.size() - 1; i >= 0; i--) {
                            	if (list.get(i).getOrderid().equals(orderid)) {
                            		list.remove(i);
                            	}
                            }
                    		notifyDataSetChanged();
                    	}else if(handletype.equals("2")){
                    		// getView only calls this method with "0". On "2" this branch updates
                    		// CommentDB but leaves list unchanged.
                    		Toast.makeText(mContext, "预约接单成功", Toast.LENGTH_LONG).show();
                    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
                            String nowtimeStr = sdf.format(new Date());  
                			CommentDB.getInstance().update(orderid,nowtimeStr);
                			new FirstPageAdapter(mContext);
                			CommentDB.getInstance().select_All("1", "nowtime");
                            
                    	}
                    }
				}
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid", orderid);
		map.put("providerid", providerid);
		map.put("handletype", handletype);
		handleApi.PostJosn(Request.Method.POST,HttpUtil.yesOrno_Accept, map);
	}

	public String getTimeFromInt(long time) {  
        String timeStr = null;  
        long hour = 0;  
        long minute = 0;  
        long second = 0;  
        // Zero or negative input yields the timeout text; getView only calls this with a positive
        // value.
        if (time <= 0){  
            timeStr = "已超时"; 
        }else {
            // Worked case: 125 gives day 0, hour 0, minute 2, second 5, which becomes "02:05".
            // Each part is padded to two digits. Day and hour are computed, but the returned
            // string holds only minutes and seconds.
            long day = time / (24 * 60 * 60);
            hour = (time - day * 24 * 60 * 60) / 3600;  
            minute = (time - day * 24 * 60 * 60 - hour * 3600) / 60;  
            second = time - day * 24 * 60 * 60 - hour * 3600 - minute * 60;  
            if (minute < 10) {  
                timeStr = "0" + minute;  
            } else {  
                timeStr = minute + "";  
            }  
            if (second < 10) {  
                timeStr = timeStr + ":" + "0" + second;  
            } else {  
                timeStr = timeStr + ":" + second;  
            }  
        }  
        return timeStr;  
    }  
}
