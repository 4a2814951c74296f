package com.v1.goodstowhich.site;

/**
 * One purchase record: the package bought, when, the price in whole yuan and how it was paid.
 */
public class GoumaiJilu {
	private String taocannam;
	/**
	 * Kept as the text it is given; nothing here parses it.
	 */
	private String time;
	/**
	 * Whole yuan, so a fraction cannot be held.
	 */
	private int price;
	private String paymode;

	public String getTaocannam() {
		return taocannam;
	}

	public void setTaocannam(String taocannam) {
		this.taocannam = taocannam;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getPaymode() {
		return paymode;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}
}
