/*
 * Holds one reward's identifiers, names, image reference, points and cost as plain strings, filled
 * and read through paired setters and getters, and offers one call that prepares the request for
 * saving a reward goal. No constructor is declared, so every field stays null until its setter
 * runs, and the request builder reads none of these fields.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

public class RewardTargetModel {

    /**
     * Points and cost are kept as strings, so callers must parse them before any arithmetic;
     * rewardCategory_s is stored apart from rewardCategory, so setting one never changes the
     * other.
     */
    private String rewardId, rewardCategory, rewardName, rewardTitle, rewardImage, rewardPoints, rewardCategory_s, rewardCost;

    public String getRewardCategory() {
        return rewardCategory;
    }

    public String getRewardCategory_s() {
        return rewardCategory_s;
    }

    public String getRewardCost() {
        return rewardCost;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getRewardImage() {
        return rewardImage;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardPoints() {
        return rewardPoints;
    }

    public String getRewardTitle() {
        return rewardTitle;
    }
    /**
     * Resolves the endpoint name through ApiUrlGenerator.getApiUrl, logs the result at error level
     * under the "ApiCall Url>>" tag, and wraps it with a null first argument and the same endpoint
     * name; the "" + url concatenation logs the text "null" rather than handing null to Log.e.
     */
    public ApiCallParams saveRewardGoal() {
        String url = ApiUrlGenerator.getApiUrl("saveRewardGoal.json");
        Log.e("ApiCall Url>>","" + url);
        return new ApiCallParams(null,url , "saveRewardGoal.json");
    }


    public void setRewardCategory(String rewardCategory) {
        this.rewardCategory = rewardCategory;
    }

    public void setRewardCategory_s(String rewardCategory_s) {
        this.rewardCategory_s = rewardCategory_s;
    }

    public void setRewardCost(String rewardCost) {
        this.rewardCost = rewardCost;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardImage(String rewardImage) {
        this.rewardImage = rewardImage;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardPoints(String rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle = rewardTitle;
    }
}
