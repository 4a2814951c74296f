/*
 * Lets a service provider set daily service hours and a service area, either as a province, city
 * and district or as four points tapped on a map, then posts the choice to the server and saves it
 * locally once the server accepts it. onCreate binds the views, sets up the map, location fixes
 * and reverse geocoder, and then restores saved times, region and mode from Sharedata. Taps on the
 * map fill marker slots A to D through iniOverlay. Tapping or dragging a marker starts a reverse
 * geocode, and the address comes back in onGetReverseGeoCodeResult as an info window. The time
 * pickers keep starthour, startmin, overhour and overmin in step with the Sharedata keys of the
 * same names, which the submit methods read back and turn into minutes since midnight.
 */
package com.v1.goodstowhich.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapDoubleClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.analytics.MobclickAgent;
import com.v1.datetime.widget.xbNumericWheelAdapter;
import com.v1.datetime.widget.xbWheelView;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.RegistToast;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;
import com.xiao.city_choose.BaseActivity;
import com.xiao.city_choose.SelectPicPopupWindowCiyt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceArea extends BaseActivity implements OnClickListener,
		OnGetGeoCoderResultListener {
	private RequestQueue mRequestQueue;
	private RelativeLayout back;
	private ProgressDialog pDialog;
	private RelativeLayout baocun;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static ServiceArea tance;
	private TextView overtime;
	private TextView starttime;
	LocationClient mLocClient;
	/**
	 * Receives the periodic location fixes once initalbaiduditu registers it with mLocClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位
	private MyLocationConfiguration.LocationMode mCurrentMode;
	MapView mMapView;
	BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	/**
	 * One icon per marker slot, so the four corner points show as A, B, C and D in the order they
	 * were placed.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markb);
	BitmapDescriptor bdC = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markc);
	BitmapDescriptor bdD = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markd);
	/**
	 * Records which kind of touch placed the last point. Only the listeners in movetouch write it.
	 */
	private String touchType;
	/**
	 * Point of the latest map touch, set just before updateMapState reads it.
	 */
	private LatLng currentPt;
	private RelativeLayout rtstart;
	private RelativeLayout rtover;
	private LinearLayout datetime;
	PopupWindow menuWindow;
	private xbWheelView hour;
	private xbWheelView mins;
	private LayoutInflater inflater;
	/**
	 * The marker whose address the next reverse geocode result is drawn over.
	 */
	private Marker Markershowbtn;
	private InfoWindow mInfoWindow;
	private RadioButton radioxinzheng;
	private RadioButton radioservice;
	private RadioGroup radiobtn;
	/**
	 * True in map-point mode and false in region mode. It decides which submit path the save
	 * button takes.
	 */
	private boolean radio = false;
	private RelativeLayout ltquyu;
	private TextView quyu;
	/**
	 * Service start and end as minutes since midnight, as loaded from Sharedata in initalshowdata.
	 */
	private int time_Start = 0;
	private int time_End = 0;
	/**
	 * The four corner slots. Each stays null until a point fills it, and putService needs all four
	 * to be set.
	 */
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;
	private Marker mMarkerD;
	private TextView tv_operation_guide;
	/**
	 * Guide dialog built when the guide text is tapped. The close icon inside it dismisses it
	 * through onClick.
	 */
	AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tance = this;
		// A window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_area);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// initalshowdata must come after initalbaiduditu, because restoring map mode adds markers
		// to mBaiduMap and toggles mMapView.
		initaldata();
		initalbaiduditu();
		initalshowdata();
	}

	private void initalbaiduditu() {

		mMapView = (MapView) findViewById(R.id.service_area_bmapView);
		mBaiduMap = mMapView.getMap();

		// Starts at zoom level 14 before any location fix arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mCurrentMode = LocationMode.COMPASS;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// With a null icon the location layer uses the SDK's default icon in compass mode.
		mCurrentMarker = null;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));

		// Reverse geocode results are delivered to this activity's onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms in bd09ll coordinates. Only the first fix moves the camera;
		// see isFirstLoc.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Map listeners are attached only once mBaiduMap and mSearch exist, since the callbacks
		// use both.
		movetouch();
	}

	private void initaldata() {
		mRequestQueue = Volley.newRequestQueue(this);
		back = (RelativeLayout) findViewById(R.id.iv_service_area_back);
		back.setOnClickListener(this);
		baocun = (RelativeLayout) findViewById(R.id.btn_tijiao_service_area);
		baocun.setOnClickListener(this);
		quyu = (TextView) findViewById(R.id.tv_quyu_service_area);
		ltquyu = (RelativeLayout) findViewById(R.id.lt_serice_area_yinchangqu);
		radiobtn = (RadioGroup) findViewById(R.id.radiogroup1_service_area);
		starttime = (TextView) findViewById(R.id.et_service_area_start);
		tv_operation_guide = (TextView) findViewById(R.id.tv_operation_guide);
		overtime = (TextView) findViewById(R.id.et_service_area_stop);
		rtstart = (RelativeLayout) findViewById(R.id.rt_service_area_start);
		rtover = (RelativeLayout) findViewById(R.id.rt_service_area_stop);
		rtstart.setOnClickListener(this);
		rtover.setOnClickListener(this);
		datetime = (LinearLayout) findViewById(R.id.tv_service_time);
		datetime.setOnClickListener(this);
		ltquyu.setOnClickListener(this);
		tv_operation_guide.setOnClickListener(this);
		radioxinzheng = (RadioButton) findViewById(R.id.radiobutton1_service_area);
		radioservice = (RadioButton) findViewById(R.id.radiobutton2_service_area);
		radiobtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Region mode hides the map and opens the city chooser at once. Map mode shows the
				// map and the guide link instead.
				switch (checkedId) {
				case R.id.radiobutton1_service_area:
					tv_operation_guide.setVisibility(View.GONE);
					radio = false;
					ltquyu.setVisibility(View.VISIBLE);
					getAlert(group);
					mMapView.setVisibility(View.GONE);
					break;
				case R.id.radiobutton2_service_area:
					tv_operation_guide.setVisibility(View.VISIBLE);
					ltquyu.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
					radio = true;
					break;
				default:
					break;
				}

			}
		});
		// Shows the current names before any saved region is applied. initalshowdata overwrites
		// this when a saved city exists.
		quyu.setText(mCurrentProviceName + mCurrentCityName
				+ mCurrentDistrictName);
	}

	private void initalshowdata() {
		time_Start = Sharedata.getShareint(getApplicationContext(),
				"serverstarttime");

		// Splits minutes since midnight into zero-padded fields. For example, 510 gives 510 % 60 =
		// 30 and 510 / 60 = 8, shown as "08:30". When nothing is saved, 0 shows as "00:00".
		int min_Start = time_Start % 60;
		int hour_Start = time_Start / 60;
		String min_Start_Str;
		String hour_Start_Str;
		if (min_Start < 10) {
			min_Start_Str = "0" + min_Start;
		} else {
			min_Start_Str = min_Start + "";
		}

		if (hour_Start < 10) {
			hour_Start_Str = "0" + hour_Start;
		} else {
			hour_Start_Str = hour_Start + "";
		}
		starttime.setText(hour_Start_Str + ":" + min_Start_Str);

		time_End = Sharedata.getShareint(getApplicationContext(),
				"serverendtime");

		int min_End = time_End % 60;
		int hour_End = time_End / 60;
		String min_End_Str;
		String hour_End_Str;
		if (min_End < 10) {
			min_End_Str = "0" + min_End;
		} else {
			min_End_Str = min_End + "";
		}

		if (hour_End < 10) {
			hour_End_Str = "0" + hour_End;
		} else {
			hour_End_Str = hour_End + "";
		}
		overtime.setText(hour_End_Str + ":" + min_End_Str);
		// Writes the split values back under the keys that putService and putXingZheng read. A
		// submit without any new pick then still sends the saved times.
		Sharedata.putShareint(getApplicationContext(), "starthour", hour_Start);
		Sharedata.putShareint(getApplicationContext(), "startmin", min_Start);

		Sharedata.putShareint(getApplicationContext(), "overhour", hour_End);
		Sharedata.putShareint(getApplicationContext(), "overmin", min_End);
		// Seeds the fields that the picker compares against when it keeps the start no later than
		// the end.
		starthour = hour_Start;
		startmin = min_Start;
		overhour = hour_End;
		overmin = min_End;

		// A saved region is used only when city_s is non-null and non-empty. It then also replaces
		// the names that putXingZheng submits.
		if (Sharedata.getSharedata(getApplicationContext(), "city_s") != null
				&& !Sharedata.getSharedata(getApplicationContext(), "city_s")
						.equals("")) {
			quyu.setText(Sharedata.getSharedata(getApplicationContext(),
					"province_s")
					+ Sharedata.getSharedata(getApplicationContext(), "city_s")
					+ Sharedata.getSharedata(getApplicationContext(),
							"district_s"));
			mCurrentProviceName = Sharedata.getSharedata(
					getApplicationContext(), "province_s");
			mCurrentCityName = Sharedata.getSharedata(getApplicationContext(),
					"city_s");
			mCurrentDistrictName = Sharedata.getSharedata(
					getApplicationContext(), "district_s");
		}

		// A stored type of 1 restores map mode. Each saved coordinate string is parsed, and
		// Double.parseDouble throws if a value is absent or not numeric.
		if (Sharedata.getShareint(getApplicationContext(),
				"serverareatype_s") == 1) {
			// Points are restored in the order 1 to 4, so they refill slots A to D in that same
			// order.
			radioservice.setChecked(true);
			ltquyu.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);

			iniOverlay(Double.parseDouble(Sharedata.getSharedata(
					getApplicationContext(), "latitude1")),
					Double.parseDouble(Sharedata.getSharedata(
							getApplicationContext(), "longitude1")));

			iniOverlay(Double.parseDouble(Sharedata.getSharedata(
					getApplicationContext(), "latitude2")),
					Double.parseDouble(Sharedata.getSharedata(
							getApplicationContext(), "longitude2")));

			iniOverlay(Double.parseDouble(Sharedata.getSharedata(
					getApplicationContext(), "latitude3")),
					Double.parseDouble(Sharedata.getSharedata(
							getApplicationContext(), "longitude3")));

			iniOverlay(Double.parseDouble(Sharedata.getSharedata(
					getApplicationContext(), "latitude4")),
					Double.parseDouble(Sharedata.getSharedata(
							getApplicationContext(), "longitude4")));

			radio = true;
		} else {
			// Any stored type other than 1, including none at all, falls back to region mode.
			radioxinzheng.setChecked(true);
			radio = false;
			ltquyu.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_del_guide:
			// This id belongs to the close icon in the guide dialog's layout, and its listener is
			// set at creation.
			alertDialog.dismiss();
			break;
		case R.id.iv_service_area_back:
			finish();
			break;
		case R.id.btn_tijiao_service_area:
			// The mode flag picks the request. Map mode sends type 1 with four points, and region
			// mode sends type 0 with province, city and district.
			if (radio) {
				putService();
			} else {
				putXingZheng();
			}
			break;
		case R.id.rt_service_area_start:
			// A new picker view is built on each tap and bound to the text view it will update.
			showPopwindow(getTimePick(starttime));
			break;
		case R.id.rt_service_area_stop:
			showPopwindow(getTimePick(overtime));
			break;

		case R.id.tv_operation_guide: {
			// Inflated with a null parent, so the dialog's own window gives it its layout.
			View view = LayoutInflater.from(this).inflate(
					R.layout.altert_guide, null);
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setView(view);
			alertDialog.show();
			// The close icon routes back into this same onClick, to the img_del_guide case.
			view.findViewById(R.id.img_del_guide).setOnClickListener(this);

		}
			break;
		case R.id.lt_serice_area_yinchangqu:
			// Tapping the region row opens the city chooser again, anchored to that row.
			getAlert(v);
			break;
		default:
			break;
		}
	}

	private void putService() {

		// All four slots must be filled. Otherwise a toast asks for four points and nothing is
		// sent.
		if (mMarkerA != null && mMarkerB != null && mMarkerC != null
				&& mMarkerD != null) {
			int hour_Start = Sharedata.getShareint(getApplicationContext(),
					"starthour");
			int min_Start = Sharedata.getShareint(getApplicationContext(),
					"startmin");
			int hour_End = Sharedata.getShareint(getApplicationContext(),
					"overhour");
			int min_End = Sharedata.getShareint(getApplicationContext(),
					"overmin");

			// Converts the saved picks back to minutes since midnight. For example, 8:30 gives 8 *
			// 60 + 30 = 510, and 17:45 gives 1065.
			int start_All = hour_Start * 60 + min_Start;
			int end_All = hour_End * 60 + min_End;
			// Coordinates are sent in slot order A to D as points 1 to 4, which is the order
			// initalshowdata restores them in.
			fyfanwei(1, start_All, end_All, mMarkerA.getPosition().latitude,
					mMarkerA.getPosition().longitude,
					mMarkerB.getPosition().latitude,
					mMarkerB.getPosition().longitude,
					mMarkerC.getPosition().latitude,
					mMarkerC.getPosition().longitude,
					mMarkerD.getPosition().latitude,
					mMarkerD.getPosition().longitude);
		} else {
			RegistToast.myToast(getApplicationContext(), "请在地图上选择4个点作为服务范围");
		}

	}

	private void putXingZheng() {
		// Only the start label is checked before sending. The times themselves come from
		// Sharedata, not from the label text.
		if (!starttime.getText().toString().trim().equals("")) {
			String province = mCurrentProviceName;
			String city = mCurrentCityName;
			String district = mCurrentDistrictName;

			int hour_Start = Sharedata.getShareint(getApplicationContext(),
					"starthour");
			int min_Start = Sharedata.getShareint(getApplicationContext(),
					"startmin");
			int hour_End = Sharedata.getShareint(getApplicationContext(),
					"overhour");
			int min_End = Sharedata.getShareint(getApplicationContext(),
					"overmin");

			int start_All = hour_Start * 60 + min_Start;
			int end_All = hour_End * 60 + min_End;
			// Type 0 marks a region-based area. The server and initalshowdata tell the two modes
			// apart by this number.
			fyxingzheng(0, start_All, end_All, province, city, district);
		} else {
			RegistToast.myToast(getApplicationContext(), "请选择服务时间");
		}

	}

	private void getAlert(View v) {
		// A new chooser popup is made each time and shown at the bottom of the screen, centred,
		// with itemsOnClick handling its buttons.
		mMenuView = new SelectPicPopupWindowCiyt(this, itemsOnClick);
		mMenuView.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup closes for every button. The confirm button also refreshes the region
			// label from the current names.
			mMenuView.dismiss();
			switch (v.getId()) {
			case R.id.btn_city_popupwind_back:
				mMenuView.dismiss();
				break;
			case R.id.btn_btn_city_popupwind_ok:
				quyu.setText(mCurrentProviceName + mCurrentCityName
						+ mCurrentDistrictName);

				break;
			default:
				break;
			}

		}

	};

	private void movetouch() {

		// Single, long and double taps all take the same path. Each stores the point and lets
		// iniOverlay fill the next free slot.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				touchType = "单击";
				currentPt = point;
				updateMapState();
			}

			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves taps on map points of interest to the SDK's default
				// handling.
				return false;
			}
		});
		mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {
			/**
			 * 地图长按事件监听回调函数
			 * 
			 * @param point
			 *            长按的地理坐标
			 */
			public void onMapLongClick(LatLng point) {
				touchType = "长按";
				currentPt = point;
				updateMapState();
			}
		});
		mBaiduMap.setOnMapDoubleClickListener(new OnMapDoubleClickListener() {
			/**
			 * 地图双击事件监听回调函数
			 * 
			 * @param point
			 *            双击的地理坐标
			 */
			public void onMapDoubleClick(LatLng point) {
				touchType = "双击";
				currentPt = point;
				updateMapState();
			}
		});
		mBaiduMap.setOnMarkerDragListener(new OnMarkerDragListener() {

			@Override
			public void onMarkerDrag(Marker arg0) {
			}

			@Override
			public void onMarkerDragEnd(Marker arg0) {
				if (mMarkerA != arg0) {

				} else if (mMarkerB != arg0) {

				} else if (mMarkerC != arg0) {

				} else {

				}
				// The geocode uses where the marker was dropped. The result is later anchored to
				// Markershowbtn, set just below.
				LatLng ptCenter = new LatLng(arg0.getPosition().latitude,
						arg0.getPosition().longitude);
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
				Markershowbtn = arg0;

			}

			@Override
			public void onMarkerDragStart(Marker arg0) {

			}
		});
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * 
			 * @param arg0
			 *            被点击的 marker
			 */
			public boolean onMarkerClick(Marker arg0) {

				// Set before the search is issued, so the address window attaches to the marker
				// that was tapped.
				Markershowbtn = arg0;
				LatLng ptCenter = new LatLng(arg0.getPosition().latitude,
						arg0.getPosition().longitude);
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
				// Returning true consumes the tap, so the map does not also handle it.
				return true;
			}
		});

	}

	/**
	 * Markers fill the slots A to D in order. Once all four exist, further taps add
	 * nothing and only hide the open info window.
	 */
	private void iniOverlay(double latitude, double longitude) {
		LatLng llshow = new LatLng(latitude, longitude);
		OverlayOptions ooshow;
		if (mMarkerA == null) {
			// zIndex 9 and draggable are set on each marker, so the drag listener can move any
			// corner after it is placed.
			ooshow = new MarkerOptions().position(llshow).icon(bdA).zIndex(9)
					.draggable(true);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooshow));
		} else if (mMarkerB == null) {
			ooshow = new MarkerOptions().position(llshow).icon(bdB).zIndex(9)
					.draggable(true);
			mMarkerB = (Marker) (mBaiduMap.addOverlay(ooshow));
		} else if (mMarkerC == null) {
			ooshow = new MarkerOptions().position(llshow).icon(bdC).zIndex(9)
					.draggable(true);
			mMarkerC = (Marker) (mBaiduMap.addOverlay(ooshow));
		} else if (mMarkerD == null) {
			ooshow = new MarkerOptions().position(llshow).icon(bdD).zIndex(9)
					.draggable(true);
			mMarkerD = (Marker) (mBaiduMap.addOverlay(ooshow));
		}

		// Runs on every call, even when all slots are full, so a tap on the map also closes an
		// open address window.
		mBaiduMap.hideInfoWindow();

	}

	private void updateMapState() {

		// currentPt must already be set by the map listener that calls this.
		iniOverlay(currentPt.latitude, currentPt.longitude);
	}

	@Override
	protected void onPause() {
		// The map view and the analytics page timer are paused and resumed together, using the
		// same page name in both calls.
		mMapView.onPause();
		MobclickAgent.onPageEnd("ServiceArea");
		MobclickAgent.onPause(this);

		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		MobclickAgent.onPageStart("ServiceArea");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the reference makes onReceiveLocation return early for any fix that is still
		// pending.
		mMapView = null;
		super.onDestroy();

	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Every fix moves the location dot. Only the first one also pans the map, through the
			// isFirstLoc check.
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 地理编码检索
	GeoCoder mSearch = null;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

		// A plain button serves as the info window content. Its text is the address the search
		// returned.
		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.popup);

		button.setText(arg0.getAddress());
		button.setTextColor(getResources().getColor(R.color.homepage_text_no));
		LatLng ll = Markershowbtn.getPosition();
		// The window is anchored at the marker's current position and shifted up by 47 pixels so
		// it sits above the icon.
		mInfoWindow = new InfoWindow(button, ll, -47);
		// 显示InfoWindow

		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	// 时间选择
	private void showPopwindow(View layout) {

		// A full-screen, focusable popup. Setting a background drawable lets the popup close on an
		// outside touch or the back key.
		menuWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());

		menuWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dropping the reference ties menuWindow to the popup that is open. The picker's
				// buttons dismiss through this field.
				menuWindow = null;
			}
		});
	}

	/**
	 * These mirror the times shown: initalshowdata loads them from the saved hours and minutes,
	 * and each pick updates them.
	 */
	private int starthour = 0;
	private int startmin = 0;
	private int overhour = 0;
	private int overmin = 0;
	SelectPicPopupWindowCiyt mMenuView;

	/**
	 * Each call replaces the hour and mins fields. The confirm handler reads those fields, so it
	 * uses the wheels of the picker most recently built.
	 */
	private View getTimePick(final TextView text) {
		View middleView = inflater.inflate(R.layout.timepick, null);
		hour = (xbWheelView) middleView.findViewById(R.id.hour);
		// 加载hour
		hour.setAdapter(new xbNumericWheelAdapter(0, 23));
		hour.setLabel("时");
		hour.setCyclic(true);

		mins = (xbWheelView) middleView.findViewById(R.id.mins);
		mins.setAdapter(new xbNumericWheelAdapter(0, 59));
		mins.setLabel("分");
		mins.setCyclic(true);

		hour.setCurrentItem(8);
		mins.setCurrentItem(30);

		Button bt = (Button) middleView.findViewById(R.id.set);
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When an end time earlier than the start is picked, the start is pulled down to
				// match it, e.g. start 9:00 and end 8:15 give start 8:15. Both are saved here.
				if (text == overtime) {
					// The hour is compared first. Minutes matter only when the hours are equal;
					// for example, start 9:40 and end 9:10 give start 9:10.
					if (hour.getCurrentItem() < starthour) {
						// 重新将starthour 赋值.
						starthour = hour.getCurrentItem();
						startmin = mins.getCurrentItem();
						starttime.setText(hour.getCurrentItem() + ":"
								+ mins.getCurrentItem());
					} else if (hour.getCurrentItem() == starthour) {
						if (mins.getCurrentItem() < startmin) {
							startmin = mins.getCurrentItem();
							starttime.setText(hour.getCurrentItem() + ":"
									+ mins.getCurrentItem());
						}
					}

					text.setText(hour.getCurrentItem() + ":"
							+ mins.getCurrentItem());

					overhour = hour.getCurrentItem();
					overmin = mins.getCurrentItem();

					Sharedata.putShareint(getApplicationContext(), "overhour",
							overhour);
					Sharedata.putShareint(getApplicationContext(), "overmin",
							overmin);
					Sharedata.putShareint(getApplicationContext(),
							"starthour", starthour);
					Sharedata.putShareint(getApplicationContext(), "startmin",
							startmin);

				} else {

					// This mirrors the end-time branch: a start later than the current end pushes
					// the end up to the same value. Both are saved here.
					if (hour.getCurrentItem() == overhour) {
						if (mins.getCurrentItem() > overmin) {
							overmin = mins.getCurrentItem();
							overtime.setText(hour.getCurrentItem() + ":"
									+ mins.getCurrentItem());
						}
					} else if (hour.getCurrentItem() > overhour) {
						overhour = hour.getCurrentItem();
						overmin = mins.getCurrentItem();
						overtime.setText(hour.getCurrentItem() + ":"
								+ mins.getCurrentItem());
					}

					text.setText(hour.getCurrentItem() + ":"
							+ mins.getCurrentItem());

					starthour = hour.getCurrentItem();
					startmin = mins.getCurrentItem();
					Sharedata.putShareint(getApplicationContext(),
							"starthour", starthour);
					Sharedata.putShareint(getApplicationContext(), "startmin",
							startmin);
					Sharedata.putShareint(getApplicationContext(), "overhour",
							overhour);
					Sharedata.putShareint(getApplicationContext(), "overmin",
							overmin);

				}

				// Both buttons close the popup through menuWindow, which onDismiss then sets to
				// null.
				menuWindow.dismiss();
			}
		});
		Button cancel = (Button) middleView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		return middleView;
	}

	private void fyfanwei(final int serverareatype, final int serverstarttime,
			final int serverendtime, final double latitude1,
			final double longitude1, final double latitude2,
			final double longitude2, final double latitude3,
			final double longitude3, final double latitude4,
			final double longitude4) {
		// The progress dialog blocks taps outside it until the response handler dismisses it.
		pDialog = new ProgressDialog(this, R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.getWindow().setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressbar, null);
		TextView tv_pro = (TextView) view.findViewById(R.id.tv_progressbar);
		tv_pro.setText("正在提交数据...");
		// The custom view is set after show, because ProgressDialog installs its own layout when
		// first shown and would replace a view set earlier.
		pDialog.show();
		pDialog.setContentView(view);

		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject json) {
				// A null response counts as a failure. The toast is shown and the screen stays
				// open.
				if (json != null) {
					Log.d("Response", json.toString());
					int errcode;

					try {
						errcode = json.getInt("errcode");

						// Only errcode 0 saves the settings locally and closes the screen. Any
						// other code shows the failure and keeps the screen open.
						if (errcode == 0) {

							// Saving uses the same keys that initalshowdata reads back.
							Sharedata.putShareint(getApplicationContext(),
									"serverareatype_s", serverareatype);
							Sharedata.putShareint(getApplicationContext(),
									"serverstarttime", serverstarttime);
							Sharedata.putShareint(getApplicationContext(),
									"serverendtime", serverendtime);

							// Coordinates are stored as decimal strings, which initalshowdata
							// turns back into numbers with Double.parseDouble.
							Sharedata.putSharedata(getApplicationContext(),
									"longitude1", longitude1 + "");

							Sharedata.putSharedata(getApplicationContext(),
									"latitude1", latitude1 + "");
							Sharedata.putSharedata(getApplicationContext(),
									"longitude2", longitude2 + "");

							Sharedata.putSharedata(getApplicationContext(),
									"latitude2", latitude2 + "");
							Sharedata.putSharedata(getApplicationContext(),
									"longitude3", longitude3 + "");

							Sharedata.putSharedata(getApplicationContext(),
									"latitude3", latitude3 + "");
							Sharedata.putSharedata(getApplicationContext(),
									"longitude4", longitude4 + "");

							Sharedata.putSharedata(getApplicationContext(),
									"latitude4", latitude4 + "");
							pDialog.dismiss();
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "提交成功");
							finish();
						} else {
							showToast.RegstAndRetrieveToast(getApplicationContext(),
									"上传失败");
							pDialog.dismiss();
						}

					} catch (JSONException e) {
						// A response without an integer errcode only closes the dialog. Nothing is
						// saved and no toast is shown.
						e.printStackTrace();
						pDialog.dismiss();
					}

				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"上传失败");
					pDialog.dismiss();
				}

			}
		});
		// The area settings go as one JSON string in the json parameter, next to providerid.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("serverareatype", serverareatype);
			jsonObject.put("serverstarttime", serverstarttime);
			jsonObject.put("serverendtime", serverendtime);
			jsonObject.put("latitude1", latitude1);
			jsonObject.put("latitude2", latitude2);
			jsonObject.put("latitude3", latitude3);
			jsonObject.put("latitude4", latitude4);
			jsonObject.put("longitude1", longitude1);
			jsonObject.put("longitude2", longitude2);
			jsonObject.put("longitude3", longitude3);
			jsonObject.put("longitude4", longitude4);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Map<String, String> Params = new HashMap<String, String>();
		Params.put("providerid", Sharedata.getSharedata(this, "providerid"));
		Params.put("json", jsonObject.toString());
		// Both modes post to HttpUtil.fysupply. The serverareatype field inside the JSON tells
		// them apart.
		handleApi.PostJosn(Request.Method.POST, HttpUtil.fysupply, Params);
	}

	private void fyxingzheng(final int serverareatype,
			final int serverstarttime, final int serverendtime,
			final String province, final String city, final String district) {
		// Same dialog setup and order as in fyfanwei: show first, then replace the content view.
		pDialog = new ProgressDialog(this, R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.getWindow().setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressbar, null);
		TextView tv_pro = (TextView) view.findViewById(R.id.tv_progressbar);
		tv_pro.setText("正在提交数据...");
		pDialog.show();
		pDialog.setContentView(view);

		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject json) {
				if (json != null) {
					Log.d("Response", json.toString());
					int errcode;

					try {
						errcode = json.getInt("errcode");

						// On success only the type and the two times are saved. This path does not
						// write the province_s, city_s or district_s keys that initalshowdata
						// reads.
						if (errcode == 0) {

							Sharedata.putShareint(getApplicationContext(),
									"serverareatype_s", serverareatype);
							Sharedata.putShareint(getApplicationContext(),
									"serverstarttime", serverstarttime);
							Sharedata.putShareint(getApplicationContext(),
									"serverendtime", serverendtime);

							pDialog.dismiss();
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "提交成功");
							finish();
						} else {
							showToast.RegstAndRetrieveToast(getApplicationContext(),
									"上传失败");
							pDialog.dismiss();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						pDialog.dismiss();
					}

				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"上传失败");
					pDialog.dismiss();
				}

			}
		});
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("serverareatype", serverareatype);
			jsonObject.put("serverstarttime", serverstarttime);
			jsonObject.put("serverendtime", serverendtime);
			// The names come from whatever putXingZheng passed in, the current selection at the
			// moment of saving.
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			jsonObject.put("district", district);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		Map<String, String> Params = new HashMap<String, String>();
		Params.put("providerid", Sharedata.getSharedata(this, "providerid"));
		Params.put("json", jsonObject.toString());
		// Same endpoint and parameter layout as fyfanwei. Only the JSON fields differ.
		handleApi.PostJosn(Request.Method.POST, HttpUtil.fysupply, Params);
	}
}
