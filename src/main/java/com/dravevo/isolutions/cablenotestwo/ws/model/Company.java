/*
 * The company record read from JSON: tenant id, name, place, contact number, a message, an offline
 * flag and the last sync time. Only getters exist, so the values stay as the server sent them.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A company (tenant) the collector works for; serverDate is the server time of the last sync, in milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Company implements Serializable {
    private String tenantId;
    private String name;
    private String place;
    private String mobileNo;
    private String message;
    private boolean offlineEnabled;
    /**
     * A long count of milliseconds that reads as 0 when absent. ICashActivity2Test moves it one
     * day ahead or 40 days back to make offline payment refuse.
     */
    private long serverDate;

    public String getTenantId() {
        return tenantId;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public long getServerDate() {
        return serverDate;
    }
}
