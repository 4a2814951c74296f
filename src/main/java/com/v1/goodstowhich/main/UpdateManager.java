/*
 * Shows a dialog whose positive button opens the given url with ACTION_VIEW. In mode 2 the dialog
 * cannot be cancelled and has no negative button, so the update button is the only way out. Any
 * other mode adds a button that just closes the dialog.
 */
package com.v1.goodstowhich.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers a new version of the app: mode 1 lets the user put it off, mode 2 insists.
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void isUpdate(final String url, int mode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("发现新版本")
				.setCancelable(mode != 2)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
		if (mode != 2) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
