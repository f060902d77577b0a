/*
 * Describes one set-top box record tied to a customer by customerId, as a mutable bean whose
 * getters and setters read and assign fields directly. The Jackson annotation lets JSON input
 * carry extra properties. Implementing Serializable lets the object be written by Java
 * serialization.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * With ignoreUnknown set, Jackson skips JSON properties that have no matching field or setter
 * instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetTopBoxV10 implements Serializable {
	private long id;
	private long customerId;
	private String smartCardNo;
	private String settopBoxNo;
	/**
	 * The price is a whole-number long while the charge fields below are doubles, so fractional
	 * values survive only in the charges. Unset numbers read as 0.
	 */
	private long settopBoxPrice;
	/**
	 * A mutable java.util.Date stored by reference, so the setter and getter share the same object
	 * with callers.
	 */
	private Date installationDate; 
	private String serialNo; 
	private String brand; 
	private String cafNo; 
	private long categoryId; 
	private double installationCharge; 
	private double monthlyCharge; 
	private double payChannelCharge; 
	public String getBrand() {
		return brand;
	}
	public String getCafNo() {
		return cafNo;
	}
	public long getCategoryId() {
		return categoryId;
	}
	public long getCustomerId() {
		return customerId;
	}
	public long getId() {
		return id;
	}
	public double getInstallationCharge() {
		return installationCharge;
	}
	public Date getInstallationDate() {
		return installationDate;
	}
	public double getMonthlyCharge() {
		return monthlyCharge;
	}
	public double getPayChannelCharge() {
		return payChannelCharge;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public String getSettopBoxNo() {
		return settopBoxNo;
	}
	public long getSettopBoxPrice() {
		return settopBoxPrice;
	}
	public String getSmartCardNo() {
		return smartCardNo;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setCafNo(String cafNo) {
		this.cafNo = cafNo;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setInstallationCharge(double installationCharge) {
		this.installationCharge = installationCharge;
	}
	/**
	 * There is no null check, so a null date is kept as given.
	 */
	public void setInstallationDate(Date installationDate) {
		this.installationDate = installationDate;
	}
	public void setMonthlyCharge(double monthlyCharge) {
		this.monthlyCharge = monthlyCharge;
	}
	public void setPayChannelCharge(double payChannelCharge) {
		this.payChannelCharge = payChannelCharge;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public void setSettopBoxNo(String settopBoxNo) {
		this.settopBoxNo = settopBoxNo;
	}
	public void setSettopBoxPrice(long settopBoxPrice) {
		this.settopBoxPrice = settopBoxPrice;
	}
	public void setSmartCardNo(String smartCardNo) {
		this.smartCardNo = smartCardNo;
	}
	
}
