/*
 * Callbacks for raw response text, a user-data refresh, and version-check flags.
 */
package com.peltezo.interfaces;

public interface ISettings {
    void updateAllData(String response);
    void updateUserData();
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
