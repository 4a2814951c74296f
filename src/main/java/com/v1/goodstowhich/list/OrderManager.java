/*
 * Holds one order's fields, its list of parcels and its appraisal, all stored and returned as
 * given by plain accessors. The order and both nested types implement Serializable with a fixed
 * serialVersionUID, so the whole graph can go into a Bundle. The parcel list is written with the
 * order, so the List object set here must itself be serializable (an ArrayList is), or writing
 * throws NotSerializableException. State, prices and counts are strings, so logic on them compares
 * text.
 */
package com.v1.goodstowhich.list;

import java.io.Serializable;
import java.util.List;

/**
 * One of the courier's orders as order_All lists it, with its parcels (states 3 to 6) and the
 * customer's appraisal (state 6). Passed between screens in a Bundle.
 */
public class OrderManager implements Serializable {
	/**
	 * A fixed id keeps the stream readable when fields are added or removed; changing a field's
	 * type still breaks reading old data.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Compare with equals against text such as "6"; a numeric test needs Integer.parseInt first.
	 */
	private String state;
	private String orderid;
	private String isDirect;
	private String customerid;
	private String bidprice;
	private String prov;
	private String city;
	private String dist;
	private String destaddress;
	private String product;
	private String weight;
	private String count;
	private String getdatetime;
	/**
	 * A second set of region and address fields beside prov, city, dist and destaddress; nothing
	 * here relates the two sets.
	 */
	private String cprov;
	private String ccity;
	private String cdist;
	private String caddress;
	private String finishdatetime;
	private String headimgurl;
	private String phone;
	private String username;
	/**
	 * Null until setList is called. The getter hands back the same list object, so changes made
	 * through it show in this order.
	 */
	private List<OrderItems> list;
	/**
	 * Also null until set, so code reading the score must check for null first.
	 */
	private Appraise_Items appraise_Items;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getIsDirect() {
		return isDirect;
	}

	public void setIsDirect(String isDirect) {
		this.isDirect = isDirect;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getBidprice() {
		return bidprice;
	}

	public void setBidprice(String bidprice) {
		this.bidprice = bidprice;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getGetdatetime() {
		return getdatetime;
	}

	public void setGetdatetime(String getdatetime) {
		this.getdatetime = getdatetime;
	}

	public String getCprov() {
		return cprov;
	}

	public void setCprov(String cprov) {
		this.cprov = cprov;
	}

	public String getCcity() {
		return ccity;
	}

	public void setCcity(String ccity) {
		this.ccity = ccity;
	}

	public String getCdist() {
		return cdist;
	}

	public void setCdist(String cdist) {
		this.cdist = cdist;
	}

	public String getCaddress() {
		return caddress;
	}

	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}

	public String getFinishdatetime() {
		return finishdatetime;
	}

	public void setFinishdatetime(String finishdatetime) {
		this.finishdatetime = finishdatetime;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<OrderItems> getList() {
		return list;
	}

	public void setList(List<OrderItems> list) {
		this.list = list;
	}

	public Appraise_Items getAppraise_Items() {
		return appraise_Items;
	}

	public void setAppraise_Items(Appraise_Items appraise_Items) {
		this.appraise_Items = appraise_Items;
	}

	/** One parcel of an order. */
	public static class OrderItems implements Serializable {
		private static final long serialVersionUID = 1L;

		private int assurancetype;
		private String id;
		private String sn;
		private String prov;
		private String product;
		private String weight;
		/**
		 * Prices here are doubles defaulting to 0.0, unlike the outer bidprice text, so an unset
		 * price cannot be told from a price of zero.
		 */
		private double kuaidiprice;
		private double assurancer;

		public int getAssurancetype() {
			return assurancetype;
		}

		public void setAssurancetype(int assurancetype) {
			this.assurancetype = assurancetype;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSn() {
			return sn;
		}

		public void setSn(String sn) {
			this.sn = sn;
		}

		/**
		 * The accessors for prov, product, weight and kuaidiprice carry an underscore, as in
		 * get_prov, so calls and any lookup by getter name must use those exact names.
		 */
		public String get_prov() {
			return prov;
		}

		public void set_prov(String prov) {
			this.prov = prov;
		}

		public String get_product() {
			return product;
		}

		public void set_product(String product) {
			this.product = product;
		}

		public String get_weight() {
			return weight;
		}

		public void set_weight(String weight) {
			this.weight = weight;
		}

		public double get_kuaidiprice() {
			return kuaidiprice;
		}

		public void set_kuaidiprice(double kuaidiprice) {
			this.kuaidiprice = kuaidiprice;
		}

		public double getAssurancer() {
			return assurancer;
		}

		public void setAssurancer(double assurancer) {
			this.assurancer = assurancer;
		}
	}

	/** The customer's appraisal of a finished order. */
	public static class Appraise_Items implements Serializable {
		/**
		 * Gives this nested type its own stable stream id, for the same reason as the outer class.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * An int defaulting to 0, so an appraisal whose score was never set reads as a score of 0.
		 */
		private int socre;
		private String remark;

		public int getSocre() {
			return socre;
		}

		public void setSocre(int socre) {
			this.socre = socre;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
