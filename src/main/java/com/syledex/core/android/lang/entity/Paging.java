package com.syledex.core.android.lang.entity;

/**
 * The page to load, counted from 1.
 */
public class Paging {
	/**
	 * Page numbering starts at 1. The setter accepts any value unchecked.
	 */
	private int currentPage = 1;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
