/*
 * Wraps the collector's location list read from JSON. An absent locationList leaves the field
 * null, so callers must check it before iterating.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * The collector's locations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationWrapper implements Serializable {
    private List<LocationDetails> locationList;

    public List<LocationDetails> getLocationList() {
        return locationList;
    }
}
