/*
 * Two toast helpers that share the my_toast layout and long duration and differ only in how far
 * above the bottom edge they appear.
 */
package com.v1.goodstowhich.Toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.goodstowhich.R;

public class showToast {

	public static void loginToast(Context mContext,String data) {
	// Inflating with the application context keeps the toast from holding the caller's activity.
	View view = LayoutInflater.from(mContext.getApplicationContext())
			.inflate(R.layout.my_toast, null);
	TextView text = (TextView) view.findViewById(R.id.textView1);
	text.setText(data);
	Toast toast = new Toast(mContext.getApplicationContext());
	// 400 px up, the same as LoginToast.myToast.
	toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 400);
	toast.setDuration(Toast.LENGTH_LONG);
	toast.setView(view);
	toast.show();
	}
	public static void RegstAndRetrieveToast(Context mContext,String data) {
		View view = LayoutInflater.from(mContext.getApplicationContext())
				.inflate(R.layout.my_toast, null);
		TextView text = (TextView) view.findViewById(R.id.textView1);
		text.setText(data);
		Toast toast = new Toast(mContext.getApplicationContext());
		// 342 px up, so this toast sits 58 px lower than the login toast.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 342);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
		}
}
