/*
 * Activity that only removes its title bar when created and sets no layout of its own.
 */
package com.v1.goodstowhich.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.v1.goodstowhich.ui.MyAccount;

public class MetionNowActivity extends FragmentActivity {

	private MyAccount myAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before any content is set, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
