/*
 * Fetches one page of a location's due or not-paid customer summaries and posts a customer's new
 * mobile number. Both list calls go through getPage, which first refuses to run without a network.
 * It then builds a GET URL carrying the token, location, optional colony and paging values. Any
 * RestClientException from that call is rethrown as a ServiceException by restError. The mobile
 * update reads its token from the saved session and signals failure by a null result, not an
 * exception.
 */
package com.dravevo.isolutions.cablenotestwo.service;

import android.content.Context;

import com.dravevo.isolutions.cablenotestwo.config.AppConfig;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillSummaryWrapper;

import org.springframework.web.client.RestClientException;

/**
 * Due and not-paid customer pages of a location, and the customer's mobile number update.
 */
public class BillSummaryApi extends BaseService {

    public BillSummaryApi(Context context) {
        super(context);
    }

    public BillSummaryWrapper getDueBillSummaries(String token, long locationId, String colony, int offset, int size) throws ServiceException {
        // Only this path segment, "dueList" here and "notPaidList" below, tells the two list calls
        // apart.
        return getPage("dueList", token, locationId, colony, offset, size);
    }

    public BillSummaryWrapper getNotPaidBillSummaries(String token, long locationId, String colony, int offset, int size) throws ServiceException {
        return getPage("notPaidList", token, locationId, colony, offset, size);
    }

    /** A null colony asks for every colony of the location; RestTemplate encodes the URL. */
    private BillSummaryWrapper getPage(String list, String token, long locationId, String colony, int offset, int size) throws ServiceException {
        // Without a network this throws the no_internet text before any URL is built, so
        // RestTemplate is never reached offline.
        checkInternet();
        try {
            // Paging values go into the query as given; offset 20 and size 10 add
            // "&offset=20&size=10".
            String url = AppConfig.baseUrl + "/v10/cn/customers/custom/" + list
                    + "?token=" + token
                    + "&locationId=" + locationId
                    + (colony != null ? "&colony=" + colony : "")
                    + "&offset=" + offset
                    + "&size=" + size;
            return RestTemplateFactory.getRestTemplate().getForObject(url, BillSummaryWrapper.class);
        } catch (RestClientException e) {
            // restError gives the internet_error text when the message looks like a failed
            // connection, else the exception's own message.
            throw restError(e);
        }
    }

    /** The server's answer, or null when the update failed. */
    public String updateCustomer(String deviceId, String mobileNo, String customerId) {
        try {
            // getSessionToken uses SessionManager's token, or reads it back from the saved session
            // when none is held.
            String url = AppConfig.baseUrl + "/v10/cn/customers/custom/updateMobileNo"
                    + "?deviceId=" + deviceId
                    + "&token=" + AppUtils.getSessionToken()
                    + "&customerId=" + customerId
                    + "&mobileNo=" + mobileNo;
            return RestTemplateFactory.getRestTemplate().postForObject(url, null, String.class);
        } catch (RestClientException e) {
            return null;
        }
    }
}
