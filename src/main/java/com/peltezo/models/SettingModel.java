/*
 * Carries a user's account settings as strings: name, contact details, display and language
 * choices, three notification values and an address. It also builds the request for the account
 * update endpoint. Instances come either empty from the no-argument constructor, with every field
 * null, or fully populated from the nine-argument one, after which the setters change fields one
 * at a time.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

public class SettingModel {
    /**
     * The notification fields are strings rather than booleans, so their on or off values must be
     * compared as text.
     */
    private String userName, emailId, phone, displayPreference, language, smsNotification, emailNotification, pushNotification,address;

    public SettingModel() {
    }

    /**
     * Arguments map one-to-one onto fields in the order given, with address last; because all nine
     * are strings, swapping two of them still compiles, so callers must keep this order.
     */
    public SettingModel(String userName, String emailId, String phone, String displayPreference, String language,
                        String smsNotification, String emailNotification, String pushNotification,String address) {
        this.userName = userName;
        this.emailId = emailId;
        this.phone = phone;
        this.displayPreference = displayPreference;
        this.language = language;
        this.smsNotification = smsNotification;
        this.emailNotification = emailNotification;
        this.pushNotification = pushNotification;
        this.address = address;
    }


    public String getAddress() {
        return address;
    }

    public String getDisplayPreference() {
        return displayPreference;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getEmailNotification() {
        return emailNotification;
    }

    public String getLanguage() {
        return language;
    }

    public String getPhone() {
        return phone;
    }

    public String getPushNotification() {
        return pushNotification;
    }

    public String getSmsNotification() {
        return smsNotification;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDisplayPreference(String displayPreference) {
        this.displayPreference = displayPreference;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setEmailNotification(String emailNotification) {
        this.emailNotification = emailNotification;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPushNotification(String pushNotification) {
        this.pushNotification = pushNotification;
    }

    public void setSmsNotification(String smsNotification) {
        this.smsNotification = smsNotification;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Follows the same pattern as the other request builders: the URL for "myaccount.json" is
     * resolved and logged, and none of the settings fields are passed, since the first argument is
     * null.
     */
    public ApiCallParams settingsUpdate() {
        String url = ApiUrlGenerator.getApiUrl("myaccount.json");
        Log.e("ApiCall Url>>","" + url);
        return new ApiCallParams(null, url, "myaccount.json");
    }
}
