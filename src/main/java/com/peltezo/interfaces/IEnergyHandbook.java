/*
 * Two callbacks: one carries raw response text, the other version-check flags.
 */
package com.peltezo.interfaces;

public interface IEnergyHandbook {
    void updateAllData(String response);
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
