/*
 * Fetches a receipt, creates a receipt and finds the latest receipt, either from a local offline
 * store or from the remote API. Each method first loads the company and the bill collector. It
 * uses the offline store only when both have offline mode switched on. Otherwise it needs a
 * network connection and calls the server, passing the device id and the bill collector's token as
 * query parameters. Network failures become a ServiceException carrying a localized internet-error
 * text when the message looks like a connection problem, or the raw message otherwise, so callers
 * only ever handle one exception type.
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
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDetails;

import java.text.ParseException;
import java.util.Date;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Uses the context and companyCode inherited from BaseService; loaders and stores are built fresh
 * in every call, and this class keeps no state of its own between calls.
 */
public class ReceiptService extends BaseService {

    public ReceiptService(Context context) {
        super(context);
    }

    public ReceiptDetails getReceipt(long receiptNo, String deviceId) throws ServiceException {
        try {
            CompanyLoader companyLoader =new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

             // Offline needs both switches on; if either is off the call goes online, and the
             // connection check below then decides whether it fails straight away.
             if(billCollectorV8.isEnableOffline() && companyLoader.isOfflineEnabled()) {
                OfflineReceiptStore offlineReceiptStore = new OfflineReceiptStore(context);
                return offlineReceiptStore.getReceipt(receiptNo);
            } else {
                 // The connection is checked before any request is built, so a missing connection
                 // gives the localized no-internet message instead of a RestClientException.
                 if (!AppUtils.isInternetAvailable()) {
                     throw new ServiceException(context.getString(R.string.no_internet));
                 } else {
                     RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                     String url = AppConfig.baseUrl + "/" + AppConfig.apiPath + "/receipt/receipt"
                             + "?deviceId=" + deviceId
                             + "&token=" + billCollectorV8.getToken()
                             + "&receiptNo=" + receiptNo;
                     // The response body is deserialized into ReceiptDetails and returned as is;
                     // getForObject yields null for an empty body, and that null is passed to the
                     // caller.
                     return restTemplate.getForObject(url, ReceiptDetails.class);
                 }

             }
        }
        catch (RestClientException e) {
            // Only the message text of the exception is inspected to choose between the localized
            // connection message and the raw one.
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
        catch (ParseException e) {
            // Some call inside the try declares ParseException; it is wrapped with its message so
            // callers only see ServiceException.
            throw new ServiceException(e.getMessage());
        }
    }

    public ReceiptDetails createReceipt(ReceiptDetails receiptDetails, String deviceId, boolean isCreateReceipt) throws ServiceException {
        try {
            CompanyLoader companyLoader =new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

            if(billCollectorV8.isEnableOffline() && companyLoader.isOfflineEnabled()) {
                OfflineReceiptStore offlineReceiptStore = new OfflineReceiptStore(context);
                // isCreateReceipt is forwarded to the store unchanged; a null result is the only
                // failure signal checked here and is turned into an exception.
                ReceiptDetails createdReceipt = offlineReceiptStore.createReceipt(receiptDetails, deviceId, isCreateReceipt);
                if (createdReceipt == null) {
                    throw new ServiceException("Unable to create receipt..!!");
                } else {
                    return createdReceipt;
                }
             } else {
                 if (!AppUtils.isInternetAvailable()) {
                     throw new ServiceException(context.getString(R.string.no_internet));
                 } else {
                     RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                     String url = AppConfig.baseUrl + "/" + AppConfig.apiPath + "/receipt/create"
                             + "?deviceId=" + deviceId
                             + "&token=" + billCollectorV8.getToken()
                             + "&uniqueId=" + DateFormatter.format(new Date(), "ddMMyyyyHHmmssSSS")
                             + "&isCreateReceipt=" + isCreateReceipt;
                     // The server's reply replaces the object the caller passed, so the method
                     // returns the receipt as the server created it.
                     receiptDetails = restTemplate.postForObject(url, receiptDetails, ReceiptDetails.class);

                     if(receiptDetails != null && isCreateReceipt) {
                         // The cached balance is adjusted only when the server replied and this is
                         // a real creation; any failure while updating it is ignored, so a receipt
                         // the server accepted is still returned.
                         try {
                             CustomerBalanceStore custStore = new CustomerBalanceStore(context);
                             // The new balance is the server's cb minus this receipt's amount,
                             // e.g. cb 500 and amount 200 store 300; the amount itself is passed
                             // along too.
                             double newBal = receiptDetails.getCb() - receiptDetails.getReceiptAmount();
                             custStore.updateBalance(receiptDetails.getCustomerId(), newBal, receiptDetails.getReceiptAmount());
                         } catch (Exception e) {
                             //if error in update balance then do nothing
                         }
                     }
                     return receiptDetails;
                 }
            }
        }
        catch (RestClientException e) {
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
        catch (ParseException e) {
            throw new ServiceException(e.getMessage());
        }
    }

    public ReceiptDetails getLastReceipt(String deviceId) throws ServiceException {
        try {
            CompanyLoader companyLoader =new CompanyLoader(this.context, this.companyCode);
            BillCollectorV8 billCollectorV8 = new BillCollectorLoader(context).getBillCollector();

             // Same offline rule as the other methods; the offline store's last receipt is looked
             // up without the deviceId.
             if(billCollectorV8.isEnableOffline() && companyLoader.isOfflineEnabled()) {
                OfflineReceiptStore offlineReceiptStore = new OfflineReceiptStore(context);
                return offlineReceiptStore.getLastReceipt();
            } else {
                 if (!AppUtils.isInternetAvailable()) {
                     throw new ServiceException(context.getString(R.string.no_internet));
                 } else {
                     RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
                     String url = AppConfig.baseUrl + "/" + AppConfig.apiPath + "/receipt/lastReceipt"
                             + "?deviceId=" + deviceId
                             + "&token=" + billCollectorV8.getToken();
                     // Returns the server's last receipt for this device and token, or null for an
                     // empty body.
                     return restTemplate.getForObject(url, ReceiptDetails.class);
                 }

             }
        }
        catch (RestClientException e) {
            if (AppUtils.isConnectionError(e.getMessage()))
                throw new ServiceException(context.getString(R.string.internet_error));
            else
                throw new ServiceException(e.getMessage());
        }
        catch (ParseException e) {
            throw new ServiceException(e.getMessage());
        }
    }
}
