/*
 * A day's receipts for one collector, stored column by column: element i of each list belongs to
 * the same receipt. Every field has a getter and a setter, so Jackson or app code can fill it. The
 * three totals are stored values and are not summed from the lists.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * A collector's receipts for a day as parallel lists, with their count and totals.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiptListWrapper implements Serializable {
    private String bcCode;
    private String bcName;
    /**
     * Nothing here keeps the five lists the same length, so code reading row i must check each
     * list's size.
     */
    private List<Long> customerIdList;
    private List<String> nameList;
    private List<String> userDefinedIdList;
    /**
     * Amounts and balances are Long objects, so a null element throws a NullPointerException when
     * it is unboxed into a long.
     */
    private List<Long> receiptAmountList;
    private List<Long> balanceList;
    /**
     * totalCount is independent of the list sizes, and setting a list does not update it.
     */
    private long totalCount;
    private long totalAmount;
    /**
     * totalBalanceAmount is also set on its own; nothing derives it from balanceList.
     */
    private long totalBalanceAmount;

    public String getBcCode() {
        return bcCode;
    }

    public void setBcCode(String bcCode) {
        this.bcCode = bcCode;
    }

    public String getBcName() {
        return bcName;
    }

    public void setBcName(String bcName) {
        this.bcName = bcName;
    }

    public List<Long> getCustomerIdList() {
        return customerIdList;
    }

    public void setCustomerIdList(List<Long> customerIdList) {
        this.customerIdList = customerIdList;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public List<String> getUserDefinedIdList() {
        return userDefinedIdList;
    }

    public void setUserDefinedIdList(List<String> userDefinedIdList) {
        this.userDefinedIdList = userDefinedIdList;
    }

    public List<Long> getReceiptAmountList() {
        return receiptAmountList;
    }

    public void setReceiptAmountList(List<Long> receiptAmountList) {
        this.receiptAmountList = receiptAmountList;
    }

    public List<Long> getBalanceList() {
        return balanceList;
    }

    public void setBalanceList(List<Long> balanceList) {
        this.balanceList = balanceList;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getTotalBalanceAmount() {
        return totalBalanceAmount;
    }

    public void setTotalBalanceAmount(long totalBalanceAmount) {
        this.totalBalanceAmount = totalBalanceAmount;
    }
}
