/*
 * Callbacks for an upgrades screen: raw response text, a refresh signal, parsed UpgradeModel rows,
 * and version-check flags.
 */
package com.peltezo.interfaces;

import com.peltezo.models.UpgradeModel;

import java.util.ArrayList;

public interface IUpgrade {
    void updateAllData(String response);
     void updateUpgrades();
    void upgradeRowList(ArrayList<UpgradeModel> upgradeModels);
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
