/*
 * Holds one chart bar: a month label and two float amounts, currentBill and potentialBill. The
 * only constructor takes all three, and the setters overwrite them without checks.
 */
package com.peltezo.models;

public class BarChartModel {
    private String month;
    private float currentBill;
    private float potentialBill;

    public BarChartModel(String month, float currentBill, float potentialBill) {
        this.month = month;
        this.currentBill = currentBill;
        this.potentialBill = potentialBill;
    }

    public float getCurrentBill() {
        return currentBill;
    }

    public String getMonth() {
        return month;
    }

    public float getPotentialBill() {
        return potentialBill;
    }

    public void setCurrentBill(float currentBill) {
        this.currentBill = currentBill;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPotentialBill(float potentialBill) {
        this.potentialBill = potentialBill;
    }
}
