/*
 * Bundles a flag that says whether to show the collection summary with a list of collection report
 * rows. Both are set through setters.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import java.io.Serializable;
import java.util.List;

public class CollectionDashboard implements Serializable {
    private boolean showCollectionSummary;
    private List<BcCollectionReport> list;

    public CollectionDashboard() {
    }

    /**
     * Returns the stored list itself, which is null until setList runs.
     */
    public List<BcCollectionReport> getList() {
        return list;
    }

    public boolean isShowCollectionSummary() {
        return showCollectionSummary;
    }

    public void setList(List<BcCollectionReport> list) {
        this.list = list;
    }

    public void setShowCollectionSummary(boolean showCollectionSummary) {
        this.showCollectionSummary = showCollectionSummary;
    }
}
