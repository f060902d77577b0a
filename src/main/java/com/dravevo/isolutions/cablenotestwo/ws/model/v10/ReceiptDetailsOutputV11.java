/*
 * Carries the details of one receipt as a mutable bean. Each private field has a matching getter
 * and setter that read or assign it directly, with no validation, defaults or cross-field checks.
 * Callers fill values one at a time, so any subset of fields may be set. Fields that are never set
 * keep Java defaults: null for the strings and the list, and zero for the long fields.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import java.util.List;

public class ReceiptDetailsOutputV11 {
	private String receiptNo;
	/**
	 * This date, the cheque date and the last paid date are held as plain long numbers rather than
	 * date objects, so their unit and epoch are fixed by whoever fills the bean. An unset date
	 * reads as 0.
	 */
	private long receiptDate;
	private String name;
	private String customerMobileNo;
	private String bcCode;
	private String bcMobileNo;
	/**
	 * The money fields are longs, so they hold whole numbers only. The class keeps no link between
	 * receiptAmount, totalDue, paidAmount and the other amounts, so the caller must set each one
	 * consistently.
	 */
	private long receiptAmount;
	private long totalDue;
	private long paidAmount;
	private long ob;
	private long cb;
	/**
	 * Holds whatever list the caller passes in and stays null until setList is called, so readers
	 * must allow for null.
	 */
	private List<BillPreferenceWrapperV10> list;
	private String userDefinedId;
	private String address;
	private String gstin;
	private String paymentMode;
	private String chequeOrDdOrMoNo;
	private long chequeOrDdOrMoDate;
	private String bankName;
	private long lastPaidDate;
	private long lastPaidAmount;
	private String companyGstin;
	private String smartCardNo;
	private String settopBoxNo;
	private String issuedBy;
	private String connectionType;
	/**
	 * customerNo is a primitive long, so a missing value cannot be told apart from 0.
	 */
	private long customerNo;
	private String placeOfSupply;
	
	public String getAddress() {
		return address;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBcCode() {
		return bcCode;
	}
	public String getBcMobileNo() {
		return bcMobileNo;
	}
	public long getCb() {
		return cb;
	}
	public long getChequeOrDdOrMoDate() {
		return chequeOrDdOrMoDate;
	}
	public String getChequeOrDdOrMoNo() {
		return chequeOrDdOrMoNo;
	}
	public String getCompanyGstin() {
		return companyGstin;
	}
	public String getConnectionType() {
		return connectionType;
	}
	public String getCustomerMobileNo() {
		return customerMobileNo;
	}
	public long getCustomerNo() {
		return customerNo;
	}
	public String getGstin() {
		return gstin;
	}
	public String getIssuedBy() {
		return issuedBy;
	}
	public long getLastPaidAmount() {
		return lastPaidAmount;
	}
	public long getLastPaidDate() {
		return lastPaidDate;
	}
	/**
	 * Returns the stored list itself, so changes made through the returned reference alter this
	 * object's contents too.
	 */
	public List<BillPreferenceWrapperV10> getList() {
		return list;
	}
	public String getName() {
		return name;
	}
	public long getOb() {
		return ob;
	}
	public long getPaidAmount() {
		return paidAmount;
	}
	public String getPaymentMode() {
		return paymentMode;
	}
	public String getPlaceOfSupply() {
		return placeOfSupply;
	}
	public long getReceiptAmount() {
		return receiptAmount;
	}
	public long getReceiptDate() {
		return receiptDate;
	}
	public String getReceiptNo() {
		return receiptNo;
	}
	public String getSettopBoxNo() {
		return settopBoxNo;
	}
	public String getSmartCardNo() {
		return smartCardNo;
	}
	public long getTotalDue() {
		return totalDue;
	}
	public String getUserDefinedId() {
		return userDefinedId;
	}
	/**
	 * Setters assign straight through and accept null or empty strings unchanged.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setBcCode(String bcCode) {
		this.bcCode = bcCode;
	}
	public void setBcMobileNo(String bcMobileNo) {
		this.bcMobileNo = bcMobileNo;
	}
	public void setCb(long cb) {
		this.cb = cb;
	}
	public void setChequeOrDdOrMoDate(long chequeOrDdOrMoDate) {
		this.chequeOrDdOrMoDate = chequeOrDdOrMoDate;
	}
	public void setChequeOrDdOrMoNo(String chequeOrDdOrMoNo) {
		this.chequeOrDdOrMoNo = chequeOrDdOrMoNo;
	}
	public void setCompanyGstin(String companyGstin) {
		this.companyGstin = companyGstin;
	}
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}
	public void setCustomerMobileNo(String customerMobileNo) {
		this.customerMobileNo = customerMobileNo;
	}
	public void setCustomerNo(long customerNo) {
		this.customerNo = customerNo;
	}
	public void setGstin(String gstin) {
		this.gstin = gstin;
	}
	public void setIssuedBy(String issuedBy) {
		this.issuedBy = issuedBy;
	}
	public void setLastPaidAmount(long lastPaidAmount) {
		this.lastPaidAmount = lastPaidAmount;
	}
	public void setLastPaidDate(long lastPaidDate) {
		this.lastPaidDate = lastPaidDate;
	}
	/**
	 * Stores the reference without copying, so later changes to the caller's list show up in this
	 * object.
	 */
	public void setList(List<BillPreferenceWrapperV10> list) {
		this.list = list;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOb(long ob) {
		this.ob = ob;
	}
	public void setPaidAmount(long paidAmount) {
		this.paidAmount = paidAmount;
	}
	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}
	public void setPlaceOfSupply(String placeOfSupply) {
		this.placeOfSupply = placeOfSupply;
	}
	public void setReceiptAmount(long receiptAmount) {
		this.receiptAmount = receiptAmount;
	}
	public void setReceiptDate(long receiptDate) {
		this.receiptDate = receiptDate;
	}
	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}
	public void setSettopBoxNo(String settopBoxNo) {
		this.settopBoxNo = settopBoxNo;
	}
	public void setSmartCardNo(String smartCardNo) {
		this.smartCardNo = smartCardNo;
	}
	public void setTotalDue(long totalDue) {
		this.totalDue = totalDue;
	}
	public void setUserDefinedId(String userDefinedId) {
		this.userDefinedId = userDefinedId;
	}
	
	
}
