/*
 * Describes one upgrade option: its text in two variants, points, a KWH figure, a dollar amount
 * and category data. It also builds the requests to list upgrades and to save one. The dollar
 * amount is the only int; every other field is a string. Neither request builder reads the
 * instance's fields.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

public class UpgradeModel {

    /**
     * Points and the KWH value are strings while upgradeDollar is an int, so only the dollar
     * amount can be used as a number without parsing.
     */
    private String upgradeId, categoryInfo, upgradeCategory, upgradeTitle, upgradeDesc,
            upgradePoints, upgradeKWH, upgradeDesc_s,upgradeTitle_s, displayPreference;
    private int upgradeDollar;

    /**
     * With this constructor every string field is null and upgradeDollar is 0.
     */
    public UpgradeModel() {
    }

    /**
     * Sets six fields; categoryInfo, upgradeCategory, upgradeDesc_s, upgradeTitle_s and
     * displayPreference stay null until their setters run. upgradeDollar is the fifth argument,
     * between the string points and KWH values.
     */
    public UpgradeModel(String upgradeId, String upgradeTitle, String upgradeDesc, String upgradePoints, int upgradeDollar, String upgradeKWH) {
        this.upgradeId = upgradeId;
        this.upgradeTitle = upgradeTitle;
        this.upgradeDesc = upgradeDesc;
        this.upgradePoints = upgradePoints;
        this.upgradeDollar = upgradeDollar;
        this.upgradeKWH = upgradeKWH;
    }

    public String getCategoryInfo() {
        return categoryInfo;
    }

    public String getDisplayPreference() {
        return displayPreference;
    }

    public String getUpgradeCategory() {
        return upgradeCategory;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public String getUpgradeDesc_s() {
        return upgradeDesc_s;
    }

    public int getUpgradeDollar() {
        return upgradeDollar;
    }

    public String getUpgradeId() {
        return upgradeId;
    }

    public String getUpgradeKWH() {
        return upgradeKWH;
    }

    public String getUpgradePoints() {
        return upgradePoints;
    }

    public String getUpgradeTitle() {
        return upgradeTitle;
    }

    public String getUpgradeTitle_s() {
        return upgradeTitle_s;
    }
    /**
     * Resolves and logs the URL for "saveUpgrade.json" and returns it with a null first argument.
     */
    public ApiCallParams saveUpgradeData() {
        String url = ApiUrlGenerator.getApiUrl("saveUpgrade.json");
        Log.e("ApiCall Url>>","" + url);
        return new ApiCallParams(null, url, "saveUpgrade.json");
    }

    public void setCategoryInfo(String categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public void setDisplayPreference(String displayPreference) {
        this.displayPreference = displayPreference;
    }

    public void setUpgradeCategory(String upgradeCategory) {
        this.upgradeCategory = upgradeCategory;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public void setUpgradeDesc_s(String upgradeDesc_s) {
        this.upgradeDesc_s = upgradeDesc_s;
    }

    public void setUpgradeDollar(int upgradeDollar) {
        this.upgradeDollar = upgradeDollar;
    }

    public void setUpgradeId(String upgradeId) {
        this.upgradeId = upgradeId;
    }

    public void setUpgradeKWH(String upgradeKWH) {
        this.upgradeKWH = upgradeKWH;
    }

    public void setUpgradePoints(String upgradePoints) {
        this.upgradePoints = upgradePoints;
    }

    public void setUpgradeTitle(String upgradeTitle) {
        this.upgradeTitle = upgradeTitle;
    }

    public void setUpgradeTitle_s(String upgradeTitle_s) {
        this.upgradeTitle_s = upgradeTitle_s;
    }

    /**
     * Built the same way for "upgrades.json"; because no field is read, it works on any instance,
     * including an empty one.
     */
    public ApiCallParams upgradeData() {
        String url = ApiUrlGenerator.getApiUrl("upgrades.json");
        Log.e("ApiCall Url>>","" + url);
        return new ApiCallParams(null, url, "upgrades.json");
    }

}
