/*
 * Holds one account record's fields through plain accessors. The amount num and its time are text,
 * so sums or date ordering need a parse first.
 */
package com.v1.goodstowhich.list;

/**
 * 收支明细: one record of the courier's account as get_account_record lists it.
 */
public class PaymentDetail {
	private int eventtype;
	private String eventcontent;
	private String remark;
	/**
	 * Kept as sent, so "10.00" and "10" stay different strings.
	 */
	private String num;
	private String occurdatetime;

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}

	public String getEventcontent() {
		return eventcontent;
	}

	public void setEventcontent(String eventcontent) {
		this.eventcontent = eventcontent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOccurdatetime() {
		return occurdatetime;
	}

	public void setOccurdatetime(String occurdatetime) {
		this.occurdatetime = occurdatetime;
	}
}
