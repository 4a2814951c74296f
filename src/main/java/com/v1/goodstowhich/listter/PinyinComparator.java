package com.v1.goodstowhich.listter;

import java.util.Comparator;

/**
 * Orders companies by the pinyin letter of their group; a group keeps its own order.
 */
public class PinyinComparator implements Comparator<Content> {

	@Override
	public int compare(Content a, Content b) {
		// Compares letters only, so a stable sort such as Collections.sort keeps each group's own
		// order.
		return a.getLetter().compareTo(b.getLetter());
	}
}
