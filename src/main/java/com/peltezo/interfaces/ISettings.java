package com.peltezo.interfaces;

/**
 * View callbacks for settings: status text, user data refresh and version check.
 */
public interface ISettings {
    void updateAllData(String success);
    void updateUserData();
    void versionCheck(boolean appVersion, boolean apkUpdate, String appKey);
}
