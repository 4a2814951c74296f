package com.v1.goodstowhich.mlistview;

/**
 * What a RefreshListView asks of its owner: fetch the list again after a pull down from the top,
 * or load more after a scroll to the bottom.
 */
public interface OnRefreshListener {
	/**
	 * Must end with hideHeaderView, or the list stays refreshing.
	 */
	void onDownPullRefresh();

	/**
	 * Must end with hideFooterView, or no further load starts.
	 */
	void onLoadingMore();
}
