package com.v1.goodstowhich.list;

/**
 * A promotion: its title and the address of its page.
 */
public class Action {
	private String title;
	/**
	 * This stays null until setUrl is called; getUrl returns it as it was set.
	 */
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
