package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

/**
 * Model class which is the input for creating a payment receipt
 *
 */
public class ReceiptDetailsInputV11 {
	
	/** Unique id of the receipt */
	private String uniqueId;
	
	/** Amount paid */
	private long receiptAmount;
	
	/** Mode of payment */
	private String paymentMode;
	
	/** Cheque, DD or MO no */
	private String chequeOrDdOrMoNo;
	
	/** Cheque or DD or MO date */
	private long chequeOrDdOrMoDate;

	/** Bank name corresponding to the cheque, DD or MO */
	private String bankName;
	
	/** Bill master ID of the STB */
	private long stbBillMasterId;
	
	/** Latitude */
	private Double latitude;
	
	/** Longitude */
	private Double longitude;
	
	/** Accuracy of lat/lon */
	private Double accuracy;
	
	/**
	 * latitude, longitude and accuracy are boxed Double, so they can be null when no location was
	 * sent, unlike the primitive fields, which read 0. This class does not implement Serializable,
	 * unlike the other models in this package.
	 */
	public Double getAccuracy() {
		return accuracy;
	}

	public String getBankName() {
		return bankName;
	}
	
	/**
	 * Stored as a long rather than a Date, and reads 0 when unset; this class does not fix the
	 * unit of the value.
	 */
	public long getChequeOrDdOrMoDate() {
		return chequeOrDdOrMoDate;
	}

	public String getChequeOrDdOrMoNo() {
		return chequeOrDdOrMoNo;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	/**
	 * A long, so the amount holds whole units only; it reads 0 when unset and has no sign or range
	 * check here.
	 */
	public long getReceiptAmount() {
		return receiptAmount;
	}

	/**
	 * Reads 0 when unset, so a receipt with no bill master cannot be told apart from one whose id
	 * is 0.
	 */
	public long getStbBillMasterId() {
		return stbBillMasterId;
	}
	
	/**
	 * Null until set; no format or uniqueness is enforced by this class.
	 */
	public String getUniqueId() {
		return uniqueId;
	}
	
	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}
	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setChequeOrDdOrMoDate(long chequeOrDdOrMoDate) {
		this.chequeOrDdOrMoDate = chequeOrDdOrMoDate;
	}
	
	public void setChequeOrDdOrMoNo(String chequeOrDdOrMoNo) {
		this.chequeOrDdOrMoNo = chequeOrDdOrMoNo;
	}
	
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setReceiptAmount(long receiptAmount) {
		this.receiptAmount = receiptAmount;
	}

	public void setStbBillMasterId(long stbBillMasterId) {
		this.stbBillMasterId = stbBillMasterId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

}
