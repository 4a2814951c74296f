package com.v1.goodstowhich.list;

/**
 * 我的顾客: one customer of the courier, with the orders and the money traded, as the server
 * sends them.
 */
public class Customer {
	private String Image_Url;// 头像
	private String Name;// 姓名
	/**
	 * The order count and the money stay the server's text, so nothing is parsed or rounded here.
	 */
	private String Number;// 订单数
	private String Money;// 交易金额

	public String getImage_Url() {
		return Image_Url;
	}

	public void setImage_Url(String image_Url) {
		Image_Url = image_Url;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}
}
