package com.dravevo.isolutions.cablenotestwo.service;

import android.content.Context;

import com.dravevo.isolutions.cablenotestwo.R;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;

/**
 * Common state of the services: the context and the selected company's code.
 */
public class BaseService {
    protected Context context;
    protected String companyCode;

    public BaseService(Context context) {
        this.context = context;
        this.companyCode = context.getSharedPreferences("CableNotes.pref", Context.MODE_PRIVATE)
                .getString("_tenant_name", null);
    }

    /** Refuses a call when there is no network. */
    protected void checkInternet() throws ServiceException {
        if (!AppUtils.isInternetAvailable()) {
            throw new ServiceException(context.getString(R.string.no_internet));
        }
    }

    /**
     * The ServiceException for a failed REST call: the internet_error text for a failed
     * connection, else the failure's own message.
     */
    protected ServiceException restError(Exception e) {
        if (AppUtils.isConnectionError(e.getMessage()))
            return new ServiceException(context.getString(R.string.internet_error));
        return new ServiceException(e.getMessage());
    }
}
