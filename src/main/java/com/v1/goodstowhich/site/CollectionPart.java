package com.v1.goodstowhich.site;

/**
 * One parcel kept at the station, as a row of the parcel lists: its id on the server, the
 * waybill number, the station's name and, for a problem parcel, the reason.
 */
public class CollectionPart {
	/**
	 * The server's id, distinct from the waybill number in couriernum.
	 */
	private String id;
	private String couriernum;
	private String servicestation;
	/**
	 * Holds a value for problem parcels; other rows may leave it unset.
	 */
	private String reason;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCouriernum() {
		return couriernum;
	}

	public void setCouriernum(String couriernum) {
		this.couriernum = couriernum;
	}

	public String getServicestation() {
		return servicestation;
	}

	public void setServicestation(String servicestation) {
		this.servicestation = servicestation;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
