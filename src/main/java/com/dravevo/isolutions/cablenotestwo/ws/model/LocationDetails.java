/*
 * A location read from JSON: a numeric id, a name and its colonies. The due-list tests show the
 * chosen location's colony names filling the colony spinner.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * A location with its colonies.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationDetails implements Serializable {
    private long id;
    private String name;
    /**
     * This field is null, not an empty list, when the JSON has no colonyList.
     */
    private List<ColonyDetails> colonyList;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ColonyDetails> getColonyList() {
        return colonyList;
    }
}
