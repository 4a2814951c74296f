package com.v1.goodstowhich.list;

/**
 * One tracking event of a parcel: its time ("yyyy-MM-dd HH:mm:ss") and what happened.
 */
public class QueryResult {
	/**
	 * Since every time has the same fixed width, the strings sort by time when compared as plain
	 * text.
	 */
	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
