/*
 * Holds a user's dashboard profile, including display and language choices, meter type, points,
 * cashback, reward and title data. It builds the requests for the dashboard, registration,
 * forgotten password, alert saving and version check endpoints. All five builders follow one
 * pattern: resolve the endpoint's URL, log it at error level, and return it with a null first
 * argument and the endpoint name. None of them reads instance fields, so they behave the same on
 * an empty model.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

public class UserProfileModel {
    /**
     * points is a string while projectedPoints and totalPoints are ints, so comparing current
     * points with projected points requires parsing.
     */
    private String displayPreference, meterType, points, cashback, language, userName, rewardImage, title, title_s, image;
    private int projectedPoints, totalPoints;

    /**
     * An instance from this constructor has null strings and zero for both int counts.
     */
    public UserProfileModel() {
    }

    /**
     * The parameter order differs from the field declarations: projectedPoints is sixth, between
     * language and userName, and totalPoints is eleventh, before rewardImage. The ten string
     * arguments can be swapped without a compile error, so callers must follow this exact order.
     */
    public UserProfileModel(String displayPreference, String meterType, String points, String cashback, String language,
                            int projectedPoints, String userName, String title, String title_s, String image, int totalPoints, String rewardImage) {
        this.displayPreference = displayPreference;
        this.meterType = meterType;
        this.points = points;
        this.cashback = cashback;
        this.language = language;
        this.projectedPoints = projectedPoints;
        this.userName = userName;
        this.title = title;
        this.title_s = title_s;
        this.image = image;
        this.totalPoints = totalPoints;
        this.rewardImage = rewardImage;
    }


    /**
     * Builds the request for "forgotPassword.json".
     */
    public ApiCallParams forgotPasswordData() {
        String url = ApiUrlGenerator.getApiUrl("forgotPassword.json");
        Log.e("ApiCall Url>>", "" + url);
        return new ApiCallParams(null, url, "forgotPassword.json");
    }

    public String getCashback() {
        return cashback;
    }

    public String getDisplayPreference() {
        return displayPreference;
    }

    public String getImage() {
        return image;
    }

    public String getLanguage() {
        return language;
    }

    public String getMeterType() {
        return meterType;
    }

    public String getPoints() {
        return points;
    }

    public int getProjectedPoints() {
        return projectedPoints;
    }


    public String getRewardImage() {
        return rewardImage;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_s() {
        return title_s;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Builds the request for "registerWeekUser.json".
     */
    public ApiCallParams registerData() {
        String url = ApiUrlGenerator.getApiUrl("registerWeekUser.json");
        Log.e("ApiCall Url>>", "" + url);
        return new ApiCallParams(null, url, "registerWeekUser.json");
    }

    /**
     * Builds the request for "saveAlert.json".
     */
    public ApiCallParams saveAlertData() {
        String url = ApiUrlGenerator.getApiUrl("saveAlert.json");
        Log.e("ApiCall Url>>", "" + url);
        return new ApiCallParams(null, url, "saveAlert.json");
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public void setDisplayPreference(String displayPreference) {
        this.displayPreference = displayPreference;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setProjectedPoints(int projectedPoints) {
        this.projectedPoints = projectedPoints;
    }

    public void setRewardImage(String rewardImage) {
        this.rewardImage = rewardImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_s(String title_s) {
        this.title_s = title_s;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Builds the request for "dashboard.json" in the same way.
     */
    public ApiCallParams userProfileData() {
        String url = ApiUrlGenerator.getApiUrl("dashboard.json");
        Log.e("ApiCall Url>>", "" + url);
        return new ApiCallParams(null, url, "dashboard.json");
    }

    /**
     * Builds the request for "versionCheck.json".
     */
    public ApiCallParams versionCheck() {
        String url = ApiUrlGenerator.getApiUrl("versionCheck.json");
        Log.e("ApiCall Url>>", "" + url);
        return new ApiCallParams(null, url, "versionCheck.json");
    }
}
