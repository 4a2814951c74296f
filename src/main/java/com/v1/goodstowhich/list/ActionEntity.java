package com.v1.goodstowhich.list;

/**
 * One promotion in the list: its title, its date and the id its content is fetched by.
 */
public class ActionEntity {
	private String title;
	private String time;
	/**
	 * This is 0 until setId is called.
	 */
	private int id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
