package com.v1.goodstowhich.list;

/**
 * One notice of the news tab: when it was posted, its title, its text and its details page
 * (HTML, empty when it has none).
 */
public class InfoData {
	private String time;
	private String title;
	private String content;
	/**
	 * Check for the empty string as well as null before showing a details page.
	 */
	private String details;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
