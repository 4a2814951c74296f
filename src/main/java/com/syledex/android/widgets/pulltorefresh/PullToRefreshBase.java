package com.syledex.android.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a refreshable view T. Pulling down while T shows its start asks the listener to refresh,
 * pulling up while T shows its end asks for more; it stays refreshing until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int touchSlop;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Movements under the slop don't count as a pull.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This runs inside this constructor, before a subclass's own fields are set.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its first item, so that a pull down means refresh. */
	protected abstract boolean isReadyForPullDown();

	/** True when T shows its last item, so that a pull up means more. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// downY is taken here because onTouchEvent measures the pull from it.
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = event.getY() - downY;
			// The gesture is taken from T once it passes the slop in a direction T is ready for.
			// Nothing is taken while refreshing.
			return (dy > touchSlop && isReadyForPullDown()) || (-dy > touchSlop && isReadyForPullUp());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The decision is made only on lift. refreshing is set before the listener is called, so
		// further pulls are ignored until onRefreshComplete.
		if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && onRefreshListener != null) {
			float dy = event.getY() - downY;
			if (dy > touchSlop && isReadyForPullDown()) {
				refreshing = true;
				onRefreshListener.onPullDownToRefresh(this);
			} else if (-dy > touchSlop && isReadyForPullUp()) {
				refreshing = true;
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
		// Every event is consumed so that the UP arrives here.
		return true;
	}
}
