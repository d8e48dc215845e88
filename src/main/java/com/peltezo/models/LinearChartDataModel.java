/*
 * Represents one chart point: a float expense value paired with the int day index it belongs to,
 * exposed through plain getters and setters.
 */
package com.peltezo.models;

public class LinearChartDataModel {
    private float expence;
    private int dayIndex;

    public int getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public float getExpence() {
        return expence;
    }

    public void setExpence(float expence) {
        this.expence = expence;
    }
}
