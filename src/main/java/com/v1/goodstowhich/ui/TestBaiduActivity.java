/*
 * Shows the device location on a map and lets the user drop up to four draggable markers, then
 * shows the address of a marker they tap or drag. A location client pushes fixes every second into
 * MyLocationListenner, which updates the location dot and centres the map on the first fix only.
 * Single, long and double taps store their point in currentPt and touchType, then call
 * updateMapState, which shows a toast and fills the next free marker slot. Tapping a marker or
 * ending a drag starts a reverse geocode and records the marker in Markershowbtn. The asynchronous
 * result handler reads Markershowbtn to place an address bubble above that marker.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.v1.goodstowhich.R;

/**
 * 结合定位SDK实现定位，点击地图添加自定义图标标记，点击或拖拽标记时弹出地址泡泡
 * 
 */
public class TestBaiduActivity extends Activity implements
		OnGetGeoCoderResultListener {

	MapView mMapView;
	BaiduMap mBaiduMap;

	// UI相关
	BitmapDescriptor mCurrentMarker;
	/**
	 * Set by each touch listener just before updateMapState reads them.
	 */
	private LatLng currentPt;
	private String touchType;

	private MyLocationConfiguration.LocationMode mCurrentMode;

	// 初始化全局 bitmap 信息
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	/**
	 * Like bdA above, bdB, bdC and bdD are the icons for the second, third and fourth markers that
	 * iniOverlay places.
	 */
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markb);
	BitmapDescriptor bdC = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markc);
	BitmapDescriptor bdD = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markd);

	/**
	 * Created in onCreate; this activity receives its results through OnGetGeoCoderResultListener.
	 */
	GeoCoder mSearch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_baidu);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.test_bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		// 初始化图标
		mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
		// mCurrentMarker is still null here, so the location layer uses COMPASS mode with the
		// SDK's default icon; true turns on direction display.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		mCurrentMarker = null;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setMyLocationEnabled(true);

		// myListener is a field initializer declared lower in the class, so it already exists when
		// this runs.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates match the map's own system. A scan span of 1000 ms asks for a fresh
		// fix every second, and each one reaches onReceiveLocation.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		movetouch();
	}

	/**
	 * All three map gestures take the same path into updateMapState, so any of them adds a marker
	 * until all four slots are filled.
	 */
	private void movetouch() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {

				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				touchType = "单击";
				currentPt = arg0;
				updateMapState();
			}
		});

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng arg0) {
				touchType = "长按";
				currentPt = arg0;
				updateMapState();
			}
		});

		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

			@Override
			public void onMapDoubleClick(LatLng arg0) {
				touchType = "双击";
				currentPt = arg0;
				updateMapState();
			}
		});

		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
			}

			public void onMarkerDragEnd(Marker marker) {
				if (mMarkerA != marker && mMarkerB != marker
						&& mMarkerC != marker) {

				}
				// Starts the address lookup for where the marker was dropped. Markershowbtn is set
				// right after because the result arrives later in onGetReverseGeoCodeResult, which
				// needs it.
				LatLng ptCenter = new LatLng(marker.getPosition().latitude,
						marker.getPosition().longitude);
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
				Markershowbtn = marker;
			}

			public void onMarkerDragStart(Marker marker) {
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng ptCenter = new LatLng(marker.getPosition().latitude,
						marker.getPosition().longitude);
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
				Markershowbtn = marker;
				// Returning true consumes the tap, so the map's own marker handling does not also
				// run.
				return true;
			}
		});
	}

	/**
	 * Fills the first empty slot in A, B, C, D order. A fifth or later tap adds nothing, but it
	 * still hides any open bubble. Markers are draggable so the drag listener can fire.
	 */
	private void iniOverlay(double latitude, double longitude) {

		LatLng llshow = new LatLng(latitude, longitude);
		OverlayOptions ooshow = null;
		// 依次添加 A、B、C、D 四个标记，已满则不再添加
		if (mMarkerA == null) {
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
		mBaiduMap.hideInfoWindow();
	}

	private void updateMapState() {

		// %f prints six decimals; for example, a longitude of 116.404 appears as 116.404000.
		String state = String.format(touchType + ",当前经度： %f 当前纬度：%f",
				currentPt.longitude, currentPt.latitude);
		Toast.makeText(this.getApplicationContext(), state, Toast.LENGTH_SHORT)
				.show();
		iniOverlay(currentPt.latitude, currentPt.longitude);

	}

	/**
	 * 定位SDK监听函数
	 */

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {

				return;
			}
			// The direction is a fixed 100 degrees, not read from a sensor.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix moves the camera; later fixes update just the dot, so the user
			// can pan freely.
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

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Stops the location client first so no new fixes arrive while the map is torn down. mMapView
	 * is nulled last, which the listener's guard relies on.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	/**
	 * Makes a new Button each time, with the returned address as its text. It is anchored at
	 * Markershowbtn's position with a vertical offset of -47. Only the marker handlers start
	 * lookups, so Markershowbtn is set by then.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.popup);
		button.setText(arg0.getAddress());
		LatLng ll = Markershowbtn.getPosition();
		mInfoWindow = new InfoWindow(button, ll, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);

	}

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * The marker whose address was most recently requested.
	 */
	private Marker Markershowbtn;

	private InfoWindow mInfoWindow;

	/**
	 * Cleared by the first non-null fix.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * mMarkerA to mMarkerD stay null until iniOverlay fills them in order, and nothing here clears
	 * them again.
	 */
	private Marker mMarkerA;

	private Marker mMarkerB;

	private Marker mMarkerC;

	private Marker mMarkerD;
}
