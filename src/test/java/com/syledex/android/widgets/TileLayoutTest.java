/*
 * Checks how tiles are placed along a row of the set width, wrapped to a new row, and how single
 * selection moves and toggles.
 */
package com.syledex.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TileLayoutTest extends AppTest {

	static TextView tile(String text) {
		TextView tile = new TextView(RuntimeEnvironment.getApplication());
		tile.setText(text);
		return tile;
	}

	@Test
	public void tilesFillARowThenWrapAndOneAtATimeIsSelected() {
		TileLayout tiles = new TileLayout(RuntimeEnvironment.getApplication());
		tiles.setTilingWidth(250);
		View sized = new View(RuntimeEnvironment.getApplication());
		sized.setLayoutParams(new FrameLayout.LayoutParams(100, 40));
		tiles.addView(sized);
		tiles.addView(tile("顺丰"));
		// The text tile starts where the 100-wide view ends.
		int first = ((FrameLayout.LayoutParams) tiles.getChildAt(1).getLayoutParams()).leftMargin;
		assertEquals(100, first);
		View big = new View(RuntimeEnvironment.getApplication());
		big.setLayoutParams(new FrameLayout.LayoutParams(200, 40));
		// At x 100 or beyond, a 200-wide view cannot fit in 250, so it starts a new row below the
		// first row's height of 40.
		tiles.addView(big);
		FrameLayout.LayoutParams wrapped = (FrameLayout.LayoutParams) big.getLayoutParams();
		assertEquals(0, wrapped.leftMargin);
		assertEquals(40, wrapped.topMargin);
		assertEquals(80, tiles.getTotalHeight());

		tiles.setSingleSelect(0);
		tiles.setSingleSelect(2);
		assertFalse(tiles.getChildAt(0).isSelected());
		assertTrue(tiles.getChildAt(2).isSelected());
		// Selecting the selected tile again clears the selection, reported as -1.
		tiles.setSingleSelect(2);
		assertEquals(-1, tiles.getSingleSelection());
	}
}
