/*
 * Holds the fields of one order as plain values, each stored and returned unchanged by its setter
 * and getter, with no checking or conversion.
 */
package com.v1.goodstowhich.list;

/**
 * The details of one pushed order, as orderid_Comment answers them: IsDirect is "0" for a
 * real-time order and "1" for an appointment; distance is in kilometres once shown.
 */
public class DingDanDetails {
	/**
	 * A String, so test it with equals; comparing with == can fail for equal text that comes from
	 * a parser.
	 */
	private String isDirect;
	/**
	 * A double, so an unset distance reads 0.0 rather than null. FirstPageData keeps its distance
	 * as a String, so moving a value between the two needs a format or a parse.
	 */
	private double distance;
	private String prov;
	private String city;
	private String dist;
	private String product;
	private String weight;
	/**
	 * Price and weight are kept as text exactly as set, so any arithmetic or ordering on them
	 * needs a parse first.
	 */
	private String bidprice;
	private String caddress;
	private String headimgurl_c;
	private String phone;
	/**
	 * createdatetime, date and time are independent strings; nothing here keeps them consistent
	 * with one another.
	 */
	private String createdatetime;
	private String date;
	private String time;

	public String getIsDirect() {
		return isDirect;
	}

	public void setIsDirect(String isDirect) {
		this.isDirect = isDirect;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBidprice() {
		return bidprice;
	}

	public void setBidprice(String bidprice) {
		this.bidprice = bidprice;
	}

	public String getCaddress() {
		return caddress;
	}

	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}

	public String getHeadimgurl_c() {
		return headimgurl_c;
	}

	public void setHeadimgurl_c(String headimgurl_c) {
		this.headimgurl_c = headimgurl_c;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreatedatetime() {
		return createdatetime;
	}

	public void setCreatedatetime(String createdatetime) {
		this.createdatetime = createdatetime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
