/*
 * Holds one order's fields for a list row, each stored and returned unchanged by plain accessors.
 * Instances travel in an Intent as Serializable, so every field must itself be serializable. All
 * fields are int or String now; a new field of any other type makes writing the object throw
 * NotSerializableException. The order's kind shows up in two ints, state and the drawable id, and
 * nothing here keeps them in step, so callers set both.
 */
package com.v1.goodstowhich.list;

import java.io.Serializable;

/**
 * One order as the home lists show it: the nearby orders to grab and the courier's accepted ones.
 * state is 0 for a real-time order and 1 for an appointment; id is the drawable of its kind.
 * Serializable so that a row can be handed to RuluActivity as an extra.
 */
public class FirstPageData implements Serializable {
	private int id;
	/**
	 * An int here, while DingDanDetails keeps the same real-time/appointment choice as the String
	 * isDirect. Copying across therefore needs a parse: "1" becomes 1.
	 */
	private int state;
	private String img_Url;
	private String orderid;
	private String phone;
	private String prov;
	private String city;
	private String dist;
	private String destaddress;
	private String content1;
	private String content2;
	private String product;
	private String weight;
	/**
	 * Price and weight stay as text, so sums or sorting on them need a parse first; as strings,
	 * "10" sorts before "9".
	 */
	private String bidprice;
	/**
	 * Text, unlike the double in DingDanDetails. A distance of 2.5 copied over becomes "2.5", and
	 * any formatting or unit is whatever the setter was given.
	 */
	private String distance;
	/**
	 * These five times are separate strings; no order or format between them is checked here.
	 */
	private String nowtime;
	private String nowtime_yuyue;
	private String aftertime;
	private String accepttime;
	private String accepttimeafter;
	private String flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getImg_Url() {
		return img_Url;
	}

	public void setImg_Url(String img_Url) {
		this.img_Url = img_Url;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getDestaddress() {
		return destaddress;
	}

	public void setDestaddress(String destaddress) {
		this.destaddress = destaddress;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getNowtime() {
		return nowtime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}

	public String getNowtime_yuyue() {
		return nowtime_yuyue;
	}

	public void setNowtime_yuyue(String nowtime_yuyue) {
		this.nowtime_yuyue = nowtime_yuyue;
	}

	public String getAftertime() {
		return aftertime;
	}

	public void setAftertime(String aftertime) {
		this.aftertime = aftertime;
	}

	public String getAccepttime() {
		return accepttime;
	}

	public void setAccepttime(String accepttime) {
		this.accepttime = accepttime;
	}

	public String getAccepttimeafter() {
		return accepttimeafter;
	}

	public void setAccepttimeafter(String accepttimeafter) {
		this.accepttimeafter = accepttimeafter;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
