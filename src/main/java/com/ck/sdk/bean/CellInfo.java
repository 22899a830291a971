/*
 * Plain mutable holder for cell identifiers, all kept as strings. The fields are public and also
 * have setters, so either route writes the same value. There are no getters, so readers use the
 * fields directly. Nothing here validates or converts the values.
 */
package com.ck.sdk.bean;

/**
 * 基站信息
 */
public class CellInfo {

	public String mobileCountryCode;
	public String mobileNetworkCode;
	public String locationAreaCode;
	public String cellId;
	public String bid;
	public String sid;
	public String nid;
	public String signalType;

	public void setMobileCountryCode(String mobileCountryCode) {
		this.mobileCountryCode = mobileCountryCode;
	}

	public void setMobileNetworkCode(String mobileNetworkCode) {
		this.mobileNetworkCode = mobileNetworkCode;
	}

	public void setLocationAreaCode(String locationAreaCode) {
		this.locationAreaCode = locationAreaCode;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setSignalType(String signalType) {
		this.signalType = signalType;
	}
}
