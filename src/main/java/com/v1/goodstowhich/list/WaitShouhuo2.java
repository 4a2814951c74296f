package com.v1.goodstowhich.list;

/** One parcel of a delivery waiting for receipt: its text and money. */
public class WaitShouhuo2 {
	/**
	 * The money is display text; parse it before adding parcels together.
	 */
	private String content;
	private String money;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
