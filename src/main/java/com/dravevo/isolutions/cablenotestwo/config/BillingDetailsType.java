package com.dravevo.isolutions.cablenotestwo.config;

/**
 * How much of each bill a receipt itemises.
 */
public enum BillingDetailsType {
    Advanced, Normal, None
}
