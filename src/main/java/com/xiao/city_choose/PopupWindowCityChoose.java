/*
 * Shows three wheels for province, city and district as a bottom popup over the given activity,
 * loading the activity's tables when built. Turning a wheel refills the wheels below it, and each
 * step writes the chosen names and zip code into the activity's mCurrent fields, where the caller
 * reads them once its click listener gets the OK or back button.
 */
package com.xiao.city_choose;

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

/**
 * 省市区选择PopWindow: three linked wheels that keep the activity's mCurrent* fields on the
 * province, city and district shown; OK and back go to the caller's listener.
 */
public class PopupWindowCityChoose extends PopupWindow implements
		OnWheelChangedListener {
	private BaseActivity activity;
	private View mMenuView;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	public PopupWindowCityChoose(BaseActivity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.activity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.ciyt_popupwind, null);
		Button btn_ok = (Button) mMenuView.findViewById(R.id.btn_btn_city_popupwind_ok);
		Button btn_no = (Button) mMenuView.findViewById(R.id.btn_city_popupwind_back);
		mViewProvince = (WheelView) mMenuView
				.findViewById(R.id.id_province_service_city_popupwind);
		mViewCity = (WheelView) mMenuView.findViewById(R.id.id_city_service_city_popupwind);
		mViewDistrict = (WheelView) mMenuView
				.findViewById(R.id.id_district_service_city_popupwind);

		// Fills the activity's tables before the province adapter reads mProvinceDatas.
		activity.initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
				activity.mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// Runs before the listeners are attached, so this first fill of the city and district
		// wheels raises no onChanged calls.
		updateCities();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);

		btn_ok.setOnClickListener(itemsOnClick);
		btn_no.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// a touch above the panel closes it
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are in the popup view's coordinates; a release above the top of
				// id_pop_layout dismisses the popup, and every touch is consumed.
				int height = mMenuView.findViewById(R.id.id_pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP
						&& (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Gives a wheel one blank row when a province has no cities or a city has no districts, or no
	 * map entry, so indexing with the wheel's current item has an element to land on.
	 */
	private static String[] orBlank(String[] items) {
		return items == null || items.length == 0 ? new String[] { "" } : items;
	}

	/** 根据当前的省，更新市 */
	private void updateCities() {
		activity.mCurrentProviceName = activity.mProvinceDatas[mViewProvince.getCurrentItem()];
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(activity,
				orBlank(activity.mCitisDatasMap.get(activity.mCurrentProviceName))));
		// setCurrentItem notifies only when the index changes, so if the city wheel was already at
		// 0 nothing else would refresh the districts; the explicit updateAreas call covers that
		// case.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/** 根据当前的市，更新区 */
	private void updateAreas() {
		activity.mCurrentCityName = orBlank(activity.mCitisDatasMap
				.get(activity.mCurrentProviceName))[mViewCity.getCurrentItem()];
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(activity,
				orBlank(activity.mDistrictDatasMap.get(activity.mCurrentCityName))));
		mViewDistrict.setCurrentItem(0);
		updateDistrict();
	}

	private void updateDistrict() {
		activity.mCurrentDistrictName = orBlank(activity.mDistrictDatasMap
				.get(activity.mCurrentCityName))[mViewDistrict.getCurrentItem()];
		// The zip code is null when the district name has no entry in the map.
		activity.mCurrentZipCode = activity.mZipcodeDatasMap.get(activity.mCurrentDistrictName);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			updateDistrict();
		}
	}
}
