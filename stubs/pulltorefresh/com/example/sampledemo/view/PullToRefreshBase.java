package com.example.sampledemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the outside pull-to-refresh widget, which can't be had: a vertical layout around
 * one refreshable view. Pulling the view down from its top (refresh type 1) or up from its bottom
 * (refresh type 2) far enough calls the listener once, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private final int slop;
	private final int distance;
	private OnRefreshListener listener;
	private boolean refreshing;
	private int refreshType;
	private int pulling;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		distance = (int) (60 * context.getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the view shows its first row at the top, so that a pull down starts a refresh. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the view shows its last row at the bottom, so that a pull up starts a refresh. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 1 when the last refresh came from a pull down, 2 from a pull up. */
	public int getRefreshType() {
		return refreshType;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
			float dy = ev.getY() - startY;
			if (dy > slop && isReadyForPullDown()) {
				pulling = 1;
			} else if (dy < -slop && isReadyForPullUp()) {
				pulling = 2;
			}
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		float dy = ev.getY() - startY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0) {
				onInterceptTouchEvent(ev);
			}
			if (pulling != 0) {
				scrollTo(0, (int) -dy / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			boolean far = pulling == 1 ? dy >= distance : -dy >= distance;
			if (pulling != 0 && far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				refreshing = true;
				refreshType = pulling;
				if (listener != null) {
					listener.onRefresh();
				}
			}
			pulling = 0;
			return true;
		default:
			return true;
		}
	}
}
