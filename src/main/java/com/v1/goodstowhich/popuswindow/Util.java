/*
 * Shows a horizontal QuickAction popup anchored to a view. It offers three items with ids 0, 1 and
 * 2, labelled from string resources and sharing the launcher icon. The caller's position is handed
 * to the popup before it is shown.
 */
package com.v1.goodstowhich.popuswindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.v1.goodstowhich.R;

public class Util {

	/**
	 * These are the action ids given to the three items and matched in the click switch.
	 */
	public static final int 
	ID_FIRST = 0,
	ID_SECOND = 1,
	ID_THIRDS = 2;

	public static void showStatusQuickAction(final Context context, View v, int deletePostion) {
		QuickAction qa = new QuickAction(context, LinearLayout.HORIZONTAL);
		qa.setDeletePostion(deletePostion);
		ActionItem chatItem       = new ActionItem(ID_FIRST, context.getString(R.string.status_chat), context.getResources().getDrawable(R.drawable.ic_launcher));
		ActionItem availableItem  = new ActionItem(ID_SECOND, context.getString(R.string.status_available), context.getResources().getDrawable(R.drawable.ic_launcher));
		ActionItem awayItem       = new ActionItem(ID_THIRDS, context.getString(R.string.status_away),  context.getResources().getDrawable(R.drawable.ic_launcher));
		qa.addActionItem(chatItem);
		qa.addActionItem(availableItem);
		qa.addActionItem(awayItem);

		qa.show(v);
		qa.setAnimStyle(3);
		
		qa.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				Intent intent = new Intent();
				switch (actionId) {
				case ID_FIRST:   
					
					break;
				case ID_SECOND:

					break;
				case ID_THIRDS:

					break;
				}
				// None of the cases fill the Intent, and an empty one has no activity to start.
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
				}
			}
		});

	}
}
