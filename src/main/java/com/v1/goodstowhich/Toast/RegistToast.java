/*
 * Shows a long toast with the given text in the my_toast layout, anchored bottom-centre.
 */
package com.v1.goodstowhich.Toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.goodstowhich.R;

public class RegistToast {
	public static void myToast(Context mContext,String data) {
		// The view and the toast both use the application context, so neither holds a reference to
		// the calling activity.
		View view = LayoutInflater.from(mContext.getApplicationContext())
				.inflate(R.layout.my_toast, null);
		TextView text = (TextView) view.findViewById(R.id.textView1);
		text.setText(data);
		Toast toast = new Toast(mContext.getApplicationContext());
		// 375 px up, 25 px lower than LoginToast's 400.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 375);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
}
