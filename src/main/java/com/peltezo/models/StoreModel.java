/*
 * Represents one store item, mixing public fields that callers may read or assign directly with
 * private fields reachable only through accessors. It also builds two requests: one to fetch the
 * store and one to save a program visit. The getters and setters for the public fields work on the
 * same storage, so a direct assignment and a setter call have the same effect. Neither request
 * builder reads any field of the instance.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

public class StoreModel {
    /**
     * These public fields bypass the setters; qualify and points are ints and default to 0, so an
     * entry that was never set looks the same as one reported as zero.
     */
    public String product_id, cost;
    public String reward_id, description, description_s, ImageUrl, title, title_s;
    public int qualify;
    public int points;


    /**
     * Unlike the fields above, these four are private and only reachable through their getters and
     * setters.
     */
    private String conformationText, orgId, productName, rewardCost;

    public String getConformationText(){
        return conformationText;
    }

    public String getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_s() {
        return description_s;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getPoints() {
        return points;
    }

    public String getProductName() {
        return productName;
    }


    public String getProduct_id() {
        return product_id;
    }

    public int getQualify() {
        return qualify;
    }

    public String getRewardCost() {
        return rewardCost;
    }

    public String getReward_id() {
        return reward_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_s() {
        return title_s;
    }
    /**
     * Builds the request for "saveProgramVisit.json" with a null first argument, logging the
     * resolved URL first.
     */
    public ApiCallParams saveProgramVisit() {
        String url = ApiUrlGenerator.getApiUrl("saveProgramVisit.json");
        Log.e("ApiCall Url>>","" + url);
        return new ApiCallParams(null, url , "saveProgramVisit.json");
    }

    public void setConformationText(String conformationText) {
        this.conformationText = conformationText;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_s(String description_s) {
        this.description_s = description_s;
    }

    /**
     * The field starts with a capital I, so the parameter name differs from it and no this
     * qualifier is needed to avoid shadowing.
     */
    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setQualify(int qualify) {
        this.qualify = qualify;
    }

    public void setRewardCost(String rewardCost) {
        this.rewardCost = rewardCost;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_s(String title_s) {
        this.title_s = title_s;
    }

    /**
     * Builds the store fetch request the same way, for "store.json".
     */
    public ApiCallParams storeParams() {
        String url = ApiUrlGenerator.getApiUrl("store.json");
        Log.e("ApiCall Url>>","" + url);
        return new ApiCallParams(null,url , "store.json");
    }

}
