/*
 * Groups a category title and icon string with its list of CategoryItemModel entries; menuItem is
 * declared last and stays null until setMenuItem runs.
 */
package com.peltezo.models;

import java.util.List;

public class ProductListModel {

    /**
     * These two fields have package access, so classes in the models package can read them without
     * the getters.
     */
    String categoryIcon;
    String title;

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public List<CategoryItemModel> getMenuItem() {
        return menuItem;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setMenuItem(List<CategoryItemModel> menuItem) {
        this.menuItem = menuItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private List<CategoryItemModel> menuItem;

}
