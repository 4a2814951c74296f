/*
 * A FrameLayout that tiles children left to right in rows as addView(View) is called. It wraps to
 * a new row when the next child would pass tilingWidth and fixes each child's position with top
 * and left margins. Only that addView signature places children. The layout also tracks the total
 * tiled height and one selected child index. removeAllViews resets the placement cursor and the
 * selection.
 */
package com.syledex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

@Deprecated
public class TileLayout extends FrameLayout {
	
	public TileLayout(final Context context) {
		super(context);
	}

	public TileLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public TileLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Starts at the first child's height and grows by each wrapping child's height.
	 */
	private int totalHeight;
	/**
	 * -1 means no child is selected.
	 */
	private int singleSelection = -1;
	private int currentX = 0;
	private int currentY = 0;
	
	/**
	 * Comes from setTilingWidth, from the view's own bounds once they are known, or from the
	 * display width as a fallback.
	 */
	private int tilingWidth;
	private boolean widthKnown;
	
	@Override
	public void addView(final View child) {
		super.addView(child);
		if (!widthKnown) {
			// Before the first layout, getRight() is 0, so the width stays unknown. Once valid
			// bounds are seen they are read a single time and replace any value set earlier.
			if (getLeft() >= 0 && getRight() > 0) {
				tilingWidth = getRight() - getLeft();
				widthKnown = true;
			}
		}
		if (tilingWidth == 0) {
			Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			tilingWidth = display.getWidth();
		}
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// lp.width and lp.height are exact sizes; a child without one (WRAP_CONTENT or
		// MATCH_PARENT) takes the size of its content.
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(lp.width, 0), lp.width >= 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(lp.height, 0), lp.height >= 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
		int childWidth = child.getMeasuredWidth();
		int childHeight = child.getMeasuredHeight();
		if (totalHeight == 0) {
			totalHeight = childHeight;
		}
		// With tilingWidth 300 and children 100 wide, the first three go at x 0, 100 and 200. The
		// fourth gives 300+100>300, so it starts a new row at x 0, y childHeight. The row advance
		// uses the wrapping child's own height.
		if (currentX + childWidth > tilingWidth) {
			currentX = 0;
			currentY+=childHeight;
			totalHeight += childHeight;
		}
		// Replaces the child's layout params, so its original width and height served only for the
		// measure above.
		FrameLayout.LayoutParams cParams = new FrameLayout.LayoutParams(childWidth, childHeight, Gravity.LEFT | Gravity.TOP);
		cParams.setMargins(currentX, currentY, 0, 0);
		child.setLayoutParams(cParams);
		currentX+=childWidth;
	}
	
	public int getSingleSelection() {
		return singleSelection;
	}
	
	public int getTotalHeight() {
		return totalHeight;
	}
	
	/**
	 * Check that total view height is already measured by the layout engine
	 * 
	 */
	public boolean isTilingCompleted() {
		// True once a child with a nonzero measured height has been added since the last
		// removeAllViews.
		boolean res = false;
		if (totalHeight > 0) {
			res = true;
		}
		return res;
	}
	
	@Override
	public void removeAllViews() {
		// tilingWidth and widthKnown keep their values.
		super.removeAllViews();
		totalHeight = 0;
		currentX = 0;
		currentY = 0;
		singleSelection = -1;
	}
	
	/**
	 * Toggles one selection. With nothing selected, position 2 selects child 2; 2 again clears it
	 * back to -1; 4 then deselects the current child and selects 4. Negative positions are
	 * ignored.
	 */
	public void setSingleSelect(final int position) {
		if (position >= 0) {
			if (singleSelection == - 1) {
				getChildAt(position).setSelected(true);
				singleSelection = position;
			} else if (singleSelection == position) {
				getChildAt(position).setSelected(false);
				singleSelection = -1;
			} else {
				getChildAt(singleSelection).setSelected(false);
				getChildAt(position).setSelected(true);
				singleSelection = position;
			}
		}
	}
	
	public void setTilingWidth(final int tilingWidth) {
		// Applies to children added afterwards, and is overwritten on the next addView if the
		// view's own width has not yet been taken.
		this.tilingWidth = tilingWidth;
	}

}
