/*
 * Wraps the report, dashboard, customer-search and newer receipt endpoints of the remote API.
 * Every method that talks to the server reads the bill collector for its token and builds a URL
 * under AppConfig.baseUrl with the device id and token in the query. RestClientException is mapped
 * the same way everywhere: a localized internet-error text for connection failures, the raw
 * message otherwise. Methods that check offline mode refuse it outright. getCombinedReceiptList is
 * the only method that reads local stores, and it merges stored offline receipts with the server's
 * list.
 */
package com.dravevo.isolutions.cablenotestwo.service;

import android.content.Context;

import com.dravevo.isolutions.cablenotestwo.R;
import com.dravevo.isolutions.cablenotestwo.config.AppConfig;
import com.dravevo.isolutions.cablenotestwo.data.BillCollectorLoader;
import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.data.CustomerBalanceStore;
import com.dravevo.isolutions.cablenotestwo.data.OfflineReceiptStore;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DateFormatter;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotestwo.ws.model.CashReport;
import com.dravevo.isolutions.cablenotestwo.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotestwo.ws.model.LastCollectionWrapper;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDataModel;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptListWrapper;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.AccountSummaryV10;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.CollectionDashboard;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.ReceiptDetailsInputV11;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.ReceiptDetailsOutputV11;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ReportService extends BaseService {

    public ReportService(Context context) {
        super(context);
    }

    /**
     * Has no offline branch: the connection is checked before the try and before the bill
     * collector is loaded, so a missing connection throws the no-internet message straight away.
     */
    public CashReport getCashReport(String deviceId, String selectedDate) throws ServiceException {
        if (!AppUtils.isInternetAvailable()) {
            throw new ServiceException(context.getString(R.string.no_internet));
        } else {
            try {
                BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();
                RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                // Uses the fixed v10 path rather than AppConfig.apiPath; selectedDate is sent in
                // whatever text form the caller supplies.
                String url = AppConfig.baseUrl + "/v10/cn/stbReceipts/custom/cashReport"
                        + "?deviceId=" + deviceId
                        + "&token=" + billCollectorV8.getToken()
                        + "&selectedDate=" + selectedDate;
                // An empty body makes getForObject return null, which reaches the caller
                // unchecked.
                return restTemplate.getForObject(url, CashReport.class);
            }
            catch (RestClientException e) {
                if (AppUtils.isConnectionError(e.getMessage()))
                    throw new ServiceException(context.getString(R.string.internet_error));
                else
                    throw new ServiceException(e.getMessage());
            }
        }
    }

    /**
     * Same connection-first pattern as the cash report; receiptListId becomes a path segment while
     * selectedDate goes in the query.
     */
    public ReceiptListWrapper getReceiptList(String deviceId, String receiptListId, String selectedDate) throws ServiceException {
        if (!AppUtils.isInternetAvailable()) {
            throw new ServiceException(context.getString(R.string.no_internet));
        } else {
            try {
                BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();
                RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                String url = AppConfig.baseUrl + "/v10/cn/stbReceipts/custom/receiptList/" + receiptListId
                        + "?deviceId=" + deviceId
                        + "&token=" + billCollectorV8.getToken()
                        + "&selectedDate=" + selectedDate ;
                return restTemplate.getForObject(url, ReceiptListWrapper.class);

            }
            catch (RestClientException e) {
                if (AppUtils.isConnectionError(e.getMessage()))
                    throw new ServiceException(context.getString(R.string.internet_error));
                else
                    throw new ServiceException(e.getMessage());
            }
        }
    }

    /**
     * Looks a customer up by number on the server only; with offline mode on it throws even when a
     * connection exists.
     */
    public AccountSummaryV10 getAccountSummaryByCustomerNo(Long customerNo) throws ServiceException {
        try {

            CompanyLoader companyLoader =new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

            // Offline mode is refused before the connection is checked, so an offline-configured
            // device always gets this message, online or not.
            if(billCollectorV8.isEnableOffline() && companyLoader.isOfflineEnabled()) {
                throw new ServiceException("Offline Mode not supported in CableNotes-2.0");
            } else {
                if (!AppUtils.isInternetAvailable()) {
                    throw new ServiceException(context.getString(R.string.no_internet));
                } else {
                    RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                    // The device id here comes from AppUtils, not from a parameter as in the
                    // receipt methods; customerNo is written with Long's decimal text.
                    String url = AppConfig.baseUrl + "/v10/cn/customerStbs/custom/searchCustomer/v12"
                            + "?customerNo=" + customerNo
                            + "&token=" + billCollectorV8.getToken()
                            + "&deviceId=" + AppUtils.getDeviceId() ;
                    return restTemplate.getForObject(url, AccountSummaryV10.class);
                }
            }
        }
        catch (RestClientException e) {
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
    }

    /**
     * This is the same endpoint as the customer-number lookup, keyed by userDefinedId instead.
     */
    public AccountSummaryV10 getAccountSummaryByUserDefinedId(String userDefinedId) throws ServiceException {
        try {

            CompanyLoader companyLoader =new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

            // Same offline refusal and connection check as the customer-number lookup; only the
            // query key and the way the values enter the URL differ.
            if(billCollectorV8.isEnableOffline() && companyLoader.isOfflineEnabled()) {
                throw new ServiceException("Offline Mode not supported in CableNotes-2.0");
            } else {
                if (!AppUtils.isInternetAvailable()) {
                    throw new ServiceException(context.getString(R.string.no_internet));
                } else {
                    RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                    String url = AppConfig.baseUrl + "/v10/cn/customerStbs/custom/searchCustomer/v12"
                            + "?userDefinedId={userDefinedId}&token={token}&deviceId={deviceId}";
                    // As URI variables the typed id is encoded whole, whatever characters it holds.
                    return restTemplate.getForObject(url, AccountSummaryV10.class,
                            userDefinedId, billCollectorV8.getToken(), AppUtils.getDeviceId());
                }
            }
        }
        catch (RestClientException e) {
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Fetches one receipt's details by number through the v10 mobile endpoint, with no local
     * fallback.
     */
    public ReceiptDetailsOutputV11 getReceiptDetailsForMobile(long receiptNo, String deviceId) throws ServiceException {
        try {
            CompanyLoader companyLoader = new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

            if(billCollectorV8.isEnableOffline() && companyLoader.isOfflineEnabled()) {
                throw new ServiceException("Offline Mode not supported in CableNotes-2.0");
            } else {
                if (!AppUtils.isInternetAvailable()) {
                    throw new ServiceException(context.getString(R.string.no_internet));
                } else {
                    RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                    // receiptNo is appended in decimal, with the device id and token ahead of it.
                    String url = AppConfig.baseUrl + "/v10/cn/stbReceipts/custom/receiptDetailsForMobile"
                            + "?deviceId="    + deviceId
                            + "&token="      + billCollectorV8.getToken()
                            + "&receiptNo="   + receiptNo;
                    return restTemplate.getForObject(url, ReceiptDetailsOutputV11.class);
                }
            }
        }
        catch (RestClientException e) {
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Posts a receipt to the v10 create endpoint with isCreateReceipt as a query flag; unlike
     * ReceiptService.createReceipt, it updates no local customer balance afterwards.
     */
    public ReceiptDetailsOutputV11 createReceiptFromMobile(ReceiptDetailsInputV11 receiptDetailsInputV11, String deviceId, boolean isCreateReceipt) throws ServiceException {
        try {
            CompanyLoader companyLoader =new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

            if(billCollectorV8.isEnableOffline() && companyLoader.isOfflineEnabled()) {
                throw new ServiceException("Offline Mode not supported in CableNotes-2.0");
            } else {
                if (!AppUtils.isInternetAvailable()) {
                    throw new ServiceException(context.getString(R.string.no_internet));
                } else {
                    RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                    // Sets uniqueId on the caller's own input object before posting, so the object
                    // keeps the 17-digit millisecond stamp after the call, and reusing it for a
                    // second call overwrites the stamp with a new one.
                    receiptDetailsInputV11.setUniqueId(DateFormatter.format(new Date(), "ddMMyyyyHHmmssSSS"));
                    String url = AppConfig.baseUrl + "/v10/cn/stbReceipts/custom/createFromMobile"
                            + "?deviceId=" + deviceId
                            + "&token=" + billCollectorV8.getToken()
                            + "&isCreateReceipt=" + isCreateReceipt ;
                    // The server's reply is returned as is, null for an empty body.
                    return  restTemplate.postForObject(url, receiptDetailsInputV11, ReceiptDetailsOutputV11.class);
                }
            }
        }
        catch (RestClientException e) {
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
    }

    // Merges the locally stored offline receipts with the server's receipt list for the date
    public ReceiptListWrapper getCombinedReceiptList(String deviceId, String selectedDate) throws ServiceException {
        try {
            CompanyLoader companyLoader =new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

            // Offline receipts are read whether or not offline mode is on; selectedDate is sent
            // only to the server, so stored offline receipts are not limited to that date.
            OfflineReceiptStore offlineReceiptStore = new OfflineReceiptStore(context);
            CustomerBalanceStore customerBalanceStore = new CustomerBalanceStore(context);
            List<ReceiptDataModel> offlineReceipts = offlineReceiptStore.getReceipts();

            ReceiptListWrapper combinedReceiptList = new ReceiptListWrapper();
            combinedReceiptList.setBcCode(billCollectorV8.getCode());
            combinedReceiptList.setBcName(billCollectorV8.getName());
            // Five parallel lists are built, where entry i of each describes the same receipt:
            // offline receipts first in store order, then server receipts in server order.
            List<Long> customerIdList = new ArrayList<Long>();
            List<String> nameList = new ArrayList<String>();
            List<String> userDefinedIdList = new ArrayList<String>();
            List<Long> receiptAmountList = new ArrayList<Long>();
            List<Long> balanceList = new ArrayList<Long>();
            CustomerDataModel customer;
            long totalCount = 0L;
            long totalAmount = 0L;
            long totalBalAmount= 0L;
            for (ReceiptDataModel offlineReceipt : offlineReceipts) {
                // Name, user-defined id and balance come from the locally cached customer rather
                // than from the receipt itself.
                customer = customerBalanceStore.getCustomer(offlineReceipt.getCustomerId());
                customerIdList.add(offlineReceipt.getCustomerId());
                nameList.add(customer.getName());
                userDefinedIdList.add(customer.getUserDefinedId());
                receiptAmountList.add(offlineReceipt.getReceiptAmount());
                // The cached balance is rounded to a whole number for the list, e.g. 50.4 becomes
                // 50.
                balanceList.add(Math.round(customer.getCb()));
                totalAmount += offlineReceipt.getReceiptAmount();
                // Only positive balances add to the total due; offline receipts of 100 and 200 for
                // customers with cb 50.4 and -30 give totalAmount 300, balanceList [50, -30] and
                // totalBalAmount 50.
                if (customer.getCb() > 0) {
                  totalBalAmount = totalBalAmount + Math.round(customer.getCb());
                }

            }
            // totalCount counts receipts, one per list entry, so a customer with two receipts
            // counts twice.
            totalCount = totalCount + offlineReceipts.size();

            // Without a connection no exception is thrown; the result then holds only the offline
            // receipts.
            if (AppUtils.isInternetAvailable()) {

                RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                String url = AppConfig.baseUrl + "/v10/cn/stbReceipts/custom/receiptList"
                        + "?deviceId=" + deviceId
                        + "&token=" + billCollectorV8.getToken()
                        + "&selectedDate=" + selectedDate;
                ReceiptListWrapper receiptListWrapper = restTemplate.getForObject(url, ReceiptListWrapper.class);

                // A null reply or a null customer id list adds nothing. Otherwise the size of
                // customerIdList drives the loop, so each other server list must be at least that
                // long or get(i) throws.
                if(receiptListWrapper!= null && receiptListWrapper.getCustomerIdList()!= null) {
                    for (int i = 0 ; i < receiptListWrapper.getCustomerIdList().size() ; i++) {
                        customerIdList.add( receiptListWrapper.getCustomerIdList().get(i) );
                        nameList.add( receiptListWrapper.getNameList().get(i) );
                        userDefinedIdList.add(receiptListWrapper.getUserDefinedIdList().get(i));
                        receiptAmountList.add(receiptListWrapper.getReceiptAmountList().get(i));
                        balanceList.add(receiptListWrapper.getBalanceList().get(i));
                        totalAmount += receiptListWrapper.getReceiptAmountList().get(i);
                        // Server balances follow the same rule as offline ones: a balance that is
                        // zero or below stays in balanceList but not in the total.
                        if (receiptListWrapper.getBalanceList().get(i) > 0) {
                            totalBalAmount = totalBalAmount + Math.round(receiptListWrapper.getBalanceList().get(i));
                        }
                    }
                    // Adds the server's entry count to the offline count; e.g. 2 offline plus 5
                    // server receipts give 7.
                    totalCount = totalCount + receiptListWrapper.getCustomerIdList().size();
                }
            }

            // bcCode and bcName were set from the bill collector before the loops; the lists and
            // totals are filled in only now, after both sources are merged.
            combinedReceiptList.setCustomerIdList(customerIdList);
            combinedReceiptList.setNameList(nameList);
            combinedReceiptList.setReceiptAmountList(receiptAmountList);
            combinedReceiptList.setUserDefinedIdList(userDefinedIdList);
            combinedReceiptList.setBalanceList(balanceList);
            combinedReceiptList.setTotalCount(totalCount);
            combinedReceiptList.setTotalAmount(totalAmount);
            combinedReceiptList.setTotalBalanceAmount(totalBalAmount);
            return combinedReceiptList;

        }
        catch (RestClientException e) {
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
        catch (ParseException e) {
            // Some call inside the try declares ParseException; it is wrapped with its message.
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Fetches this device's last receipt through the v10 mobile endpoint, with the same offline
     * refusal as the other v10 lookups.
     */
    public ReceiptDetailsOutputV11 getLastReceiptDetailsForMobile(String deviceId) throws ServiceException {
        try {
            CompanyLoader companyLoader = new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

            if(billCollectorV8.isEnableOffline() && companyLoader.isOfflineEnabled()) {
                throw new ServiceException("Offline Mode not supported in CableNotes-2.0");
            } else {
                if (!AppUtils.isInternetAvailable()) {
                    throw new ServiceException(context.getString(R.string.no_internet));
                } else {
                    RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                    String url = AppConfig.baseUrl + "/v10/cn/stbReceipts/custom/lastReceiptDetailsForMobile"
                            + "?deviceId="    + deviceId
                            + "&token="      + billCollectorV8.getToken();
                    return restTemplate.getForObject(url, ReceiptDetailsOutputV11.class);
                }
            }
        }
        catch (RestClientException e) {
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Like the cash report, this checks the connection first and never looks at offline mode.
     */
    public CollectionDashboard getCollectionDashboard(String deviceId, String selectedDate) throws ServiceException {
        if (!AppUtils.isInternetAvailable()) {
            throw new ServiceException(context.getString(R.string.no_internet));
        } else {
            try {
                BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();
                RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                // The path ends in a slash right before the query string, and the request is sent
                // that way.
                String url = AppConfig.baseUrl + "/v10/cn/stbReceipts/custom/bcSummary/"
                        + "?deviceId=" + deviceId
                        + "&token=" + billCollectorV8.getToken()
                        + "&selectedDate=" + selectedDate;
                return restTemplate.getForObject(url, CollectionDashboard.class);
            }
            catch (RestClientException e) {
                if (AppUtils.isConnectionError(e.getMessage()))
                    throw new ServiceException(context.getString(R.string.internet_error));
                else
                    throw new ServiceException(e.getMessage());
            }
        }
    }

    /**
     * Always throws, whatever the arguments, so callers get a ServiceException on every call.
     */
    public LastCollectionWrapper getLastCollection(String deviceId, String selectedDate) throws ServiceException {
        throw new ServiceException("Not yet supported");
    }

}
