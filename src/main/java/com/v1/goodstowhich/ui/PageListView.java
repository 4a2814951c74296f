/*
 * A ListView that asks its owner for more data whenever scrolling stops with the last row in view.
 * onScroll records how far down the visible window reaches. onScrollStateChanged compares that
 * with the item count, sets the footer's visibility from the isVisiable flag and calls the
 * registered RefreshInterface. Owners must call setOnRefreshInterface before the user can reach
 * the bottom, and they use isVisiable to decide whether the footer shows on the next such stop.
 */
package com.v1.goodstowhich.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.v1.goodstowhich.R;

public class PageListView extends ListView implements AbsListView.OnScrollListener {

	private int total;
	private View footer;
	private int totalItemCount;
	private boolean isVisiable=false;
	public PageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		

	}

	public PageListView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The footer is added once per instance and starts hidden; the view listens to its own
	 * scrolling.
	 */
	private void initView(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.footer, null);
		this.addFooterView(footer);
		footer.findViewById(R.id.ll_footer).setVisibility(View.GONE);
		this.setOnScrollListener(this);
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// total is the count of rows up to the last visible one. With first row 5 and 10 visible,
		// total is 15, which equals a totalItemCount of 15 only at the bottom. The footer is
		// counted as one of those rows.
		this.total = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer state is applied before refreshData runs, so it reflects the flag the owner
		// set on the previous call.
		if (total == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			
			if(isVisiable){
				footer.findViewById(R.id.ll_footer).setVisibility(View.VISIBLE);
			}else{
				footer.findViewById(R.id.ll_footer).setVisibility(View.GONE);
			}
			refreshInterface.refreshData();
			
		}
	}

	/**
	 * 刷新数据接口
	 */
	public interface RefreshInterface {
		public void refreshData();
	}

	private RefreshInterface refreshInterface;

	public void isVisiable(boolean isVisi){
		this.isVisiable = isVisi;
	}
	public void setOnRefreshInterface(RefreshInterface refreshInterface) {
		this.refreshInterface = refreshInterface;
	}

}
