/*
 * Holds a courier's identity details, including a provider id, company code and name, station
 * name, phone, address and area, numbers and a name with an ID card field. It is a plain bean with
 * no constructor, so every field is null until set, and unlike HistoricalRecords it is not
 * Serializable. None of its setters check their input.
 */
package com.v1.goodstowhich.list;

public class IdentityCheck {

	private String providerid;
	private String kuaidicode;
	private String kuaidiname;    
	private String stationname;
	private String stationphone;
	private String stationaddress;
	private String sn;
	private String worksn;
	private String username;
	private String IDCard;
	private String stationarea;

	public String getProviderid() {
		return providerid;
	}

	public void setProviderid(String providerid) {
		this.providerid = providerid;
	}

	public String getKuaidicode() {
		return kuaidicode;
	}

	public void setKuaidicode(String kuaidicode) {
		this.kuaidicode = kuaidicode;
	}

	public String getKuaidiname() {
		return kuaidiname;
	}

	public void setKuaidiname(String kuaidiname) {
		this.kuaidiname = kuaidiname;
	}

	public String getStationname() {
		return stationname;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public String getStationphone() {
		return stationphone;
	}

	public void setStationphone(String stationphone) {
		this.stationphone = stationphone;
	}

	public String getStationaddress() {
		return stationaddress;
	}

	public void setStationaddress(String stationaddress) {
		this.stationaddress = stationaddress;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getWorksn() {
		return worksn;
	}

	public void setWorksn(String worksn) {
		this.worksn = worksn;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIDCard() {
		return IDCard;
	}

	/**
	 * The parameter is spelled iDCard, so the field is assigned without this and keeps its capital
	 * IDCard name.
	 */
	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public String getStationarea() {
		return stationarea;
	}

	public void setStationarea(String stationarea) {
		this.stationarea = stationarea;
	}

}
