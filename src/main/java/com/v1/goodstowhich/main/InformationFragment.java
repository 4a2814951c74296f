/*
 * Shows a paged list of information items fetched from the server and loads further pages when the
 * user pulls the PageListView. The refresh callback and the response handler share currentPage and
 * pages. The callback advances currentPage before requesting, and the handler stores the total
 * page count and rolls currentPage back when a request fails. Each page's items are appended to
 * info_List, which InfoAdapter reads directly, so notifyDataSetChanged is what makes new rows
 * appear. Analytics page start and end calls bracket the time the fragment is in the foreground.
 */
package com.v1.goodstowhich.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.v1.goodstowhich.list.InfoData;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.ui.InfoDetailsActivity;
import com.v1.goodstowhich.ui.PageListView;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationFragment extends Fragment{
	
	private PageListView pageListview;
	private RequestQueue mRequestQueue;
	/**
	 * Held by the fragment, not the view; the adapter holds this same list, so appending here and
	 * then notifying is how rows get added.
	 */
	private List<InfoData> info_List = new ArrayList<InfoData>();
	private InfoAdapter iAdapter = null;
	/**
	 * Stays 0 until the first successful reply, so a pull before then goes straight to the
	 * all-loaded branch because 1 < 0 is false.
	 */
	private int pages = 0; // 总页数
	private int currentPage = 1; // 当前页数
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.infor_mation, container, false);
		initaldata();
		return view;
	}
	
	 private void initaldata() {
		    pageListview = (PageListView) view.findViewById(R.id.list_info_mation);
			mRequestQueue = Volley.newRequestQueue(getActivity());
		    //刷新页面
			pageListview.setOnRefreshInterface(new PageListView.RefreshInterface() {
					@Override
					public void refreshData() {
						// Incremented only when the next page is requested. With pages = 3, pulls
						// load pages 2 and 3, and the next pull shows the all-loaded toast.
						if (currentPage < pages) {
							getInfoList(++currentPage);
							pageListview.isVisiable(true);
						} else {
							pageListview.isVisiable(false);
							Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			iAdapter = new InfoAdapter(getActivity(), info_List);
			pageListview.setAdapter(iAdapter);
			//加载infor数据
			if (info_List.isEmpty()) {
				getInfoList(1);
			}
		}
	 
	 @Override
		public void onResume() {
			super.onResume();
		    // onPageStart and onPageEnd use the same page name so the analytics library can pair
		    // them.
		    MobclickAgent.onPageStart("InformationFragment");
		}
	 
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("InformationFragment");
		}


	 private  void getInfoList(final int page){
		   HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson(){
		   @Override
		   public void Handle(JSONObject response) {
				super.Handle(response);
				// A failed page is asked for again on the next pull.
				if (response == null || response.optInt("errcode") != 0) {
					currentPage = Math.max(1, page - 1);
				}
				if (response != null) {
					if(response.optInt("errcode") == 0) {
						// pages is refreshed from every successful reply; an empty or missing data
						// array returns before any notify and leaves the list unchanged.
						pages = response.optInt("pages");
						JSONArray array = response.optJSONArray("data");
						if(null==array||array.length()<=0){
							return;
						}
						for (int i = 0; i < array.length(); i++) {
							InfoData data = new InfoData(); 
							// optString gives an empty string for a missing field, and getView
							// treats an empty detail as the signal to hide the details link.
							data.setTime(array.optJSONObject(i).optString("occurdatetime"));
							data.setTitle(array.optJSONObject(i).optString("title"));
							data.setContent(array.optJSONObject(i).optString("content"));
							data.setDetails(array.optJSONObject(i).optString("detail"));
							info_List.add(data);
						}
						iAdapter.notifyDataSetChanged();
				    }
				}else{
					// Only a null reply shows this network toast; a reply with a non-zero errcode
					// is dropped without a message after the page rollback above.
					Toast.makeText(getActivity(), "网络异常，请检查你的网络后再试",Toast.LENGTH_SHORT).show();
				}
			}
	    });
	     // Query string appended to HttpUtil.info; page 2 gives ?providerid=<stored id>&page=2,
	     // with the id read from shared data on each call.
	     String params = "?" + "providerid" + "=" + Sharedata.getSharedata(MyApplication.getApp(), "providerid") + "&" + "page" +"=" + page;
		 handleApi.GetJSon(HttpUtil.info,params);	
    }
	 
	 
	 private class InfoAdapter extends BaseAdapter{
		 private List<InfoData> infoList;
		 private  Context mContext;

		public InfoAdapter(Context mContext,
				List<InfoData> infoList) {
             this.infoList = infoList;
             this.mContext = mContext;
		  }

		@Override
		public int getCount() {
			return infoList.size();
		}
		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
              View view = convertView;
              ViewHolder viewHolder;
              // A row is inflated and its views cached in the tag only once; recycled rows reuse
              // the cached views through the holder.
              if(view==null){
            	  view = LayoutInflater.from(mContext).inflate(
        				R.layout.info_item, null);
        		  viewHolder = new ViewHolder();
        		  viewHolder.tvtitle = (TextView) view.findViewById(R.id.tv_title_info);
        		  viewHolder.tvcontent = (TextView) view.findViewById(R.id.tv_content_info);
        	      viewHolder.tvtime = (TextView) view.findViewById(R.id.tv_time_info);
        	      viewHolder.rl_look_details = (RelativeLayout) view.findViewById(R.id.rl_look_details);
        	      view.setTag(viewHolder);
              }else {
        			viewHolder = (ViewHolder) view.getTag();
        	  }
              viewHolder.tvtitle.setText(infoList.get(position).getTitle());
              viewHolder.tvcontent.setText(infoList.get(position).getContent());
              viewHolder.tvtime.setText(infoList.get(position).getTime());
              // Visibility is set on both branches and the listener replaced on every bind,
              // because a recycled row may still carry the state and listener of the item it
              // showed before.
              if(!infoList.get(position).getDetails().equals("")){
            	  viewHolder.rl_look_details.setVisibility(View.VISIBLE);
            	  viewHolder.rl_look_details.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), InfoDetailsActivity.class);
							// Reads the list at click time with the position captured in this
							// bind, passing the title and full detail text to InfoDetailsActivity.
							intent.putExtra("title", infoList.get(position).getTitle());
							intent.putExtra("details", infoList.get(position).getDetails());
							startActivity(intent);
						}
					});
              }else{
            	  viewHolder.rl_look_details.setVisibility(View.GONE);
              }
			return view;
		}
		 
	 }
	 
     
	 private class ViewHolder {
		 private TextView tvtitle;
		 private TextView tvcontent;
		 private TextView tvtime;
		 private RelativeLayout rl_look_details;
	 }
}
