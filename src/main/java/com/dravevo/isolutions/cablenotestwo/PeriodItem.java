package com.dravevo.isolutions.cablenotestwo;

/**
 * A billing period offered on the payment screen: current is null for the placeholder, true for
 * the current period and false for the renewal period.
 */
public class PeriodItem {
    public Boolean current;
    public String label;

    @Override
    public String toString() {
        return label;
    }
}
