package com.v1.goodstowhich.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;

/**
 * The main screen: the four tabs (home, information, query, site) along the bottom and the
 * side menu with the courier's profile.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	public static HomeActivity tance;
	private static final int[] TABS = { R.id.lt_homepage, R.id.lt_information, R.id.lt_query,
			R.id.lt_site };
	private static final int[] ICONS = { R.id.iv_homepage, R.id.iv_information, R.id.iv_query,
			R.id.iv_site };
	private static final int[] LABELS = { R.id.tv_homepage, R.id.tv_information, R.id.tv_query,
			R.id.tv_site };
	private static final int[] ICON_SELECTED = { R.drawable.homepage_select,
			R.drawable.information_select, R.drawable.query_select, R.drawable.site_select };
	private static final int[] ICON_NORMAL = { R.drawable.homepage_now,
			R.drawable.information_now, R.drawable.query_now, R.drawable.site_now };
	private View menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		tance = this;
		menu = findViewById(R.id.rl_home_menu);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (v.getId() == TABS[i]) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int index) {
		for (int i = 0; i < TABS.length; i++) {
			((ImageView) findViewById(ICONS[i])).setImageResource(
					i == index ? ICON_SELECTED[i] : ICON_NORMAL[i]);
			((TextView) findViewById(LABELS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.homepage_text_yes : R.color.homepage_text_no));
		}
	}

	/** Opens the side menu with the latest profile, or closes it. */
	public void CloseOrOpenDrawer() {
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
			return;
		}
		String name = Sharedata.getSharedata(this, "username");
		((TextView) findViewById(R.id.tv_person_name)).setText(
				name == null || name.equals("") ? Sharedata.getSharedata(this, "phone") : name);
		String score = Sharedata.getSharedata(this, "creditscore");
		((TextView) findViewById(R.id.tv_person_fen)).setText(score == null ? "" : score);
		menu.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
