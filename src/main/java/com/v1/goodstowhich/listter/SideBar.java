/*
 * Draws the 26 letters evenly down its height and maps each touch's height to one of them. On a
 * touch down or move it shows that letter in the overlay TextView and selects the first adapter
 * row whose Content letter matches; it hides the overlay when the finger lifts. Both views come
 * from setTextView and setListView, and the list's adapter items must be Content objects.
 */
package com.v1.goodstowhich.listter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The A–Z index beside ListerActivity's list: the letter under the finger shows in the overlay
 * text and the list jumps to the first company of that letter's group.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private TextView textView;
	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal band, and its baseline sits a quarter band above the band's
		// bottom; e.g. 520 px tall gives 20 px bands and puts A at y 15.
		float row = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 1) - row / 4, paint);
		}
	}

	/** Takes no touch until it has a list to move, leaving it to a view beneath. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listView == null) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Clamped so touches above or below the view still give A or Z; e.g. y 130 on 520 px gives
		// 130/520*26 = 6.5, cast to 6, which is G.
		int index = Math.max(0, Math.min(LETTERS.length - 1,
				(int) (event.getY() / getHeight() * LETTERS.length)));
		if (textView != null) {
			textView.setText(LETTERS[index]);
			textView.setVisibility(View.VISIBLE);
		}
		ListAdapter adapter = listView.getAdapter();
		// A letter that no company has leaves the list where it is.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (((Content) adapter.getItem(i)).getLetter().equals(LETTERS[index])) {
				listView.setSelection(i);
				break;
			}
		}
		return true;
	}
}
