/*
 * A receipt stored as number, date, customer, amount and payment mode. Setters let app code fill
 * it as well as Jackson. ReceiptDetails extends it with cb.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * An offline receipt as the offline store keeps it until it is synced.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiptDataModel implements Serializable {
    private long receiptNo;
    /**
     * The date is a plain long rather than a Date as in BillSummary, and no unit is fixed here.
     */
    private long receiptDate;
    private long customerId;
    /**
     * The amount is a whole long, so fractions cannot be stored.
     */
    private long receiptAmount;
    /**
     * The payment mode is free text, with no check against a fixed set of modes.
     */
    private String paymentMode;

    public long getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(long receiptNo) {
        this.receiptNo = receiptNo;
    }

    public long getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(long receiptDate) {
        this.receiptDate = receiptDate;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(long receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }
}
