/*
 * Holds one row's fields as strings, read and written unchanged through plain accessors.
 */
package com.v1.goodstowhich.list;

/** One delivery waiting for receipt: order number, date, money paid, number of parcels, avatar. */
public class WaitShowhuo {
	private String dan;
	private String datatime;
	private String money;
	/**
	 * Text, so ordering rows by count compares characters and "10" comes before "9"; parse before
	 * comparing.
	 */
	private String count;
	private String imagehide;

	public String getDan() {
		return dan;
	}

	public void setDan(String dan) {
		this.dan = dan;
	}

	public String getDatatime() {
		return datatime;
	}

	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getImagehide() {
		return imagehide;
	}
}
