/*
 * One customer's row in the due and not-paid lists, filled by Jackson from the server reply and
 * only read afterwards. customerId is the numeric key and userDefinedId is a separate text id. In
 * the tests a row shows both ids, the connection type, the period and both balances.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.Date;

/**
 * One customer row of the due and not-paid lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BillSummary implements Serializable {
    private long customerId;
    private String userDefinedId;
    private String name;
    private String address;
    private String connectionType;
    /**
     * Both dates use Jackson's default Date handling, and each is null when absent.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * Balances are whole longs with no fraction; an absent balance reads as 0, the same as a real
     * zero.
     */
    private long prevBalance;
    private long balance;

    public long getCustomerId() {
        return customerId;
    }

    public String getUserDefinedId() {
        return userDefinedId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public long getPrevBalance() {
        return prevBalance;
    }

    public long getBalance() {
        return balance;
    }
}
