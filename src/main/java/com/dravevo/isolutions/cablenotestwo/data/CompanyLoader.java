/*
 * Saves the downloaded company list as one JSON array in the same preferences file as the bill
 * collector, and looks a company up by tenant id. The no-argument getCompany, and through it
 * hasCompany and isOfflineEnabled, takes the tenant from the constructor's companyCode, or from
 * the stored _tenant_name when that is null. The list is re-read from preferences on every call.
 */
package com.dravevo.isolutions.cablenotestwo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravevo.isolutions.cablenotestwo.ws.model.Company;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the collector's companies as JSON in the app's preferences. Without a company code it
 * works on the selected tenant (_tenant_name).
 */
public class CompanyLoader {

    private static final String KEY = "_companies";

    private final Context context;
    private final SharedPreferences preferences;
    private final String companyCode;

    public CompanyLoader(Context context) {
        this(context, null);
    }

    public CompanyLoader(Context context, String companyCode) {
        this.context = context;
        this.preferences = context.getSharedPreferences(BillCollectorLoader.PREFS, Context.MODE_PRIVATE);
        this.companyCode = companyCode;
    }

    public List<Company> getCompanies() {
        String json = preferences.getString(KEY, null);
        if (json == null) {
            // When nothing has been saved yet, an empty list is returned, so lookups give null
            // instead of throwing.
            return new ArrayList<Company>();
        }
        try {
            return BillCollectorLoader.MAPPER.readValue(json, new TypeReference<List<Company>>() {});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save(List<Company> companies) {
        try {
            preferences.edit().putString(KEY, BillCollectorLoader.MAPPER.writeValueAsString(companies)).commit();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Company getCompany(String tenantId) {
        // A linear scan in which the first company with an equal tenant id wins; a null tenantId
        // matches none.
        for (Company company : getCompanies()) {
            if (company.getTenantId().equals(tenantId)) {
                return company;
            }
        }
        return null;
    }

    /** The company of this loader's code, else the selected tenant's. */
    public Company getCompany() {
        return getCompany(companyCode != null ? companyCode : preferences.getString("_tenant_name", null));
    }

    public boolean hasCompany() {
        return getCompany() != null;
    }

    public boolean isOfflineEnabled() {
        Company company = getCompany();
        // When no company matches, offline mode counts as disabled.
        return company != null && company.isOfflineEnabled();
    }

    /** True once customer balances have been downloaded for offline mode. */
    public boolean hasOfflineData() {
        // Checks the device's shared customer database rather than the company, so the answer is
        // the same for every companyCode.
        return new CustomerBalanceStore(context).hasCustomers();
    }
}
