package com.v1.goodstowhich.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown over a corner of another view. The target is put into a frame together
 * with the badge, which starts hidden; show and toggle bring it up.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	private final GradientDrawable background = new GradientDrawable();
	private int position = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
		background.setColor(Color.RED);
		setBackground(background);
		setTextColor(Color.WHITE);
		// The padding is 6 raw pixels, while the corner radius above is 8 scaled by density.
		setPadding(6, 0, 6, 0);
		setVisibility(View.GONE);
		// The target must already have a parent. The frame takes the target's place at the same
		// index with its layout params, so the parent's layout is unchanged. The badge is added
		// last so it draws over the target.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, params);
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this);
		place();
	}

	/**
	 * place rebuilds the layout params on every call, so position and margin changes take effect
	 * at once.
	 */
	public void setBadgePosition(int position) {
		this.position = position;
		place();
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		place();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void toggle() {
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void place() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Positions 1 and 2 go to the top and 3 and 4 to the bottom; odd values go left and even
		// right. For example, 4 gives bottom and right.
		params.gravity = (position <= POSITION_TOP_RIGHT ? Gravity.TOP : Gravity.BOTTOM)
				| (position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT);
		// The margins are set on both sides, so they move the badge inward from whichever corner
		// it sits in.
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(params);
	}
}
