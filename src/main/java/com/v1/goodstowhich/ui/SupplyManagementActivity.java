package com.v1.goodstowhich.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.v1.goodstowhich.R;

/**
 * The courier's orders by state in five tabs: all, appointments, waiting for pickup, waiting for
 * receipt and reviewed.
 */
public class SupplyManagementActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * The order here fixes each tab's index for pages and newPage; index 0 is the all tab, which
	 * is selected on start.
	 */
	private static final int[] TABS = { R.id.tv_supply_all, R.id.tv_supply_poinment,
			R.id.tv_supply_daiquhuo, R.id.tv_supply_daishouhuo, R.id.tv_supply_pinglun };
	/**
	 * There is one slot per tab, and it stays null until that tab is first selected.
	 */
	private final Fragment[] pages = new Fragment[TABS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_supply_management);
		findViewById(R.id.iv_supply_back).setOnClickListener(this);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_supply_back) {
			finish();
		}
		for (int i = 0; i < TABS.length; i++) {
			if (v.getId() == TABS[i]) {
				selectTab(i);
			}
		}
	}

	/**
	 * Any index other than 1 to 4, including 0, gives DingdanAll.
	 */
	private Fragment newPage(int index) {
		switch (index) {
		case 1:
			return new DindanYuyue();
		case 2:
			return new DingdanWaiQue();
		case 3:
			return new DingdanWaitShou();
		case 4:
			return new DingdanComment();
		default:
			return new DingdanAll();
		}
	}

	/**
	 * A page is created only on its first selection. After that it is only hidden and shown, so it
	 * keeps its state across tab switches. Every existing page is hidden first, so only the chosen
	 * one stays visible.
	 */
	private void selectTab(int index) {
		FragmentTransaction shown = getSupportFragmentManager().beginTransaction();
		for (Fragment page : pages) {
			if (page != null) {
				shown.hide(page);
			}
		}
		if (pages[index] == null) {
			pages[index] = newPage(index);
			shown.add(R.id.ft_dingdan_content, pages[index]);
		} else {
			shown.show(pages[index]);
		}
		shown.commit();
		// Only the selected tab gets homepage_text_yes.
		for (int i = 0; i < TABS.length; i++) {
			((TextView) findViewById(TABS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.homepage_text_yes : R.color.homepage_text_no));
		}
	}
}
