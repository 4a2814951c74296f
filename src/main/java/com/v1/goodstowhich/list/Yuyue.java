package com.v1.goodstowhich.list;

/** One appointment order, as a row of its list: text, order number, date, phone, avatar. */
public class Yuyue {
	/**
	 * All fields are the text shown in the row; nothing here parses them.
	 */
	private String content;
	private String dan;
	private String date;
	private String phone;
	private String imagehide;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDan() {
		return dan;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImagehide() {
		return imagehide;
	}
}
