/*
 * A day's totals read from JSON: one amount per payment mode, an overall total and a receipt
 * count. Nothing here adds the modes up, so totalAmount is whatever the server sent.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A day's collection by payment mode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CashReport implements Serializable {
    /**
     * The date is plain text and is not parsed here.
     */
    private String selectedDate;
    private long cashAmount;
    private long chequeAmount;
    private long ddAmount;
    private long moAmount;
    private long totalAmount;
    private long totalCount;

    public String getSelectedDate() {
        return selectedDate;
    }

    public long getCashAmount() {
        return cashAmount;
    }

    public long getChequeAmount() {
        return chequeAmount;
    }

    public long getDdAmount() {
        return ddAmount;
    }

    public long getMoAmount() {
        return moAmount;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
