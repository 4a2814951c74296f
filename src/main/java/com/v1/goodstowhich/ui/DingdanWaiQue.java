/*
 * Lists generated records in a pull-to-refresh fragment and lets each row open one of two
 * activities. initaldata wires the listener, prepares the image loader, clears the list and calls
 * setdata. setdata fills the list on a background thread and then posts a message so the handler
 * attaches the adapter on its own thread. A pull sleeps about a second off the main thread, then
 * redraws without adding rows. The btnyes area starts RuluActivity with the row's dan value and
 * position, and btnno starts Cancellation.
 */
package com.v1.goodstowhich.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.v1.goodstowhich.list.FirstPageData;
import com.v1.goodstowhich.list.WaitQuehuo;

import java.util.ArrayList;
import java.util.List;

public class DingdanWaiQue extends Fragment {
	private View view;
	private List<WaitQuehuo> result = new ArrayList<WaitQuehuo>();

	private PullToRefreshListView pullView;
	private ListView mListView;
	private WaitQtAdapter adapter;

	private ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wait_quhuo, container, false);
		initaldata();

		return view;
	}

	private void initaldata() {
		pullView = (PullToRefreshListView) view
				.findViewById(R.id.list_waitquhuo_dingdan);
		pullView.setOnRefreshListener(mOnrefreshListener);
		mListView = pullView.getRefreshableView();
		imageLoader = ImageCripicture.initImageLoader(getActivity(),
				imageLoader, "test");
		// Clearing first means that a second onCreateView on the same fragment does not add a
		// duplicate set of ten.
		result.clear();
		setdata(10);

	}

	/**
	 * index is final so the background Runnable can read it. Only the list is filled on that
	 * thread; the adapter is not touched there.
	 */
	public void setdata(final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < index; i++) {
					WaitQuehuo waitq = new WaitQuehuo();
					waitq.setContent("正文" + i);
					waitq.setDate("2015.02.0" + i);
					waitq.setPhone("1896012345" + i);
					result.add(waitq);
				}
				// The message carries no data. Its arrival alone signals that filling has
				// finished.
				Message message=new Message();
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that constructed
	 * the fragment, normally the main thread, where setting an adapter is allowed.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A new adapter is built for each message, so the ListView rebuilds every row from
			// result.
			adapter = new WaitQtAdapter();
			mListView.setAdapter(adapter);
		}
		
	};
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pull pullTask = new pull();
			pullTask.execute();
		}
	};

	class pull extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return "StringTest";
		}

		@Override
		protected void onPostExecute(String result) {
			if (pullView.getRefreshType() == 1) {

			}
			if (pullView.getRefreshType() == 2) {

			}
			// Runs on the main thread. adapter is the one set by the latest handleMessage.
			adapter.notifyDataSetChanged();
			pullView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class WaitQtAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewhodler;
			// A row is inflated only when no recycled view is offered. The holder kept in the tag
			// spares the eight lookups on reuse.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.wait_quhuo_dingdan_tems, null);
				viewhodler = new ViewHolder();
				viewhodler.content = (TextView) view
						.findViewById(R.id.tv_waitq_dingdan_content);
				viewhodler.dan = (TextView) view
						.findViewById(R.id.tv_waitq_dangdan_dan);
				viewhodler.date = (TextView) view
						.findViewById(R.id.tv_waitq_dingdan_date);
				viewhodler.phone = (ImageView) view
						.findViewById(R.id.tv_waitq_phone);
				viewhodler.imgaeHide = (CircleImageView) view
						.findViewById(R.id.iv_waitq_dingdan_hide);
				viewhodler.btnyes = (RelativeLayout) view
						.findViewById(R.id.btn_waitq_yes);
				viewhodler.btnno = (RelativeLayout) view
						.findViewById(R.id.btn_waitq_no);
				viewhodler.rtenbale = (RelativeLayout) view
						.findViewById(R.id.rt_waitq_enable);
				view.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) view.getTag();
			}
			viewhodler.content.setText(result.get(position).getContent());
			viewhodler.dan.setText(result.get(position).getDan());
			viewhodler.date.setText(result.get(position).getDate());
			imageLoader.displayImage(result.get(position).getImagehide(),
					viewhodler.imgaeHide);

			viewhodler.imgaeHide.setImageResource(R.drawable.hide);
			viewhodler.btnyes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), RuluActivity.class);
					// The order id sent along is the row's dan value. This putExtra overload needs
					// FirstPageData to be Serializable or Parcelable.
					FirstPageData data = new FirstPageData();
					data.setOrderid(result.get(position).getDan());
					intent.putExtra("data", data);
					// Sends the row index, so tapping the third row sends 2.
					intent.putExtra("number", position);
					startActivity(intent);
				}
			});
			viewhodler.btnno.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Starts Cancellation with no extras, so it gets nothing about which row was
					// tapped.
					startActivity(new Intent(getActivity(),Cancellation.class));
				}
			});
			return view;
		}
	}

	private class ViewHolder {
		private TextView content;
		private TextView dan;
		private TextView date;
		private ImageView phone;
		private CircleImageView imgaeHide;
		private RelativeLayout btnyes;
		private RelativeLayout btnno;
		private RelativeLayout rtenbale;
	}

}
