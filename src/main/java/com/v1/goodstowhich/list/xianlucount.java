/*
 * Describes one supply line: its name, two weight values, fast and slow day counts, and a province
 * name and string id, all through plain getters and setters. It is Serializable with a fixed
 * serialVersionUID of 1, so serialized copies stay readable as long as the fields remain
 * compatible.
 */
package com.v1.goodstowhich.list;

import java.io.Serializable;

public class xianlucount implements Serializable  {
/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
private String linename;
private double firstweight;
private double secondweight;
private int fastday;
private int slowday;
private String provinces_Name;
private String provinces_id;
public String getLinename() {
	return linename;
}
public void setLinename(String linename) {
	this.linename = linename;
}
public double getFirstweight() {
	return firstweight;
}
public void setFirstweight(double firstweight) {
	this.firstweight = firstweight;
}
public double getSecondweight() {
	return secondweight;
}
public void setSecondweight(double secondweight) {
	this.secondweight = secondweight;
}
public int getFastday() {
	return fastday;
}
public void setFastday(int fastday) {
	this.fastday = fastday;
}
public int getSlowday() {
	return slowday;
}
public void setSlowday(int slowday) {
	this.slowday = slowday;
}
public String getProvinces_Name() {
	return provinces_Name;
}
public void setProvinces_Name(String provinces_Name) {
	this.provinces_Name = provinces_Name;
}
public String getProvinces_id() {
	return provinces_id;
}
public void setProvinces_id(String provinces_id) {
	this.provinces_id = provinces_id;
}
}
