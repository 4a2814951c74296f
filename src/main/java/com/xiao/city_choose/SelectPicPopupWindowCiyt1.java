/*
 * A bottom popup with three linked wheels for province, city and district, plus OK and back
 * buttons that both call the caller's click listener. All names come from the shared
 * ruluxinxi.tance object: setUpData loads its province list. Each wheel change writes the chosen
 * names and zip code back into that object's current-selection fields, so the caller reads the
 * selection there once OK is clicked. A province change refills the city wheel and then the
 * districts; a city change refills only the districts. A touch released above the visible panel
 * dismisses the popup.
 */
package com.xiao.city_choose;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.ui.ruluxinxi;

/**
 * 省市区选择PopWindow
 * 
 * 
 */
public class SelectPicPopupWindowCiyt1 extends PopupWindow implements
		OnWheelChangedListener {
	private Context mContext;
	private Button btn_ok, btn_no;
	private View mMenuView;
	/** 省 */
	private WheelView mViewProvince;
	/** 市 */
	private WheelView mViewCity;
	/** 区 */
	private WheelView mViewDistrict;

	@SuppressWarnings("deprecation")
	public SelectPicPopupWindowCiyt1(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.ciyt_popupwind, null);

		btn_ok = (Button) mMenuView.findViewById(R.id.btn_btn_city_popupwind_ok);
		btn_no = (Button) mMenuView.findViewById(R.id.btn_city_popupwind_back);
		mViewProvince = (WheelView) mMenuView
				.findViewById(R.id.id_province_service_city_popupwind);
		mViewCity = (WheelView) mMenuView
				.findViewById(R.id.id_city_service_city_popupwind);
		mViewDistrict = (WheelView) mMenuView
				.findViewById(R.id.id_district_service_city_popupwind);

		// One listener serves all three wheels; onChanged tells them apart by reference.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		// Needs the wheels found above; it fills them and sets the initial current names.
		setUpData();
		btn_ok.setOnClickListener(itemsOnClick);
		btn_no.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top of the visible panel inside mMenuView; a release with a smaller y lies in
				// the transparent area above it.
				int height = mMenuView.findViewById(R.id.id_pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, not just those that
				// dismiss.
				return true;
			}
		});
	}

	private void setUpData() {
		// Must run first, because mProvinceDatas is read right after it.
		ruluxinxi.tance.initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				ruluxinxi.tance.mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities already ends by calling updateAreas, so the districts are set up again
		// here.
		updateCities();
		updateAreas();
	}

	private void updateAreas() {
		// This index selects from the current province's cities, so updateCities must have set
		// mCurrentProviceName first.
		int pCurrent = mViewCity.getCurrentItem();
		// A province with no cities in the map gives a blank city name.
		ruluxinxi.tance.mCurrentCityName = orBlank(ruluxinxi.tance.mCitisDatasMap
				.get(ruluxinxi.tance.mCurrentProviceName))[pCurrent];
		// Null when the map has no entry for the city.
		String[] areas = ruluxinxi.tance.mDistrictDatasMap.get(ruluxinxi.tance.mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				areas));
		// Every city change resets the district wheel to its first row.
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * Turns null or empty into a one-item array holding an empty string, so index 0 always exists.
	 */
	private static String[] orBlank(String[] items) {
		return items == null || items.length == 0 ? new String[] { "" } : items;
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// Must be set before updateAreas, which reads it to find the cities.
		ruluxinxi.tance.mCurrentProviceName = ruluxinxi.tance.mProvinceDatas[pCurrent];
		String[] cities = ruluxinxi.tance.mCitisDatasMap
				.get(ruluxinxi.tance.mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		// Selecting the first city makes updateAreas below read index 0.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();

			// This repeats what updateCities already set, then selects the first district; a
			// missing or empty entry gives a blank name.
			ruluxinxi.tance.mCurrentCityName = orBlank(ruluxinxi.tance.mCitisDatasMap
					.get(ruluxinxi.tance.mCurrentProviceName))[0];

			ruluxinxi.tance.mCurrentDistrictName = orBlank(ruluxinxi.tance.mDistrictDatasMap
					.get(ruluxinxi.tance.mCurrentCityName))[0];

		} else if (wheel == mViewCity) {
			updateAreas();
			ruluxinxi.tance.mCurrentDistrictName = orBlank(ruluxinxi.tance.mDistrictDatasMap
					.get(ruluxinxi.tance.mCurrentCityName))[0];

		} else if (wheel == mViewDistrict) {
			// newValue indexes the district list shown for the current city; the zip code below is
			// looked up by district name and is null when it has no entry.
			ruluxinxi.tance.mCurrentDistrictName = ruluxinxi.tance.mDistrictDatasMap
					.get(ruluxinxi.tance.mCurrentCityName)[newValue];
			ruluxinxi.tance.mCurrentZipCode = ruluxinxi.tance.mZipcodeDatasMap
					.get(ruluxinxi.tance.mCurrentDistrictName);

		}
	}
}
