/*
 * Holds one row of a usage breakdown: the weekly value, actual and predicted usage and price,
 * cashback, and four title strings, all kept as text with no computation. The six-argument
 * constructor fills only the figures, and the titles are set separately through setters. An empty
 * instance starts with every field null.
 */
package com.peltezo.models;

public class UsageBreakdownModel {

    /**
     * Usage, price and cashback are strings, so comparing actual against predicted values requires
     * parsing first; comparing the strings directly ranks "9.5" above "10.2".
     */
    private String weekly, actualUsage, actualPrice, predictedUsage, predictedPrice, cashback, weeklyTitle, actualTitle, donationTitle, targetTitle;

    public UsageBreakdownModel() {
    }

    /**
     * Leaves weeklyTitle, actualTitle, donationTitle and targetTitle null. The arguments give
     * usage then price, first for actual and then for predicted values, so swapping neighbouring
     * strings would compile but mislabel the values.
     */
    public UsageBreakdownModel(String weekly, String actualUsage, String actualPrice, String predictedUsage, String predictedPrice, String cashback) {
        this.weekly = weekly;
        this.actualUsage = actualUsage;
        this.actualPrice = actualPrice;
        this.predictedUsage = predictedUsage;
        this.predictedPrice = predictedPrice;
        this.cashback = cashback;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getActualTitle() {
        return actualTitle;
    }

    public String getActualUsage() {
        return actualUsage;
    }

    public String getCashback() {
        return cashback;
    }

    public String getDonationTitle() {
        return donationTitle;
    }

    public String getPredictedPrice() {
        return predictedPrice;
    }

    public String getPredictedUsage() {
        return predictedUsage;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public String getWeekly() {
        return weekly;
    }

    public String getWeeklyTitle() {
        return weeklyTitle;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setActualTitle(String actualTitle) {
        this.actualTitle = actualTitle;
    }

    public void setActualUsage(String actualUsage) {
        this.actualUsage = actualUsage;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public void setDonationTitle(String donationTitle) {
        this.donationTitle = donationTitle;
    }

    public void setPredictedPrice(String predictedPrice) {
        this.predictedPrice = predictedPrice;
    }

    public void setPredictedUsage(String predictedUsage) {
        this.predictedUsage = predictedUsage;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public void setWeekly(String weekly) {
        this.weekly = weekly;
    }

    public void setWeeklyTitle(String weeklyTitle) {
        this.weeklyTitle = weeklyTitle;
    }
}
