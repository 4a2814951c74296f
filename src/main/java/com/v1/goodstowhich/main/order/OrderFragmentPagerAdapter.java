/*
 * Pages through a replaceable list of fragments. Because getItemPosition returns POSITION_NONE,
 * each notifyDataSetChanged makes the pager drop every page and rebuild it from the current list.
 */
package com.v1.goodstowhich.main.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments_List;
	private FragmentManager fm;
	/**
	 * This constructor leaves fragments_List null, so setFragments must run before the pager calls
	 * getCount.
	 */
	public OrderFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}
	public OrderFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments_List) {
		super(fm);
		this.fm = fm;
		this.fragments_List=fragments_List;
	}
	/**
	 * 获取页面的数量
	 */
	@Override
	public int getCount() {
		return fragments_List.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments_List.get(position);
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE; 
	}

	/**
	 * 重置
	 * 
	 * @param fragments_List
	 */
	public void setFragments(ArrayList<Fragment> fragments_List) {
		if (this.fragments_List != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragments_List) {
				ft.remove(f);
			}
			ft.commit();
			// Runs the removals now. Otherwise the pager's instantiateItem could find the old
			// fragments by tag and reuse them instead of calling getItem on the new list.
			fm.executePendingTransactions();
		}
		
		this.fragments_List = fragments_List;
		notifyDataSetChanged();
	}
	/**
	 * 重载
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);

	}

}
