/*
 * Carries one order's intake record as a plain bean: a serial, address parts, flags, weight,
 * value, assurance data, prices, an id and photo strings, each reached through a getter and setter
 * with no checks. The int and double fields read 0 until set, so an unset flag or amount looks the
 * same as an explicit zero.
 */
package com.v1.goodstowhich.list;

/**
 * 订单入库信息类
 * 
 */
public class rulu {

	private String Sn;// 快递单号
	private String prov;// 省
	private String city;// 市
	private String dist;// 区
	private int pingming;// 寄件人身份证核验
	private int packer;// 是否需要打包
	private double weight;// 快递重量
	private double jiazhi;// 物品价值
	private int requestassurance;// 是否需要保价
	private int assurancetype;// 保价类型
	private double assurancer;// 保价费
	/**
	 * Held as a String; nothing here parses it or counts anything.
	 */
	private String piccount;// 快递入库照片
	private int id;// 入库id
	private String wuliuhao;// 物流单号
	private double kuaidiprice;// 订单实际价格
	private double count;// 支付后总金额
	/**
	 * Both photos are plain strings, and nothing in this class requires them to be set.
	 */
	private String picture1;// 壳子均未开封照（必传）
	private String picture2;// 箱内无违禁品 （必传）
	

	public String getPicture1() {
		return picture1;
	}

	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}

	public String getPicture2() {
		return picture2;
	}

	public void setPicture2(String picture2) {
		this.picture2 = picture2;
	}

	public double getCount() {
		return count;
	}

	public void setCount(double count) {
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWuliuhao() {
		return wuliuhao;
	}

	public void setWuliuhao(String wuliuhao) {
		this.wuliuhao = wuliuhao;
	}

	public double getKuaidiprice() {
		return kuaidiprice;
	}

	public void setKuaidiprice(double kuaidiprice) {
		this.kuaidiprice = kuaidiprice;
	}

	public String getSn() {
		return Sn;
	}

	/**
	 * The field is the capitalized Sn and the parameter the lowercase sn, so no this. is needed to
	 * tell them apart.
	 */
	public void setSn(String sn) {
		Sn = sn;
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

	public int getPingming() {
		return pingming;
	}

	public void setPingming(int pingming) {
		this.pingming = pingming;
	}

	public int getPacker() {
		return packer;
	}

	public void setPacker(int packer) {
		this.packer = packer;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getJiazhi() {
		return jiazhi;
	}

	public void setJiazhi(double jiazhi) {
		this.jiazhi = jiazhi;
	}

	public int getRequestassurance() {
		return requestassurance;
	}

	public void setRequestassurance(int requestassurance) {
		this.requestassurance = requestassurance;
	}

	public int getAssurancetype() {
		return assurancetype;
	}

	public void setAssurancetype(int assurancetype) {
		this.assurancetype = assurancetype;
	}

	public double getAssurancer() {
		return assurancer;
	}

	public void setAssurancer(double assurancer) {
		this.assurancer = assurancer;
	}

	public String getPiccount() {
		return piccount;
	}

	public void setPiccount(String piccount) {
		this.piccount = piccount;
	}

}
