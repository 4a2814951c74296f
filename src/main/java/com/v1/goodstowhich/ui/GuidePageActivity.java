package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.activity.HomeActivity;

/**
 * The guide pages: swiped through, and a tap on the last one leaves them. After the first login
 * (extra from = "fromlogin") the main screen follows; from elsewhere the guide just closes.
 */
public class GuidePageActivity extends Activity {
	private static final int[] PAGES = { R.layout.what_new_one, R.layout.what_new_two,
			R.layout.what_new_three };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guidepage);
		final View[] pages = new View[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			pages[i] = getLayoutInflater().inflate(PAGES[i], null);
		}
		pages[PAGES.length - 1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("fromlogin".equals(getIntent().getStringExtra("from"))) {
					startActivity(new Intent(GuidePageActivity.this, HomeActivity.class));
				}
				finish();
			}
		});
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
