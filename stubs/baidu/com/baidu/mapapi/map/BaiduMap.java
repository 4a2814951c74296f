package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's map controller: keeps the view status (centre and zoom), the overlays,
 * the info window and the device's position for the MapView stand-in, and hands the touches
 * that the view reports to the listeners the caller set. A pixel is 360 / (256 * 2^zoom)
 * degrees either way from the centre.
 */
public class BaiduMap {
	private final MapView view;
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;
	private OnMapClickListener clickListener;
	private OnMapLongClickListener longClickListener;
	private OnMapDoubleClickListener doubleClickListener;
	private OnMarkerDragListener dragListener;
	private OnMarkerClickListener markerClickListener;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.center != null) {
			center = update.center;
		} else {
			zoom = update.zoom;
		}
		view.requestLayout();
		view.invalidate();
	}

	/**
	 * The change takes effect at once here, while Baidu's map animates to the new status.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * The configuration is only stored and the view never reads it, so FOLLOWING and COMPASS don't
	 * move or turn the map as they do on Baidu's map.
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		doubleClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		dragListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Both axes share one linear scale here, unlike the Mercator projection of Baidu's map, so
	 * positions drift further from Baidu's the further a place is from the equator.
	 */
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, zoom));
	}

	LatLng fromPixel(float x, float y) {
		return new LatLng(center.latitude - (y - view.getHeight() / 2f) * degreesPerPixel(),
				center.longitude + (x - view.getWidth() / 2f) * degreesPerPixel());
	}

	float[] toPixel(LatLng point) {
		return new float[] {
				(float) (view.getWidth() / 2f + (point.longitude - center.longitude) / degreesPerPixel()),
				(float) (view.getHeight() / 2f - (point.latitude - center.latitude) / degreesPerPixel()) };
	}

	/** The topmost marker within 24 pixels of the point, or null. */
	Marker markerAt(float x, float y) {
		// Markers are searched in the order they were added, newest on top; zIndex is ignored
		// here, whereas Baidu stacks markers by it.
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker) {
				float[] at = toPixel(((Marker) overlays.get(i)).position);
				if (Math.abs(at[0] - x) <= 24 && Math.abs(at[1] - y) <= 24) {
					return (Marker) overlays.get(i);
				}
			}
		}
		return null;
	}

	void tap(float x, float y) {
		Marker marker = markerAt(x, y);
		if (marker != null && markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		} else if (marker == null && clickListener != null) {
			clickListener.onMapClick(fromPixel(x, y));
		}
	}

	void longPress(float x, float y) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(fromPixel(x, y));
		}
	}

	void doubleTap(float x, float y) {
		if (doubleClickListener != null) {
			doubleClickListener.onMapDoubleClick(fromPixel(x, y));
		}
	}

	/** Moves a dragged marker to the point; step is 0 at the start, 1 while moving, 2 at the end. */
	void drag(Marker marker, float x, float y, int step) {
		marker.position = fromPixel(x, y);
		view.invalidate();
		if (dragListener == null) {
			return;
		}
		if (step == 0) {
			dragListener.onMarkerDragStart(marker);
		} else if (step == 1) {
			dragListener.onMarkerDrag(marker);
		} else {
			dragListener.onMarkerDragEnd(marker);
		}
	}
}
