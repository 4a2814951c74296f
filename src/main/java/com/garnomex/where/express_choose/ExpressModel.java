package com.garnomex.where.express_choose;

/**
 * A courier company of the picker: the letter of its group, its name and its code.
 */
public class ExpressModel {
	/**
	 * This holds the letter of the courier's group. The setters store whatever they are given,
	 * null included.
	 */
	private String ExpressNameSort;
	private String ExpressName;
	private String ExpressSn;

	public String getExpressNameSort() {
		return ExpressNameSort;
	}

	public void setExpressNameSort(String expressNameSort) {
		ExpressNameSort = expressNameSort;
	}

	public String getExpressName() {
		return ExpressName;
	}

	public void setExpressName(String expressName) {
		ExpressName = expressName;
	}

	public String getExpressSn() {
		return ExpressSn;
	}

	public void setExpressSn(String expressSn) {
		ExpressSn = expressSn;
	}
}
