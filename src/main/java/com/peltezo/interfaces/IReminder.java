/*
 * Callbacks for a reminder screen: raw response text, a refresh signal, save and cancel requests
 * carrying string parameter maps, reminder rows, and version-check flags.
 */
package com.peltezo.interfaces;

import com.peltezo.models.ReminderModel;

import java.util.ArrayList;
import java.util.HashMap;

public interface IReminder {
    void updateAllData(String response);
    void updateReminder();
    void saveReminder(HashMap<String, String> reminderParams);
    void cancelSavedReminder(HashMap<String, String> reminderParams);
    void reminderRowList(ArrayList<ReminderModel> reminderModels);
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
