/*
 * Lists generated records in a pull-to-refresh fragment and grows that list on each pull.
 * onCreateView stores the instance in the static danCom and calls initaldata, which wires the
 * listener, prepares the image loader and adds ten records. A pull runs a pull task that sleeps
 * about a second in the background. Then, on the main thread, it appends 15 or 20 more records
 * depending on the list's refresh type and redraws.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.sampledemo.view.PullToRefreshBase;
import com.example.sampledemo.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.image.ImageCripicture;
import com.v1.goodstowhich.list.comment;

import java.util.ArrayList;
import java.util.List;

public class DingdanComment extends Fragment{

	private View view;
	private List<comment> result= new ArrayList<comment>();
	
	private PullToRefreshListView pullView;
	private ListView mListView;
	private commmentAdapter adapter;
	/**
	 * Holds whichever instance last ran onCreateView. The pull task appends through it rather than
	 * through its own enclosing instance.
	 */
	public static DingdanComment danCom;
	private ImageLoader imageLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.comment_dingdan, container, false);
		danCom=this;
		initaldata();
		
		
		return view;
	}

	private void initaldata() {
		pullView=(PullToRefreshListView) view.findViewById(R.id.list_comment_dingdan);
		pullView.setOnRefreshListener(mOnrefreshListener);
		mListView=pullView.getRefreshableView();
		imageLoader=ImageCripicture.initImageLoader(getActivity(), imageLoader, "test");
		setdata(10);
	}
	
	/**
	 * Appends index records built from fixed strings plus the counter, then replaces the adapter.
	 * For example, 10 rows at start plus 15 after a type-1 pull gives 25, and a following type-2
	 * pull gives 45.
	 */
	public void setdata(int index) {
			for (int i = 0; i < index; i++) {
				comment comments=new comment();
					comments.setContent("正文" + i);
					comments.setDate("2015.02.0" + i);
					comments.setDanghao("100001" +i);
					result.add(comments);
			}
			adapter= new commmentAdapter();
			mListView.setAdapter(adapter);
	}
		
	
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pull pullTask=new pull();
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
			return  "StringTest";
		}

		@Override
		protected void onPostExecute(String result) {
			// Type 1 adds 15 rows and type 2 adds 20. Any other type only redraws the rows already
			// there.
			if (pullView.getRefreshType()==1) {
				danCom.setdata(15);
			}
			if (pullView.getRefreshType()==2) {
				danCom.setdata(20);
			}
			// When setdata ran just before this, adapter is the adapter it has just attached.
			adapter.notifyDataSetChanged();
			pullView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	private class commmentAdapter extends BaseAdapter {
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
			// A row is inflated only when no recycled view is offered. The tag keeps the holder so
			// reused rows skip the view lookups.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_dingdan_items, null);
				viewhodler = new ViewHolder();
				viewhodler.content = (TextView) view.findViewById(R.id.tv_comment_dingdan_content);
				viewhodler.dan = (TextView) view.findViewById(R.id.tv_comment_dangdan_dan);
				viewhodler.date = (TextView) view.findViewById(R.id.tv_comment_dingdan_date);
				viewhodler.grade=(RatingBar) view.findViewById(R.id.ratingbar_comment_dingdan);
				viewhodler.imgaeHide = (CircleImageView) view.findViewById(R.id.iv_comment_dingdan_hide);
				view.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) view.getTag();
			}
			// Text is set again on every bind because a recycled row still shows its previous
			// position's values.
			viewhodler.content.setText(result.get(position).getContent());
			viewhodler.dan.setText(result.get(position).getDanghao());
			viewhodler.date.setText(result.get(position).getDate());
			imageLoader.displayImage(result.get(position).getHide(), viewhodler.imgaeHide);
			
			viewhodler.imgaeHide.setImageResource(R.drawable.hide);
			return view;
		}
	}

	
	private class ViewHolder{
		private TextView content;
		private TextView dan;
		private TextView date;
		private CircleImageView imgaeHide;
		RatingBar grade;

	}
}
