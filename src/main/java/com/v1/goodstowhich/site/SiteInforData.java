/*
 * Holds a site's figures: one int field and eight string fields, each with a plain getter and
 * setter and no checks or conversions. Counts are kept as strings, so callers that need numbers
 * must parse them; unset strings read as null while the int reads as 0.
 */
package com.v1.goodstowhich.site;

/**
 * 保存网点数据
 */
public class SiteInforData {
	/**
	 * Defaults to 0 until set; the setter stores any int without range checks.
	 */
	private int clearverifypassword;
	public int getClearverifypassword() {
		return clearverifypassword;
	}

	public void setClearverifypassword(int clearverifypassword) {
		this.clearverifypassword = clearverifypassword;
	}

	/**
	 * Declared after the int accessors but handled the same way; each is null until its setter is
	 * called.
	 */
	private String returncount;
	private String kuaidiid;
	private String shopcount;
	private String enablenum;
	private String storekuaidicount;
	private String noreceivecount;
	private String receivecount;
	private String exceptioncount;

	public String getReturncount() {
		return returncount;
	}

	public void setReturncount(String returncount) {
		this.returncount = returncount;
	}

	public String getKuaidiid() {
		return kuaidiid;
	}

	public void setKuaidiid(String kuaidiid) {
		this.kuaidiid = kuaidiid;
	}

	public String getShopcount() {
		return shopcount;
	}

	public void setShopcount(String shopcount) {
		this.shopcount = shopcount;
	}

	public String getEnablenum() {
		return enablenum;
	}

	public void setEnablenum(String enablenum) {
		this.enablenum = enablenum;
	}

	public String getStorekuaidicount() {
		return storekuaidicount;
	}

	public void setStorekuaidicount(String storekuaidicount) {
		this.storekuaidicount = storekuaidicount;
	}

	public String getNoreceivecount() {
		return noreceivecount;
	}

	public void setNoreceivecount(String noreceivecount) {
		this.noreceivecount = noreceivecount;
	}

	public String getReceivecount() {
		return receivecount;
	}

	public void setReceivecount(String receivecount) {
		this.receivecount = receivecount;
	}

	public String getExceptioncount() {
		return exceptioncount;
	}

	public void setExceptioncount(String exceptioncount) {
		this.exceptioncount = exceptioncount;
	}

}
