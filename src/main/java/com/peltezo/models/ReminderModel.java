/*
 * Describes one reminder as a mix of Strings, ints and two booleans, and builds request
 * descriptors for three endpoints. reminderData, confirmActiveReminder and saveReminder each
 * choose an action name, resolve it through ApiUrlGenerator.getApiUrl, log the URL at error level
 * under "ApiCall Url>>", and return a new ApiCallParams holding params, URL and action name. None
 * of them reads the reminder's fields, so the descriptors are the same for every instance. All
 * other members are plain accessors.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

import java.util.HashMap;

public class ReminderModel {
    /**
     * AcTime and Time start with a capital letter, so their setters can assign them without this.
     * because each parameter name differs from its field in case.
     */
    private String AcTime;
    private String Time;
    /**
     * completed, days and total are kept as Strings, so callers parse them before any counting or
     * comparison.
     */
    private String completed;
    private String days;
    private String description;
    private String description_s;
    private String finalReminder;
    /**
     * habitId and points are ints and read 0 until set.
     */
    private int habitId;
    private String imageUrl;
    /**
     * The boolean accessors drop the is prefix on the setter side: isActive pairs with setActive
     * and isOpen with setOpen.
     */
    private boolean isActive;
    private boolean isOpen;
    private String notification;
    private int points;
    private String tipId;
    private String tip_category;
    private String tip_category_s;
    private String title;
    private String title_s;
    private String total;

    /**
     * Builds the descriptor for reminders.json; the URL is looked up and logged afresh on each
     * call.
     */
    public ApiCallParams reminderData() {

        String actionName="reminders.json";
        // params is null in all three builders, including the two that save or confirm; how that
        // is treated is decided by ApiCallParams.
        HashMap<String, String> params = null;
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params,apiurl,actionName);
    }
    /**
     * Same steps with confirmActiveReminder.json; the isActive field plays no part in the result.
     */
    public ApiCallParams confirmActiveReminder() {

        String actionName="confirmActiveReminder.json";
        HashMap<String, String> params = null;
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params,apiurl,actionName);
    }
    /**
     * Same steps with saveReminder.json; no reminder values are copied into the descriptor.
     */
    public ApiCallParams saveReminder() {

        String actionName="saveReminder.json";
        HashMap<String, String> params = null;
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        // The same actionName value is used for the lookup and stored in ApiCallParams, so
        // renaming it changes both together.
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params,apiurl,actionName);
    }


    public String getAcTime() {
        return AcTime;
    }

    public String getCompleted() {
        return completed;
    }

    public String getDays() {
        return days;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_s() {
        return description_s;
    }

    public String getFinalReminder() {
        return finalReminder;
    }

    public int getHabitId() {
        return habitId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNotification() {
        return notification;
    }

    public int getPoints() {
        return points;
    }

    public String getTime() {
        return Time;
    }

    public String getTipId() {
        return tipId;
    }

    public String getTip_category() {
        return tip_category;
    }

    public String getTip_category_s() {
        return tip_category_s;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_s() {
        return title_s;
    }

    public String getTotal() {
        return total;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_s(String description_s) {
        this.description_s = description_s;
    }

    public void setFinalReminder(String finalReminder) {
        this.finalReminder = finalReminder;
    }

    public void setHabitId(int habitId) {
        this.habitId = habitId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTip_category(String tip_category) {
        this.tip_category = tip_category;
    }

    public void setTip_category_s(String tip_category_s) {
        this.tip_category_s = tip_category_s;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_s(String title_s) {
        this.title_s = title_s;
    }

    /**
     * The field AcTime and the parameter acTime differ only in case, so this assignment writes the
     * field.
     */
    public void setAcTime(String acTime) {
        AcTime = acTime;
    }

    /**
     * Same pattern as setAcTime: Time is the field and time the parameter.
     */
    public void setTime(String time) {
        Time = time;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
