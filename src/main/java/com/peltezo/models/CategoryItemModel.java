/*
 * Holds one category list item (content, title and points, all as text) and offers getAllItems,
 * which builds a fixed list. getAllItems makes one ProductListModel for each name in a three-entry
 * array and gives each its own new list of the same three CategoryItemModel entries, so the result
 * always holds three groups of three items.
 */
package com.peltezo.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Categeory List Item Model....
 */
public class CategoryItemModel {

    /**
     * These fields have package access, so classes in com.peltezo.models can read them without
     * getters.
     */
    String content;
    String title;
    String points;

    public CategoryItemModel(String content, String title, String points) {
        this.content = content;
        this.title = title;
        this.points = points;
    }

    public static List<ProductListModel> getAllItems() {
        List<ProductListModel> productListModelList = new ArrayList<>();

        String[] catg = {"Kitchen", "Living Room", "Bath Room"};
        for (int t = 0; t < catg.length; t++) {
            ProductListModel productList = new ProductListModel();
            productList.setTitle(catg[t]);
            Log.e("Product", "Values : " + catg[t]);
            productList.setTitle(catg[t]);

            // Each group gets a new list, so changing one group's items leaves the other groups
            // unchanged.
            List<CategoryItemModel> menuItems = new ArrayList<>();
            menuItems.add(new CategoryItemModel("Content", "Windows: Up, Electric Bill: Down", "+900 Points"));
            menuItems.add(new CategoryItemModel("Question", "Product: A, Electric Bill: Up", "+700 Points"));
            menuItems.add(new CategoryItemModel("Reminder", "Product: B, Electric Bill: Equal", "+600 Points"));
            productList.setMenuItem(menuItems);
            productListModelList.add(productList);
        }
        return productListModelList;
    }

    public String getContent() {
        return content;
    }

    public String getPoints() {
        return points;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
