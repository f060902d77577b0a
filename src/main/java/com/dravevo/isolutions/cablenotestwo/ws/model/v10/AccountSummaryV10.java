/*
 * Holds one customer's account summary as plain mutable fields: identity and contact details,
 * connection type and status, two app version numbers, and a list of set-top box views. A caller
 * creates it with the no-argument constructor, fills it through the setters and reads it back
 * through the getters. The class is Serializable, so a filled summary can be passed or stored as
 * one object.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import java.io.Serializable;
import java.util.List;

public class AccountSummaryV10 implements Serializable{
	/**
	 * Customer name
	 */
	private String name;
	
	/**
	 * Customer mobile no
	 */
	private String mobileNo;
	
	/**
	 * Mobile app ver
	 */
	private int mobileAppVer;

	/**
	 * App version
	 */
	private int appVer;
	
	
	/**
	 * Customer ID
	 */
	private Long customerId;
	
	/**
	 * User defined id
	 */
	private String userDefinedId;
	
	/**
	 * Address
	 */
	private String address;
	
	/**
	 * Connection type
	 */
	private String connectionType;

	/** 
	 * Connection status
	 **/
	private String connectionStatus;
	
	/**
	 * List of SetTop boxes associated with this customer
	 */
	private List<CustomerStbView2> stbList;

	/**
	 * Every field keeps its default here: null for the strings, customerId and stbList, and 0 for
	 * both version numbers, until a setter is called.
	 */
	public AccountSummaryV10() {
	}
	
	public String getAddress() {
		return address;
	}

	public int getAppVer() {
		return appVer;
	}

	public String getConnectionStatus() {
		return connectionStatus;
	}
	
	public String getConnectionType() {
		return connectionType;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public int getMobileAppVer() {
		return mobileAppVer;
	}

	public String getMobileNo() {
		return mobileNo;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller that changes it also changes
	 * this summary; it is null until setStbList runs.
	 */
	public List<CustomerStbView2> getStbList() {
		return stbList;
	}

	public String getUserDefinedId() {
		return userDefinedId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	public void setConnectionStatus(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}
	
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * customerId is a boxed Long, so null can be stored to mean no ID, unlike the primitive int
	 * version fields, which can only fall back to 0.
	 */
	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setMobileAppVer(int mobileAppVer) {
		this.mobileAppVer = mobileAppVer;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStbList(List<CustomerStbView2> stbList) {
		this.stbList = stbList;
	}

	public void setUserDefinedId(String userDefinedId) {
		this.userDefinedId = userDefinedId;
	}



}
