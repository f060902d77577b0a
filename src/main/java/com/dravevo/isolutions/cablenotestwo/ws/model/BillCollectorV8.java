/*
 * Holds the logged-in collector's profile as Jackson reads it from JSON: identity and token
 * strings, printer settings, and two groups of boolean flags. The class has only getters and
 * offers no way to change the values after reading. Serializable lets the object pass through Java
 * serialization, for example as an Intent extra.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * The logged-in bill collector as the server returns it: permissions, print options and the session token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BillCollectorV8 implements Serializable {
    /**
     * Any string missing from the JSON stays null, so callers must handle a null code, name, token
     * or printer field.
     */
    private String code;
    private String name;
    private String token;
    private String printerMacAddress;
    private String printerType;
    private String billingDetailsType;
    /**
     * The font size is kept as text, and nothing here parses it.
     */
    private String oldPrinterFontSize;
    /**
     * A flag missing from the JSON stays false, so each enable option is off unless the server
     * sends true.
     */
    private boolean enableGps;
    private boolean enableOffline;
    private boolean enableBillPrinting;
    private boolean enableCustomerHistory;
    private boolean enableMobileNoEditing;
    private boolean enableNameEditing;
    private boolean enableSettopboxEditing;
    /**
     * The print flags follow the same default, and an absent flag reads as false.
     */
    private boolean printAddressMobileNo;
    private boolean printCustomerId;
    private boolean printSettopboxNo;
    private boolean printSmartCardNo;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getPrinterMacAddress() {
        return printerMacAddress;
    }

    public String getPrinterType() {
        return printerType;
    }

    public String getBillingDetailsType() {
        return billingDetailsType;
    }

    public String getOldPrinterFontSize() {
        return oldPrinterFontSize;
    }

    public boolean isEnableGps() {
        return enableGps;
    }

    public boolean isEnableOffline() {
        return enableOffline;
    }

    public boolean isEnableBillPrinting() {
        return enableBillPrinting;
    }

    public boolean isEnableCustomerHistory() {
        return enableCustomerHistory;
    }

    public boolean isEnableMobileNoEditing() {
        return enableMobileNoEditing;
    }

    public boolean isEnableNameEditing() {
        return enableNameEditing;
    }

    public boolean isEnableSettopboxEditing() {
        return enableSettopboxEditing;
    }

    public boolean isPrintAddressMobileNo() {
        return printAddressMobileNo;
    }

    public boolean isPrintCustomerId() {
        return printCustomerId;
    }

    public boolean isPrintSettopboxNo() {
        return printSettopboxNo;
    }

    public boolean isPrintSmartCardNo() {
        return printSmartCardNo;
    }
}
