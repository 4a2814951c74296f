/*
 * The only position state is currentItem; drawing puts it in the middle row with VISIBLE_AROUND
 * rows on each side. Dragging adds finger travel to dragged and turns the wheel one row at a time
 * through setCurrentItem. Row height is twice the text size, and measuring, drawing and dragging
 * all use it. setAdapter resets the wheel to the first item.
 */
package com.v1.datetime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel picker: shows the item of its adapter that is current, with its label, between the
 * items before and after it; dragging up or down turns it one item per row height. A cyclic
 * wheel goes round from the last item to the first.
 */
public class xbWheelView extends View
{
	private static final int VISIBLE_AROUND = 2;
	private xbWheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragged;

	public xbWheelView(Context context)
	{
		this(context, null);
	}

	public xbWheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float size = 18 * getResources().getDisplayMetrics().scaledDensity;
		itemPaint.setTextSize(size);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(size);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(xbWheelAdapter adapter)
	{
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public void setLabel(String label)
	{
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic)
	{
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	/** An index outside the items wraps round on a cyclic wheel and is ignored otherwise. */
	public void setCurrentItem(int index)
	{
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if(count == 0)
			return;
		if(index < 0 || index >= count)
		{
			if(!cyclic)
				return;
			// With 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	private float rowHeight()
	{
		return currentPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Five rows; an 18sp text at scaled density 2 is 36px, so rows are 72px and the wanted
		// height is 360.
		int height = (int) (rowHeight() * (VISIBLE_AROUND * 2 + 1));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		float centre = getHeight() / 2f;
		for(int i = -VISIBLE_AROUND; i <= VISIBLE_AROUND; i++)
		{
			int index = currentItem + i;
			// A wheel that is not cyclic leaves rows past either end blank.
			if(cyclic)
				index = ((index % count) + count) % count;
			else if(index < 0 || index >= count)
				continue;
			String text = adapter.getItem(index);
			// Only the current row carries the label.
			if(i == 0 && label != null)
				text = text + " " + label;
			// Adding a third of the text size moves the baseline so the text sits about on the
			// row's centre.
			canvas.drawText(text, getWidth() / 2f, centre + i * rowHeight()
					+ currentPaint.getTextSize() / 3, i == 0 ? currentPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes dragged positive, which goes to the next item.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// Whole rows are consumed and the rest is kept for the next move: a 150px drag with
			// 72px rows takes two steps and keeps 6. At the end of a wheel that is not cyclic,
			// setCurrentItem ignores the step but dragged still shrinks.
			while(Math.abs(dragged) >= rowHeight())
			{
				int step = dragged > 0 ? 1 : -1;
				setCurrentItem(currentItem + step);
				dragged -= step * rowHeight();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
