/*
 * Pairs an int id with a text value for a province entry; id reads 0 and text null until set.
 */
package com.v1.goodstowhich.list;

//供应省份
public class xianlushenfen {

	private int id;
	private String textsheng;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTextsheng() {
		return textsheng;
	}
	public void setTextsheng(String textsheng) {
		this.textsheng = textsheng;
	}
	
}
