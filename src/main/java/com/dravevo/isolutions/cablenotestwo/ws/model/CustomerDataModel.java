/*
 * A customer's id, name, user id and cb for offline use. Unlike the server reply models, this
 * class has setters, so app code can build and change instances as well as read them from JSON.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A customer's balance as kept on the device for offline mode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerDataModel implements Serializable {
    private long customerId;
    private String name;
    private String userDefinedId;
    /**
     * cb is a double here, while BillSummary holds its balances as long, so a fraction can survive
     * in this model.
     */
    private double cb;

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserDefinedId() {
        return userDefinedId;
    }

    public void setUserDefinedId(String userDefinedId) {
        this.userDefinedId = userDefinedId;
    }

    public double getCb() {
        return cb;
    }

    public void setCb(double cb) {
        this.cb = cb;
    }
}
