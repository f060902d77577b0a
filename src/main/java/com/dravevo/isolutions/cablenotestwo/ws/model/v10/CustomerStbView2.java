package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import com.dravevo.isolutions.cablenotestwo.ws.model.InstallationStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds two billing periods, current and renewal, with matching fields. Balances, fixed charges,
 * adjustments and payments are doubles, while the two total-due fields are longs and hold whole
 * units only. Primitive ids read 0 when unset, and dates, strings and installationStatus read
 * null.
 */
public class CustomerStbView2 implements Serializable{
    /** ID of the CustomerStb object related to this view */
    private long customerStbId;

    /** ID of the customer related to this view */
    private long customerId;

    /** SetTop Box number */
    private String settopBoxNo;

    /** Smart Card number */
    private String smartCardNo;

    /** Installation status */
    private InstallationStatus installationStatus;

    /** Date when the installation status of this SetTop Box was changed */
    private Date statusDate;

    /** Current FromDate */
    private Date currentFromDate;

    /** Current ToDate */
    private Date currentToDate;

    /** Current billing period Opening Balance */
    private double currentOb;

    /** Current billing period Closing Balance */
    private double currentCb;

    /** Current billing period Fixed Charge */
    private double currentFc;

    /** Current billing period Adjustment if any */
    private double currentAdjustment;

    /** Current billing period Payment if any */
    private double currentPrevPayment;

    /** Current billing period Total amount due */
    private long currentTotalDue;

    /** Current Bill master ID of the STB for current billing period*/
    private long currentStbBillMasterId;

    /** Renewal FromDate */
    private Date renewalFromDate;

    /** Renewal ToDate */
    private Date renewalToDate;

    /** Renewal billing period Opening Balance */
    private double renewalOb;

    /** Renewal billing period Closing Balance */
    private double renewalCb;

    /** Renewal billing period Fixed Charge */
    private double renewalFc;

    /** Renewal billing period Adjustment if any */
    private double renewalAdjustment;

    /** Renewal billing period Payment if any */
    private double renewalPrevPayment;

    /** Renewal billing period Total amount due */
    private long renewalTotalDue;

    /** Renewal billing period Bill master ID of the STB for renewal billing period*/
    private long renewalStbBillMasterId;
	/** Tenant ID */
	private String tenantId;


    public double getCurrentAdjustment() {
        return currentAdjustment;
    }

    public double getCurrentCb() {
        return currentCb;
    }

    public double getCurrentFc() {
        return currentFc;
    }

    /**
     * Returns the stored mutable Date; changing it changes this view. The same holds for the other
     * date getters.
     */
    public Date getCurrentFromDate() {
        return currentFromDate;
    }

    public double getCurrentOb() {
        return currentOb;
    }

    public double getCurrentPrevPayment() {
        return currentPrevPayment;
    }

    /**
     * A primitive long, so a box with no current bill master reads 0 rather than null.
     */
    public long getCurrentStbBillMasterId() {
        return currentStbBillMasterId;
    }

    public Date getCurrentToDate() {
        return currentToDate;
    }

    /**
     * A long, while the opening balance, closing balance, fixed charge, adjustment and payment of
     * the same period are doubles. Nothing here derives the due from them, so callers that set
     * them must keep them in step.
     */
    public long getCurrentTotalDue() {
        return currentTotalDue;
    }

    public long getCustomerId() {
        return customerId;
    }

    public long getCustomerStbId() {
        return customerStbId;
    }

    /**
     * Null until set; callers reading it must handle a missing status.
     */
    public InstallationStatus getInstallationStatus() {
        return installationStatus;
    }

    public double getRenewalAdjustment() {
        return renewalAdjustment;
    }

    public double getRenewalCb() {
        return renewalCb;
    }

    public double getRenewalFc() {
        return renewalFc;
    }

    public Date getRenewalFromDate() {
        return renewalFromDate;
    }

    public double getRenewalOb() {
        return renewalOb;
    }

    public double getRenewalPrevPayment() {
        return renewalPrevPayment;
    }

    /**
     * Reads 0 when no renewal period has been set, the same as a zero id.
     */
    public long getRenewalStbBillMasterId() {
        return renewalStbBillMasterId;
    }

    public Date getRenewalToDate() {
        return renewalToDate;
    }

    /**
     * Same shape as currentTotalDue: a long, set independently of the renewal balances, charges
     * and payments.
     */
    public long getRenewalTotalDue() {
        return renewalTotalDue;
    }

    public String getSettopBoxNo() {
        return settopBoxNo;
    }

    public String getSmartCardNo() {
        return smartCardNo;
    }

    public Date getStatusDate() {
        return statusDate;
    }

    /**
     * A String, null until set; the class does not check it against customerId or any other field.
     */
    public String getTenantId() {
        return tenantId;
    }

    public void setCurrentAdjustment(double currentAdjustment) {
        this.currentAdjustment = currentAdjustment;
    }

    public void setCurrentCb(double currentCb) {
        this.currentCb = currentCb;
    }

    public void setCurrentFc(double currentFc) {
        this.currentFc = currentFc;
    }

    public void setCurrentFromDate(Date currentFromDate) {
        this.currentFromDate = currentFromDate;
    }

    public void setCurrentOb(double currentOb) {
        this.currentOb = currentOb;
    }

    public void setCurrentPrevPayment(double currentPrevPayment) {
        this.currentPrevPayment = currentPrevPayment;
    }

    public void setCurrentStbBillMasterId(long currentStbBillMasterId) {
        this.currentStbBillMasterId = currentStbBillMasterId;
    }

    public void setCurrentToDate(Date currentToDate) {
        this.currentToDate = currentToDate;
    }

    public void setCurrentTotalDue(long currentTotalDue) {
        this.currentTotalDue = currentTotalDue;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setCustomerStbId(long customerStbId) {
        this.customerStbId = customerStbId;
    }

    public void setInstallationStatus(InstallationStatus installationStatus) {
        this.installationStatus = installationStatus;
    }

    public void setRenewalAdjustment(double renewalAdjustment) {
        this.renewalAdjustment = renewalAdjustment;
    }

    public void setRenewalCb(double renewalCb) {
        this.renewalCb = renewalCb;
    }

    public void setRenewalFc(double renewalFc) {
        this.renewalFc = renewalFc;
    }

    public void setRenewalFromDate(Date renewalFromDate) {
        this.renewalFromDate = renewalFromDate;
    }

    public void setRenewalOb(double renewalOb) {
        this.renewalOb = renewalOb;
    }

    public void setRenewalPrevPayment(double renewalPrevPayment) {
        this.renewalPrevPayment = renewalPrevPayment;
    }

    public void setRenewalStbBillMasterId(long renewalStbBillMasterId) {
        this.renewalStbBillMasterId = renewalStbBillMasterId;
    }

    public void setRenewalToDate(Date renewalToDate) {
        this.renewalToDate = renewalToDate;
    }

    public void setRenewalTotalDue(long renewalTotalDue) {
        this.renewalTotalDue = renewalTotalDue;
    }

    public void setSettopBoxNo(String settopBoxNo) {
        this.settopBoxNo = settopBoxNo;
    }

    public void setSmartCardNo(String smartCardNo) {
        this.smartCardNo = smartCardNo;
    }

    public void setStatusDate(Date statusDate) {
        this.statusDate = statusDate;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }



}
