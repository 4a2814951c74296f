package com.v1.goodstowhich.list;

/** One reviewed order, as a row of its list: text, order number, date, avatar. */
public class comment {
	/**
	 * All fields are the text shown in the row; nothing here parses them.
	 */
	private String content;
	private String danghao;
	private String date;
	private String hide;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDanghao() {
		return danghao;
	}

	public void setDanghao(String danghao) {
		this.danghao = danghao;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHide() {
		return hide;
	}
}
