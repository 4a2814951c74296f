/*
 * Draws the 26 letters in equal rows down the view and maps a touch to a row by its y position.
 * The listener hears about a row only when it differs from the one in chosen. Ending the touch
 * resets chosen to -1, so touching the same letter again reports it once more.
 */
package com.garnomex.where.express_choose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A–Z strip beside the courier list: touching or sliding over it reports the letter under
 * the finger, once each time it changes.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a height of 520 each row is 20, and the baseline row*(i+1)-row/4 puts "A" at 15.
		float row = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 1) - row / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// y 250 of 520 gives (int)(12.5) = 12, "M"; y equal to the height gives 26, which the
		// range check below rejects.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != chosen && index >= 0 && index < LETTERS.length) {
				chosen = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			// Returning true keeps the view receiving the rest of the gesture.
			return true;
		// Up, cancel and any other action clear chosen.
		default:
			chosen = -1;
			return true;
		}
	}
}
