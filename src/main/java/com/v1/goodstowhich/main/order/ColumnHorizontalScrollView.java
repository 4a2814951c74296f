package com.v1.goodstowhich.main.order;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The scrolling tab strip of the order screen: shows the left shade while tabs lie hidden to the
 * left and the right shade while tabs lie hidden to the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * The strip's visible width is taken to be this screen width given to setParam.
	 */
	private int mScreenWitdh = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hands over the strip's content and shades; the columns panels are kept by the caller. */
	public void setParam(Activity activity, int mScreenWitdh, LinearLayout ll_content,
			ImageView leftImage, ImageView rightImage, LinearLayout ll_more, RelativeLayout rl_column) {
		this.mScreenWitdh = mScreenWitdh;
		this.ll_content = ll_content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Also after layout, so the shades are right before any scroll and once the content width
		// is known.
		shade();
	}

	private void shade() {
		// Does nothing until setParam has handed over the views.
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		// For example, content 1000 px, scroll 200 and screen 720 give 1000 > 920, so the right
		// shade shows.
		rightImage.setVisibility(ll_content.getWidth() > getScrollX() + mScreenWitdh ? View.VISIBLE
				: View.GONE);
	}
}
