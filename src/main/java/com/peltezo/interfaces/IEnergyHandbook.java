package com.peltezo.interfaces;

/**
 * View callbacks for the energy handbook screen: status update and version check.
 */
public interface IEnergyHandbook {
    void updateAllData(String success);
    void versionCheck(boolean appVersion, boolean apkUpdate, String appKey);
}
