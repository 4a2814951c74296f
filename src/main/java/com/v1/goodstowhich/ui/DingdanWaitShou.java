/*
 * Shows a pull-to-refresh list of orders awaiting receipt, and each order row holds its own nested
 * list of line items. onCreateView inflates the layout, and initaldata wires the refresh listener,
 * sets up the image loader and fills the shared result list with ten generated orders through
 * setdata. WaitSAdapter reads result by position. For every row it binds, it builds five sample
 * WaitShouhuo2 entries and hands them to a fresh WaitSAdapter2. A pull starts a pull task, which
 * waits about a second off the main thread, then redraws the outer list and ends the refresh.
 */
package com.v1.goodstowhich.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sampledemo.view.PullToRefreshBase;
import com.example.sampledemo.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.image.ImageCripicture;
import com.v1.goodstowhich.list.WaitShouhuo2;
import com.v1.goodstowhich.list.WaitShowhuo;
import com.v1.goodstowhich.util.MyListView;

import java.util.ArrayList;
import java.util.List;

public class DingdanWaitShou extends Fragment {
	private View view;
	private ListView mListView;
	/**
	 * Backing list shared by setdata, which appends to it, and WaitSAdapter, which reads it by
	 * position. It must be filled before the list draws.
	 */
	private List<WaitShowhuo> result = new ArrayList<WaitShowhuo>();
	private WaitSAdapter adapter;
	/**
	 * Reassigned on every outer row bind, so it only refers to the nested adapter of the most
	 * recently bound row.
	 */
	private WaitSAdapter2 adapter2;
	private ImageLoader imageLoader;
	private PullToRefreshListView pullView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wait_shouhuo, container, false);
		initaldata();
		return view;

	}

	private void initaldata() {
		pullView = (PullToRefreshListView) view
				.findViewById(R.id.list_waitshowhuo_dingdan);
		pullView.setOnRefreshListener(mOnrefreshListener);
		mListView = pullView.getRefreshableView();
		// Must be set before any row binds, because getView calls displayImage on it for every
		// row.
		imageLoader = ImageCripicture.initImageLoader(getActivity(),
				imageLoader, "test");
		// Cleared first because result outlives the view. Without this, a recreated view would
		// stack ten more orders on top of the old ones.
		result.clear();
		setdata(10);
	}

	/**
	 * Appends index generated orders numbered by i from 0 to index-1, then installs a new outer
	 * adapter. For example, index 10 gives order numbers "10111110" through "10111119" and counts
	 * "共0单" through "共9单". It does not clear result itself.
	 */
	public void setdata(int index) {
		for (int i = 0; i < index; i++) {
			WaitShowhuo waitq = new WaitShowhuo();
			waitq.setDan("1011111" + i);
			waitq.setDatatime("2015.02.0" + i);
			waitq.setMoney("实付" + i + ".00元");
			waitq.setCount("共" + i + "单");
			result.add(waitq);
		}
		adapter = new WaitSAdapter();
		mListView.setAdapter(adapter);

	}

	private class WaitSAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewhodler;
			// Child views are looked up only when no recycled row is offered. A recycled row
			// reuses the holder stored in its tag, which saves repeated findViewById calls.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.wait_showhuo_dingdan_tems, null);
				viewhodler = new ViewHolder();
				viewhodler.dan = (TextView) view
						.findViewById(R.id.tv_waitshouhuo_dangdan_dan);// 单号
				viewhodler.date = (TextView) view
						.findViewById(R.id.tv_waitshouhuo_dingdan_date);// 日期
				viewhodler.conut = (TextView) view
						.findViewById(R.id.tv_waits_count);// 单数
				viewhodler.money = (TextView) view
						.findViewById(R.id.tv_waits_money);
				// 总钱数
				viewhodler.imgaeHide = (CircleImageView) view
						.findViewById(R.id.iv_waitshouhuo_dingdan_hide);// 展开隐藏按钮
				viewhodler.listItems = (MyListView) view
						.findViewById(R.id.list_waitshouhuo_item);// 展开条目list
				view.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) view.getTag();
			}
			viewhodler.dan.setText(result.get(position).getDan());
			viewhodler.date.setText(result.get(position).getDatatime());
			viewhodler.conut.setText(result.get(position).getCount());
			viewhodler.money.setText(result.get(position).getMoney());

			imageLoader.displayImage(result.get(position).getImagehide(),
					viewhodler.imgaeHide);
			viewhodler.imgaeHide.setImageResource(R.drawable.hide);
			// Each bind builds five sample line items, "好累啊0" to "好累啊4" with amounts 0.00 to 4.00.
			// The nested list then gets an adapter of its own.
			if (result.get(position) != null) {
				List<WaitShouhuo2> result2 = new ArrayList<WaitShouhuo2>();
				for (int i = 0; i < 5; i++) {
					WaitShouhuo2 waits2 = new WaitShouhuo2();
					waits2.setContent("好累啊" + i);
					waits2.setMoney(i + ".00");
					result2.add(waits2);
				}

				adapter2 = new WaitSAdapter2(result2);
				viewhodler.listItems.setAdapter(adapter2);
				return view;
			} else {
				return view;
			}

		}

	}

	private class ViewHolder {
		private TextView dan;// 单号
		private TextView date;// 日期
		private TextView conut;// 单数
		private TextView money;// 总钱数
		private CircleImageView imgaeHide;// 展开隐藏按钮
		private MyListView listItems;// 展开条目list
	}

	/**
	 * Adapter for one order's nested line-item list. It keeps the list reference it was
	 * constructed with.
	 */
	private class WaitSAdapter2 extends BaseAdapter {
		private List<WaitShouhuo2> results;

		public WaitSAdapter2(List<WaitShouhuo2> results) {
			this.results = results;
		}

		@Override
		public int getCount() {
			return results.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Holder viewhodler;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.wait_shouhuo_dingdan_tems2, null);
				viewhodler = new Holder();
				viewhodler.content = (TextView) view
						.findViewById(R.id.tv_waitshouhuo_item2_content);// 条目内容
				viewhodler.money2 = (TextView) view
						.findViewById(R.id.tv_waitshouhuo_item2_money);// 钱数
				view.setTag(viewhodler);
			} else {
				viewhodler = (Holder) view.getTag();
			}
			viewhodler.money2.setText(results.get(position).getMoney());
			viewhodler.content.setText(results.get(position).getContent());
			return view;
		}
	}

	private class Holder {
		private TextView content;// 内容
		private TextView money2;// 钱数
	}

	/**
	 * Each pull creates a new task instance, because an AsyncTask can be executed only once.
	 */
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
			pullView.getRefreshType();
			pullView.getRefreshType();
			adapter.notifyDataSetChanged();
			pullView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
