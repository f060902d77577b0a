/*
 * Carries one row of a collection report: a code, a name and an id, plus amount and receipt-count
 * totals for the current day and the current month. Each row is filled through setters after the
 * no-argument constructor.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import java.io.Serializable;

public class BcCollectionReport implements Serializable {
    private String code;
    private String name;
    /**
     * Amounts are held as long, so they carry no fractional part. Every numeric field starts at 0
     * until it is set.
     */
    private long currentDayAmount;
    private long currentMonthAmount;
    private long currentMonthReceipts;
    private long currentDayReceipts;
    private long id;

    /**
     * Leaves code and name null and all counts and amounts at 0.
     */
    public BcCollectionReport() {
    }

    public String getCode() {
        return code;
    }

    public long getCurrentDayAmount() {
        return currentDayAmount;
    }

    public long getCurrentDayReceipts() {
        return currentDayReceipts;
    }

    public long getCurrentMonthAmount() {
        return currentMonthAmount;
    }

    public long getCurrentMonthReceipts() {
        return currentMonthReceipts;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentDayAmount(long currentDayAmount) {
        this.currentDayAmount = currentDayAmount;
    }

    public void setCurrentDayReceipts(long currentDayReceipts) {
        this.currentDayReceipts = currentDayReceipts;
    }

    public void setCurrentMonthAmount(long currentMonthAmount) {
        this.currentMonthAmount = currentMonthAmount;
    }

    public void setCurrentMonthReceipts(long currentMonthReceipts) {
        this.currentMonthReceipts = currentMonthReceipts;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
