/*
 * A colony entry read from JSON, carrying only its name; unknown properties are skipped.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A colony of a location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ColonyDetails implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
