/*
 * Builds a full-width popup from the popupwindow layout and gives all three buttons the same click
 * listener, so the caller tells them apart by view id. The popup takes focus, slides with the
 * AnimBottom style over a transparent background, and closes on a lift above its panel.
 */
package com.v1.goodstowhich.popuswindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.v1.goodstowhich.R;

/**
 * 拍照 / 从相册选择 弹出框: its three buttons go to the caller's listener.
 */
public class SelectPicPopupWindow extends PopupWindow {
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow, null);
		Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the popup receive key events such as back.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Transparent, so only the layout's own panel is seen.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// a touch above the panel closes it
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top in mMenuView's coordinates is where the visible panel begins;
				// e.g. with the panel at 300, a lift at y 100 dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP
						&& (int) event.getY() < height) {
					dismiss();
				}
				// Returning true consumes every touch that reaches the root, including touches
				// inside the panel that miss a button.
				return true;
			}
		});
	}
}
