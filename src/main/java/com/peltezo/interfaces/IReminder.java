package com.peltezo.interfaces;

import com.peltezo.models.ReminderModel;

import java.util.ArrayList;
import java.util.HashMap;

public interface IReminder {
    void updateAllData(String success);
    void updateReminder();
    /**
     * Save and cancel both receive the reminder fields as string key-value pairs.
     */
    void saveReminder(HashMap<String, String> hashMap);
    void CancelSavedReminder(HashMap<String, String> hashMap);
    void reminderRowList(ArrayList<ReminderModel> reminderModels);
    void versionCheck(boolean appVersion, boolean apkUpdate, String appKey);
}
