/*
 * onCreate fills the side menu list, wires the four tab buttons and shows tab 0. selectTab keeps
 * one fragment per tab in pages, adding it the first time and later only hiding and showing it, so
 * each tab keeps its state; it also recolours every tab's icon and label. CloseOrOpenDrawer
 * toggles the menu panel and refills the profile from Sharedata each time it opens. tance is
 * public and static and holds the last created instance. Analytics sessions follow onResume and
 * onPause.
 */
package com.v1.goodstowhich.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.main.HomePageFragment;
import com.v1.goodstowhich.main.InformationFragment;
import com.v1.goodstowhich.main.QueryFragment;
import com.v1.goodstowhich.main.SiteFragment;
import com.v1.goodstowhich.main.order.OrderManagerActivity;
import com.v1.goodstowhich.ui.AcctountMention;
import com.v1.goodstowhich.ui.CustomerActivity;
import com.v1.goodstowhich.ui.InviteCodeActivity;
import com.v1.goodstowhich.ui.MyAccount;
import com.v1.goodstowhich.ui.MyInviteActivity;
import com.v1.goodstowhich.ui.MySetting;
import com.v1.goodstowhich.ui.Persondata;
import com.v1.goodstowhich.ui.SupplyManagementActivity;
import com.v1.goodstowhich.ui.SupplyMangerActivity;

/**
 * The main screen: the four tabs (home, information, query, site) along the bottom and the
 * side menu with the courier's profile.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	public static HomeActivity tance;
	/**
	 * TABS, ICONS, LABELS, ICON_SELECTED and ICON_NORMAL are parallel arrays indexed by tab
	 * number, so they must keep the same length and order.
	 */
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
	/** The side menu's entries and the screen each one opens. */
	private static final String[] MENU_LABELS = {
			"我的账户",
			"提现账户设置",
			"订单状态",
			"我的订单",
			"供应管理",
			"个人资料",
			"我的邀请",
			"邀请码",
			"我的客户",
			"设置",
	};
	/**
	 * Position p of MENU_LABELS opens MENU_SCREENS[p], so both arrays must keep matching order; a
	 * label without a screen throws when it is clicked.
	 */
	private static final Class<?>[] MENU_SCREENS = {
			MyAccount.class,
			AcctountMention.class,
			SupplyManagementActivity.class,
			OrderManagerActivity.class,
			SupplyMangerActivity.class,
			Persondata.class,
			MyInviteActivity.class,
			InviteCodeActivity.class,
			CustomerActivity.class,
			MySetting.class,
	};
	/**
	 * An entry stays null until its tab is first selected.
	 */
	private final Fragment[] pages = new Fragment[TABS.length];
	private View menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		tance = this;
		menu = findViewById(R.id.rl_home_menu);
		ListView entries = (ListView) findViewById(R.id.list_homepage);
		entries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				MENU_LABELS));
		entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu is hidden before the screen starts, so it is closed on return.
				menu.setVisibility(View.GONE);
				startActivity(new Intent(HomeActivity.this, MENU_SCREENS[position]));
			}
		});
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view's id against each tab.
		for (int i = 0; i < TABS.length; i++) {
			if (v.getId() == TABS[i]) {
				selectTab(i);
			}
		}
	}

	/** The fragment of a tab, made the first time the tab is shown; null for a tab without one. */
	private Fragment newPage(int index) {
		switch (index) {
		case 0:
			return new HomePageFragment();
		case 1:
			return new InformationFragment();
		case 2:
			return new QueryFragment();
		case 3:
			return new SiteFragment();
		default:
			return null;
		}
	}

	private void selectTab(int index) {
		FragmentTransaction shown = getSupportFragmentManager().beginTransaction();
		// All existing pages are hidden and the chosen one is shown in one transaction.
		for (Fragment page : pages) {
			if (page != null) {
				shown.hide(page);
			}
		}
		// The assignment creates and stores the page on first use. The first tap on tab 2 adds a
		// QueryFragment to ft_content, and later taps only show it; if newPage returns null,
		// nothing is added.
		if (pages[index] == null && (pages[index] = newPage(index)) != null) {
			shown.add(R.id.ft_content, pages[index]);
		} else if (pages[index] != null) {
			shown.show(pages[index]);
		}
		shown.commit();
		// Every tab is repainted, not only the new and old ones, so exactly one looks selected.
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
		// A null or empty stored username shows the phone instead.
		String name = Sharedata.getSharedata(this, "username");
		((TextView) findViewById(R.id.tv_person_name)).setText(
				name == null || name.equals("") ? Sharedata.getSharedata(this, "phone") : name);
		// A missing credit score shows as empty text.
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
		// The analytics pause is recorded before super, mirroring onResume, which records after
		// super.
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
