/*
 * Holds one reward entry: text fields, several with an _s counterpart (category, description and
 * three features), cost, points and points earned as Strings, an organization id, a link, and two
 * booleans. Every member is a plain getter or setter with no checks, so values arrive exactly as
 * set. Some fields are declared after their accessors, which Java allows.
 */
package com.peltezo.models;

public class RewardModel {
    private String category;
    private String category_s;
    /**
     * cost, points and points_earned are Strings, so a caller comparing them must parse each one
     * first.
     */
    private String cost;
    /**
     * deleted is a String, not a boolean, so its meaning rests on whatever text the caller stores.
     */
    private String deleted;
    private String description;
    private String description_s;
    private String feature1;
    private String feature1_s;
    private String feature2;
    private String feature2_s;
    private String feature3;
    private String feature3_s;
    private String id;
    private String image;
    private String name;
    /**
     * organization_id is a String, matching the String id held by OrganizationsModel.
     */
    private String organization_id;
    private String points_earned;

    public String getPoints_earned() {
        return points_earned;
    }

    public void setPoints_earned(String points_earned) {
        this.points_earned = points_earned;
    }

    /**
     * active and active_store are booleans and read false until set.
     */
    private boolean active;

    public String getCategory() {
        return category;
    }

    public String getCategory_s() {
        return category_s;
    }

    public String getCost() {
        return cost;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_s() {
        return description_s;
    }

    public String getFeature1() {
        return feature1;
    }

    public String getFeature1_s() {
        return feature1_s;
    }

    public String getFeature2() {
        return feature2;
    }

    public String getFeature2_s() {
        return feature2_s;
    }

    public String getFeature3() {
        return feature3;
    }

    public String getFeature3_s() {
        return feature3_s;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public String getPaypal_link() {
        return paypal_link;
    }

    public String getPoints() {
        return points;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The getter follows the field name, so the store flag is read through isActive_store and
     * written through setActive_store.
     */
    public boolean isActive_store() {
        return active_store;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActive_store(boolean active_store) {
        this.active_store = active_store;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategory_s(String category_s) {
        this.category_s = category_s;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_s(String description_s) {
        this.description_s = description_s;
    }

    public void setFeature1(String feature1) {
        this.feature1 = feature1;
    }

    public void setFeature1_s(String feature1_s) {
        this.feature1_s = feature1_s;
    }

    public void setFeature2(String feature2) {
        this.feature2 = feature2;
    }

    public void setFeature2_s(String feature2_s) {
        this.feature2_s = feature2_s;
    }

    public void setFeature3(String feature3) {
        this.feature3 = feature3;
    }

    public void setFeature3_s(String feature3_s) {
        this.feature3_s = feature3_s;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public void setPaypal_link(String paypal_link) {
        this.paypal_link = paypal_link;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * These fields sit after the methods that use them and, being fields, hold their defaults
     * (false or null) from construction.
     */
    private boolean active_store;
    private String paypal_link;
    private String points;
    private String title;

}
