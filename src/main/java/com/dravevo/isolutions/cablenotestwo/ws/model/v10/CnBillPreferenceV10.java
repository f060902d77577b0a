package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Jackson skips unknown JSON properties here. Money fields are double except grandTotal, which is
 * an int and so holds whole units only. Date fields are null until set, and counts and flags read
 * 0 or false.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CnBillPreferenceV10 implements Serializable{
	/** Bill preference ID */
	private long id;
	
	/** Bill master ID associated with this bill preference */
	private long billMasterId;

	/** Start date of this period */
	private Date startDate;
	
	/** End date of this period */
	private Date endDate;
	
	/** Bill no */
	private String billNo;
	
	/** Bill generation date */
	private Date billDate;
	
	/** Base network capacity fee */
	private double baseNcf;
	
	/** Addon network capacity fee */
	private double addOnNcf;
	
	/** No of HD channels in FTA pack */
	private int noOfHdFtaChannels;
	
	/** No of SD channels in FTA pack */
	private int noOfSdFtaChannels;
	
	/** No of HD pay channels */
	private int noOfHdPayChannels;
	
	/** No of SD pay channels */
	private int noOfSdPayChannels;
	
	/** Is the FTA pack a base pack */
	private boolean basePack;
	
	/** Number of NCF FTA channels */
	private int noOfNcfFtaChannels;
	
	/** Number of NCF pay channels */
	private int noOfNcfPayChannels;
	
	/** Number of add-on NCF FTA channels */
	private int noOfAddOnNcfFtaChannels;
	
	/** Number of add-on NCF pay channels */
	private int noOfAddOnNcfPayChannels;
	
	/** No of Add-on NCFs **/
	private int noOfAddOnNcf;
	
	/** Total amount */
	private double total;
	
	/** Service charge */
	private double serviceCharge;
	
	/** GST percentage */
	private double gstPer;
	
	/** GST amount */
	private double gstAmount;
	
	/** Adjustment */
	private double adjustment;
	
	/** Round off */
	private double roundOff;
	
	/** Grand total */
	private int grandTotal;
	
	/**
	 * addOnNcf is a fee amount, while noOfAddOnNcf is a count; the two are set independently.
	 */
	public double getAddOnNcf() {
		return addOnNcf;
	}

	public double getAdjustment() {
		return adjustment;
	}

	public double getBaseNcf() {
		return baseNcf;
	}
	
	/**
	 * Returns the stored java.util.Date, which is mutable, so changing the returned object changes
	 * this bill preference. The same holds for startDate and endDate.
	 */
	public Date getBillDate() {
		return billDate;
	}
	
	public long getBillMasterId() {
		return billMasterId;
	}

	public String getBillNo() {
		return billNo;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * An int, unlike total, gstAmount, adjustment and roundOff, which are doubles. Nothing here
	 * computes it from them, so whoever sets these fields must keep them consistent.
	 */
	public int getGrandTotal() {
		return grandTotal;
	}

	public double getGstAmount() {
		return gstAmount;
	}

	/**
	 * gstPer and gstAmount are stored separately; neither is derived from the other here, and this
	 * class does not fix whether the percentage is written as 18 or 0.18.
	 */
	public double getGstPer() {
		return gstPer;
	}
	
	/**
	 * id and billMasterId are primitive longs, so an unset value reads 0, not null.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Stored apart from noOfAddOnNcfFtaChannels and noOfAddOnNcfPayChannels; no check here relates
	 * the count of add-on NCFs to those channel counts.
	 */
	public int getNoOfAddOnNcf() {
		return noOfAddOnNcf;
	}
	
	public int getNoOfAddOnNcfFtaChannels() {
		return noOfAddOnNcfFtaChannels;
	}

	public int getNoOfAddOnNcfPayChannels() {
		return noOfAddOnNcfPayChannels;
	}
	
	public int getNoOfHdFtaChannels() {
		return noOfHdFtaChannels;
	}

	public int getNoOfHdPayChannels() {
		return noOfHdPayChannels;
	}

	public int getNoOfNcfFtaChannels() {
		return noOfNcfFtaChannels;
	}

	public int getNoOfNcfPayChannels() {
		return noOfNcfPayChannels;
	}

	public int getNoOfSdFtaChannels() {
		return noOfSdFtaChannels;
	}

	public int getNoOfSdPayChannels() {
		return noOfSdPayChannels;
	}
	
	public double getRoundOff() {
		return roundOff;
	}
	
	public double getServiceCharge() {
		return serviceCharge;
	}
	
	public Date getStartDate() {
		return startDate;
	}

	public double getTotal() {
		return total;
	}
	
	/**
	 * Reads false unless set, including when the JSON omits it.
	 */
	public boolean isBasePack() {
		return basePack;
	}

	public void setAddOnNcf(double addOnNcf) {
		this.addOnNcf = addOnNcf;
	}
	
	public void setAdjustment(double adjustment) {
		this.adjustment = adjustment;
	}

	public void setBaseNcf(double baseNcf) {
		this.baseNcf = baseNcf;
	}

	public void setBasePack(boolean basePack) {
		this.basePack = basePack;
	}

	public void setBillDate(Date billDate) {
		this.billDate = billDate;
	}
	
	public void setBillMasterId(long billMasterId) {
		this.billMasterId = billMasterId;
	}
	
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setGrandTotal(int grandTotal) {
		this.grandTotal = grandTotal;
	}

	public void setGstAmount(double gstAmount) {
		this.gstAmount = gstAmount;
	}

	public void setGstPer(double gstPer) {
		this.gstPer = gstPer;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setNoOfAddOnNcf(int noOfAddOnNcf) {
		this.noOfAddOnNcf = noOfAddOnNcf;
	}

	public void setNoOfAddOnNcfFtaChannels(int noOfAddOnNcfFtaChannels) {
		this.noOfAddOnNcfFtaChannels = noOfAddOnNcfFtaChannels;
	}

	public void setNoOfAddOnNcfPayChannels(int noOfAddOnNcfPayChannels) {
		this.noOfAddOnNcfPayChannels = noOfAddOnNcfPayChannels;
	}

	public void setNoOfHdFtaChannels(int noOfHdFtaChannels) {
		this.noOfHdFtaChannels = noOfHdFtaChannels;
	}

	public void setNoOfHdPayChannels(int noOfHdPayChannels) {
		this.noOfHdPayChannels = noOfHdPayChannels;
	}

	public void setNoOfNcfFtaChannels(int noOfNcfFtaChannels) {
		this.noOfNcfFtaChannels = noOfNcfFtaChannels;
	}

	public void setNoOfNcfPayChannels(int noOfNcfPayChannels) {
		this.noOfNcfPayChannels = noOfNcfPayChannels;
	}

	public void setNoOfSdFtaChannels(int noOfSdFtaChannels) {
		this.noOfSdFtaChannels = noOfSdFtaChannels;
	}

	public void setNoOfSdPayChannels(int noOfSdPayChannels) {
		this.noOfSdPayChannels = noOfSdPayChannels;
	}

	public void setRoundOff(double roundOff) {
		this.roundOff = roundOff;
	}
	
	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public void setTotal(double total) {
		this.total = total;
	}
	
}
