package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A receipt of the older receipt calls, online or from the offline store; cb is the customer's closing balance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiptDetails extends ReceiptDataModel {
    private double cb;

    public double getCb() {
        return cb;
    }

    public void setCb(double cb) {
        this.cb = cb;
    }
}
