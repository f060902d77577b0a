/*
 * Plain holder of one home-grid cell's id, icon resource and title; HomeAdapter shows the icon and
 * title and uses the id as the row id.
 */
package com.dravevo.isolutions.cablenotestwo;

/**
 * One cell of the home grid.
 */
public class HomeItem {
    private int id;
    private int iconResId;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
