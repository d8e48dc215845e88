/*
 * Describes one organization record as strings, several with an _s counterpart, plus a list of
 * RewardModel entries, and builds request descriptors for two endpoints. organizationParams and
 * redeemRewardParams follow the same steps: choose an action name, resolve it to a URL through
 * ApiUrlGenerator.getApiUrl, log that URL at error level under the tag "ApiCall Url>>", and return
 * an ApiCallParams holding params, URL and action name. Neither builder reads a field of the
 * record, so each can be called on an instance whose fields are still null. The other members are
 * plain accessors.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

import java.util.HashMap;

import java.util.ArrayList;

public class OrganizationsModel {

    private String body;
    private String body_s;
    private String buttonText;
    private String conformationText;
    private String donationName;
    private String excerpt;
    private String excerpt_s;
    private String id;
    private String img;
    private String rewardCost;
    private String rewardId;
    /**
     * Kept by reference: setRewardlist stores the caller's list and getRewardlist returns that
     * same object, so edits through either side are seen by both.
     */
    private ArrayList<RewardModel> rewardlist;
    private String title;
    private String titleText;
    private String title_s;
    /**
     * Amounts such as rewardCost and totalDonatedCashback are Strings, so a caller doing
     * arithmetic must parse them first.
     */
    private String totalDonatedCashback;

    public String getBody() {
        return body;
    }

    public String getBody_s() {
        return body_s;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getConformationText() {
        return conformationText;
    }

    public String getDonationName() {
        return donationName;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getExcerpt_s() {
        return excerpt_s;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getRewardCost() {
        return rewardCost;
    }

    public String getRewardId() {
        return rewardId;
    }

    public ArrayList<RewardModel> getRewardlist() {
        return rewardlist;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTitle_s() {
        return title_s;
    }

    public String getTotalDonatedCashback() {
        return totalDonatedCashback;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBody_s(String body_s) {
        this.body_s = body_s;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setConformationText(String conformationText) {
        this.conformationText = conformationText;
    }

    public void setDonationName(String donationName) {
        this.donationName = donationName;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setExcerpt_s(String excerpt_s) {
        this.excerpt_s = excerpt_s;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setRewardCost(String rewardCost) {
        this.rewardCost = rewardCost;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardlist(ArrayList<RewardModel> rewardlist) {
        this.rewardlist = rewardlist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitle_s(String title_s) {
        this.title_s = title_s;
    }

    public void setTotalDonatedCashback(String totalDonatedCashback) {
        this.totalDonatedCashback = totalDonatedCashback;
    }

    /**
     * Builds the descriptor for the organization.json action; the URL is looked up and logged
     * again on every call, and nothing is cached.
     */
    public ApiCallParams organizationParams() {

        String actionName=
                "organization.json";
        // Always null here; what a null params selects is decided inside ApiCallParams.
        HashMap<String, String> params = null;
        // The same actionName string feeds the URL lookup and is also stored in ApiCallParams, so
        // changing it changes both.
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        // Prefixing "" turns a null URL into the text "null" rather than passing null to Log.e.
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params, apiurl, actionName);
    }

    /**
     * Follows the same steps as organizationParams with redeemCashback.json as the action, and it
     * reads no fields of this record.
     */
    public ApiCallParams redeemRewardParams() {

        String actionName=
                "redeemCashback.json";
        // Built the same way as in organizationParams, so both descriptors differ only in their
        // action name and URL.
        HashMap<String, String> params = null;
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params, apiurl, actionName);
    }
}
