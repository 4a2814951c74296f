package com.v1.goodstowhich.main.order;

/** One tab of the order screen: its index and its title. */
public class OrderClassify {
	/**
	 * Index among the order screen's tabs, as the caller sets it.
	 */
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
