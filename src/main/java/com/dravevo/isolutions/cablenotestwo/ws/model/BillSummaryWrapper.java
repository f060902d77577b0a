package com.dravevo.isolutions.cablenotestwo.ws.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * A page of bill summaries; offset is the offset to ask for next and size the page size asked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BillSummaryWrapper implements Serializable {
    private List<BillSummary> billSummaryList;
    private int offset;
    private int size;

    public List<BillSummary> getBillSummaryList() {
        return billSummaryList;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }
}
