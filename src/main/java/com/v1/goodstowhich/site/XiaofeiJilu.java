package com.v1.goodstowhich.site;

/**
 * One consumption record: when, where, how many items, the price in whole yuan, how it was paid
 * and the batch number.
 */
public class XiaofeiJilu {
	/**
	 * Kept as the text it is given; nothing here parses it.
	 */
	private String time;
	private String where;
	private int num;
	/**
	 * Whole yuan, so a fraction cannot be held.
	 */
	private int price;
	private String paymode;
	/**
	 * Kept as text, so leading zeros survive.
	 */
	private String batchnum;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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

	public String getBatchnum() {
		return batchnum;
	}

	public void setBatchnum(String batchnum) {
		this.batchnum = batchnum;
	}
}
