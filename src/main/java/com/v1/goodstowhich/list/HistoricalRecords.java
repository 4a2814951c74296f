/*
 * A serializable record of one tracked shipment: its waybill number, a courier company's name,
 * code and image, and an id. It can therefore be placed in Intent or Bundle extras as a
 * Serializable.
 */
package com.v1.goodstowhich.list;

import java.io.Serializable;

public class HistoricalRecords implements Serializable{
    
	private int id;
	private String ComName;   //快递公司名称
	private String comtype;   //快递公司编码
	private String Comimage;  //快递公司图片
	private String sn;        //运单号
	public HistoricalRecords(){
		
	}
	/**
	 * Arguments come in a different order from the field declarations: id, waybill number, company
	 * code, company name, then image.
	 */
	public HistoricalRecords(int id, String sn, String comtype, String comName,String comimage){
		super();
		this.id = id;
		this.sn = sn;
		this.comtype = comtype;
		this.ComName= comName;
		this.Comimage=comimage;
	}
	public String getComimage() {
		return Comimage;
	}
	public void setComimage(String comimage) {
		Comimage = comimage;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getComtype() {
		return comtype;
	}
	public void setComtype(String comtype) {
		this.comtype = comtype;
	}
	public String getComName() {
		return ComName;
	}
	public void setComName(String comName) {
		ComName = comName;
	}
	
    @Override
    public String toString() {
    	// Builds a one-line text of all five fields in the form
    	// historicalrecords[id=...,sn=...,...], and a null field prints as "null".
    	return "historicalrecords[id=" + id + ",sn=" + sn + ",comtype=" + comtype
                + ",ComName=" + ComName+ ",Comimage=" + Comimage
                + "]";
    }
}
