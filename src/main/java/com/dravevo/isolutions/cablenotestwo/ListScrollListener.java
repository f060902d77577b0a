package com.dravevo.isolutions.cablenotestwo;

import android.widget.AbsListView;

/**
 * Hands a scroll on to onScroll(first, visible) only when the list has rows and its last row
 * shows, so that the next page is asked for at the end of the list.
 */
public abstract class ListScrollListener implements AbsListView.OnScrollListener {

    public abstract void onScroll(int firstVisibleItem, int visibleItemCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onScroll(firstVisibleItem, visibleItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
