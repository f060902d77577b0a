/*
 * Fetches the collector's locations and posts the device's position to the server. Both calls
 * check the network first and build a URL from AppConfig.baseUrl with the token in the query. Both
 * turn a RestClientException into a ServiceException through restError.
 */
package com.dravevo.isolutions.cablenotestwo.service;

import android.content.Context;

import com.dravevo.isolutions.cablenotestwo.config.AppConfig;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.ws.model.LocationWrapper;

import org.springframework.web.client.RestClientException;

/**
 * The collector's locations with their colonies, and the collector's own position reports.
 */
public class LocationApi extends BaseService {

    public LocationApi(Context context) {
        super(context);
    }

    public LocationWrapper getLocations(String token) throws ServiceException {
        checkInternet();
        try {
            String url = AppConfig.baseUrl + "/v10/cn/locations/custom/mobile?token=" + token;
            // The JSON answer maps to LocationWrapper; fields it lacks are ignored by the
            // factory's mapper.
            return RestTemplateFactory.getRestTemplate().getForObject(url, LocationWrapper.class);
        } catch (RestClientException e) {
            throw restError(e);
        }
    }

    public void sendLocation(String token, double latitude, double longitude, double accuracy) throws ServiceException {
        checkInternet();
        try {
            // The device id is the app's stored UUID from getDeviceId, created on first use.
            String url = AppConfig.baseUrl + "/v10/cn/billCollectors/custom/location"
                    + "?deviceId=" + AppUtils.getDeviceId()
                    + "&token=" + token
                    + "&latitude=" + latitude
                    + "&longitude=" + longitude
                    + "&accuracy=" + accuracy;
            // The answer text is dropped; only a failure matters to the caller.
            RestTemplateFactory.getRestTemplate().postForObject(url, null, String.class);
        } catch (RestClientException e) {
            throw restError(e);
        }
    }
}
