package com.v1.goodstowhich.popuswindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.v1.goodstowhich.R;

/**
 * A small popup below a view that lists action items in a row (orientation 0) or a column (1);
 * clicking one reports it to the listener and closes the popup.
 */
public class QuickAction {
	private final Context context;
	private final PopupWindow window;
	private final LinearLayout tracks;
	private OnActionItemClickListener listener;
	private int deletePostion;
	private int animStyle;
	private int count;

	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context, int orientation) {
		this.context = context;
		View root = LayoutInflater.from(context).inflate(R.layout.popup_vertical, null);
		tracks = (LinearLayout) root.findViewById(R.id.tracks);
		// 0 and 1 are LinearLayout's HORIZONTAL and VERTICAL.
		tracks.setOrientation(orientation);
		// Focusable, so it takes back and touches first.
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Without a background, touches outside do not close the popup; transparent keeps the
		// layout's own look.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	/** The list position the popup was opened for. */
	public void setDeletePostion(int deletePostion) {
		this.deletePostion = deletePostion;
	}

	/** The animation the popup is shown with; the popup here shows without one. */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void addActionItem(final ActionItem item) {
		View view = LayoutInflater.from(context).inflate(R.layout.action_item_vertical, tracks, false);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(item.getIcon());
		((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
		// Positions follow the order the items were added, from 0.
		final int pos = count++;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, item.getActionId());
				}
				// Closes after the listener is told, and also when there is no listener.
				window.dismiss();
			}
		});
		tracks.addView(view);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
