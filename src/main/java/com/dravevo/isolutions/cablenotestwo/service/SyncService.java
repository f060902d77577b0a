package com.dravevo.isolutions.cablenotestwo.service;

import android.content.Context;

import com.dravevo.isolutions.cablenotestwo.config.AppConfig;
import com.dravevo.isolutions.cablenotestwo.data.BillCollectorLoader;
import com.dravevo.isolutions.cablenotestwo.ws.model.Company;
import com.dravevo.isolutions.cablenotestwo.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDataModel;

import java.util.Arrays;
import java.util.List;

import org.springframework.web.client.RestClientException;

/**
 * The calls of Sync Data: upload the offline receipts, download the customer balances and the
 * companies (with the server's time). Each needs a connection.
 */
public class SyncService extends BaseService {

    public SyncService(Context context) {
        super(context);
    }

    /** Sends the offline receipts; the server answers with the count it took. */
    public String uploadReceipts(String deviceId, List<ReceiptDataModel> receipts) throws ServiceException {
        String url = AppConfig.baseUrl + "/" + AppConfig.apiPath + "/receipt/sync"
                + "?deviceId=" + deviceId
                + "&token=" + tokenIfOnline();
        try {
            return RestTemplateFactory.getRestTemplate().postForObject(url, receipts, String.class);
        } catch (RestClientException e) {
            throw restError(e);
        }
    }

    public List<CustomerDataModel> getCustomerBalances() throws ServiceException {
        String url = AppConfig.baseUrl + "/" + AppConfig.apiPath + "/customers/balances?token=" + tokenIfOnline();
        try {
            return Arrays.asList(RestTemplateFactory.getRestTemplate().getForObject(url, CustomerDataModel[].class));
        } catch (RestClientException e) {
            throw restError(e);
        }
    }

    public List<Company> getCompanies() throws ServiceException {
        String url = AppConfig.baseUrl + "/v10/cn/companies/custom/mobile?token=" + tokenIfOnline();
        try {
            return Arrays.asList(RestTemplateFactory.getRestTemplate().getForObject(url, Company[].class));
        } catch (RestClientException e) {
            throw restError(e);
        }
    }

    /** The collector's token; without a network the no-internet text instead. */
    private String tokenIfOnline() throws ServiceException {
        checkInternet();
        return new BillCollectorLoader(context).getBillCollector().getToken();
    }
}
