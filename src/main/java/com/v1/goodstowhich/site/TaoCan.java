/*
 * Holds one package as received from the server, with id, name, quantity, bonus quantity and price
 * all as strings, plus a selection flag.
 */
package com.v1.goodstowhich.site;

public class TaoCan {

	private String taocan_id;
	private String taocan_num;
	private String taocan_give;
	/**
	 * Kept as text; ServiceChargeActivity parses it to double only when buying.
	 */
	private String taocan_jiage;
	/**
	 * Starts false; ServiceChargeActivity sets it for the tapped package, clears the previous one,
	 * and reads it for the row icon and the purchase.
	 */
	private boolean ok_no = false;
	private String taocanname;

	public String getTaocan_id() {
		return taocan_id;
	}

	public void setTaocan_id(String taocan_id) {
		this.taocan_id = taocan_id;
	}

	public String getTaocan_num() {
		return taocan_num;
	}

	public void setTaocan_num(String taocan_num) {
		this.taocan_num = taocan_num;
	}

	public String getTaocan_give() {
		return taocan_give;
	}

	public void setTaocan_give(String taocan_give) {
		this.taocan_give = taocan_give;
	}

	public String getTaocan_jiage() {
		return taocan_jiage;
	}

	public void setTaocan_jiage(String taocan_jiage) {
		this.taocan_jiage = taocan_jiage;
	}

	public boolean isOk_no() {
		return ok_no;
	}

	public void setOk_no(boolean ok_no) {
		this.ok_no = ok_no;
	}

	public String getTaocanname() {
		return taocanname;
	}

	public void setTaocanname(String taocanname) {
		this.taocanname = taocanname;
	}

}
