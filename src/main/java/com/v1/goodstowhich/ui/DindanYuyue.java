/*
 * Shows a pull-to-refresh list of generated records inside a fragment. onCreateView inflates the
 * layout and calls initaldata, which wires the refresh listener, takes the inner ListView,
 * prepares the image loader and seeds ten records through setdata. A pull starts a pull task that
 * waits about a second off the main thread, then redraws the list and ends the refresh without
 * adding rows. Each row's btnno area opens a custom dialog built by showExitGameAlert.
 */
package com.v1.goodstowhich.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sampledemo.view.PullToRefreshBase;
import com.example.sampledemo.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.image.ImageCripicture;
import com.v1.goodstowhich.list.Yuyue;

import java.util.ArrayList;
import java.util.List;

public class DindanYuyue extends Fragment{

	private View view;
	/**
	 * Backing list for the adapter. setdata only appends to it and nothing here removes entries,
	 * so each call makes it longer.
	 */
	private List<Yuyue> result= new ArrayList<Yuyue>();
	
	private PullToRefreshListView pullView;
	private ListView mListView;
	private YuyuetAdapter adapter;
	
	private ImageLoader imageLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.yuyue_dingdan, container, false);
		initaldata();
		
		return view;
	}
	private void initaldata() {
		pullView=(PullToRefreshListView) view.findViewById(R.id.list_yuyue_dingdan);
		pullView.setOnRefreshListener(mOnrefreshListener);
		mListView=pullView.getRefreshableView();
		// The loader has to exist before setdata attaches the adapter, because getView uses it for
		// every bound row.
		imageLoader = ImageCripicture.initImageLoader(getActivity(), imageLoader, "test");
		setdata(10);

	}
	/**
	 * Appends index records whose text fields are fixed strings with the loop counter added, so
	 * index 10 adds counters 0 through 9. It then attaches a fresh adapter, and all of this runs
	 * on the caller's thread.
	 */
	public void setdata(int index) {
		for (int i = 0; i < index; i++) {
			Yuyue yuyues=new Yuyue();
			yuyues.setContent("正文" + i);
			yuyues.setDate("2015.02.0" + i);
			yuyues.setPhone("1896012345" +i);
			result.add(yuyues);
	}
		// Setting a new adapter, instead of notifying the old one, makes the ListView rebuild
		// every row from result.
		adapter= new YuyuetAdapter();
		mListView.setAdapter(adapter);
	}
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A new task is created for each pull because an AsyncTask instance can be executed
			// only once.
			pull pullTask=new pull();
			pullTask.execute();
		}
	};
	class pull extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// An interruption is swallowed, so the task still returns and the refresh still
				// ends.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return  "StringTest";
		}

		@Override
		protected void onPostExecute(String result) {
			if (pullView.getRefreshType()==1) {

			}
			if (pullView.getRefreshType()==2) {

			}
			// onPostExecute runs on the main thread, so the adapter and the list view can be
			// touched here.
			adapter.notifyDataSetChanged();
			pullView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	private class YuyuetAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return result.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the record, so callers that need the data must read
			// result directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewhodler;
			// A row is inflated only when no recycled view is offered. The holder stored in the
			// tag lets reused rows skip the findViewById lookups.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.yuyue_dingdan_items, null);
				viewhodler = new ViewHolder();
				viewhodler.content = (TextView) view.findViewById(R.id.tv_yuyue_dingdan_content);
				viewhodler.dan = (TextView) view.findViewById(R.id.tv_yuyue_dangdan_dan);
				viewhodler.date = (TextView) view.findViewById(R.id.tv_yuyue_dingdan_date);
				viewhodler.phone = (ImageView) view.findViewById(R.id.tv_yuyue_phone);
				viewhodler.imgaeHide = (CircleImageView) view.findViewById(R.id.iv_yuyue_dingdan_hide);
				viewhodler.btnyes=(RelativeLayout) view.findViewById(R.id.btn_yuyue_yes);
				viewhodler.btnno=(RelativeLayout) view.findViewById(R.id.btn_yuyue_no);
				viewhodler.rtenbale=(RelativeLayout) view.findViewById(R.id.rt_yuyue_enable);
				view.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) view.getTag();
			}
			// Row state is set again on every call because a recycled row keeps whatever its
			// previous position left on it.
			viewhodler.rtenbale.setEnabled(false);
			viewhodler.content.setText(result.get(position).getContent());
			viewhodler.dan.setText(result.get(position).getDan());
			viewhodler.date.setText(result.get(position).getDate());
			imageLoader.displayImage(result.get(position).getImagehide(), viewhodler.imgaeHide);
			
			viewhodler.imgaeHide.setImageResource(R.drawable.hide);
			// A new listener is attached on each bind and replaces the one a recycled row was
			// carrying.
			viewhodler.btnno.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					showExitGameAlert();
				}
			});
			return view;
		}
	}

	
	private class ViewHolder{
		private TextView content;
		private TextView dan;
		private TextView date;
		private ImageView phone;
		private CircleImageView imgaeHide;
		private RelativeLayout btnyes;
		private RelativeLayout btnno;
		private RelativeLayout rtenbale;
	}
	private void showExitGameAlert(){
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		// show() runs before setContentView so that the custom layout replaces the content the
		// dialog installs when it is shown. The buttons are then looked up inside that layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.altert_1);
		RelativeLayout ok=(RelativeLayout) window.findViewById(R.id.rt_alert_1_yes);
		ok.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
			}
		});
		RelativeLayout conback=(RelativeLayout) window.findViewById(R.id.rt_alert_1_no);
		conback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// dlg is final so this listener can capture it; cancel() dismisses the dialog.
				dlg.cancel();
				
				
			}
		});
	}
}
