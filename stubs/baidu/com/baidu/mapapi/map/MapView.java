package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for Baidu's map view, which renders map tiles: a plain view that draws a blank
 * ground, the device's position and the markers of its BaiduMap, shows its info window above
 * the place, and reports taps, double taps, long presses and marker drags to the map.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint();
	private Marker dragging;
	private boolean dragged;
	private final GestureDetector gestures;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				map.tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				map.doubleTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.longPress(e.getX(), e.getY());
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here; Baidu's view pauses its rendering in onPause and resumes it in onResume.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Only the overlays and the info window are dropped here, while Baidu's onDestroy also
	 * releases the map itself.
	 */
	public void onDestroy() {
		map.overlays.clear();
		map.hideInfoWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8EEDF);
		// The position is drawn as a plain dot, ignoring accuracy, direction and the location
		// configuration, whereas Baidu draws an accuracy circle and can show the direction.
		if (map.myLocationEnabled && map.myLocationData != null) {
			float[] at = map.toPixel(new com.baidu.mapapi.model.LatLng(
					map.myLocationData.latitude, map.myLocationData.longitude));
			paint.setColor(0xFF2F6FDE);
			canvas.drawCircle(at[0], at[1], 8, paint);
		}
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker && ((Marker) overlay).icon != null) {
				float[] at = map.toPixel(((Marker) overlay).position);
				Drawable icon = getResources().getDrawable(((Marker) overlay).icon.resourceId);
				int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 24;
				int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 24;
				icon.setBounds((int) at[0] - w / 2, (int) at[1] - h, (int) at[0] + w / 2, (int) at[1]);
				icon.draw(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow;
		if (window != null) {
			float[] at = map.toPixel(window.position);
			window.view.setX(at[0] - window.view.getWidth() / 2f);
			window.view.setY(at[1] + window.yOffset - window.view.getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragged = false;
			dragging = map.markerAt(event.getX(), event.getY());
			if (dragging != null && !dragging.draggable) {
				dragging = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging != null) {
				map.drag(dragging, event.getX(), event.getY(), dragged ? 1 : 0);
				dragged = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging != null && dragged) {
				map.drag(dragging, event.getX(), event.getY(), 2);
				dragging = null;
				return true;
			}
			break;
		}
		return gestures.onTouchEvent(event);
	}
}
