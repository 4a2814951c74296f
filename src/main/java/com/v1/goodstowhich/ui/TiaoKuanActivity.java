/*
 * Empty Activity: onCreate only calls the superclass and sets no layout, so it shows a blank
 * window.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 条款
 * 
 */
public class TiaoKuanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
