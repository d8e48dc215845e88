/*
 * Stores usage summary values as strings and provides a static helper that rounds a double half-up
 * to a given number of decimal places. The helper uses no instance state and can be called without
 * creating a model.
 */
package com.peltezo.models;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UsageSummaryModel {
    /**
     * The percentages and estimates are kept as text, so they must be parsed to double before the
     * round helper can be applied to them.
     */
    private String earnedCashback,
            weekEstimate,
            earnMonth,
            forcastUsgae,
            prevMonthPercent,
            prevYearPercent;

    /**
     * Works from the exact binary value of the double, so round(2.5, 0) gives 3.0 but round(1.005,
     * 2) gives 1.0, because 1.005 is stored slightly below itself. Negative places throw
     * IllegalArgumentException, and NaN or infinite values make the BigDecimal constructor throw
     * NumberFormatException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public String getEarnMonth() {
        return earnMonth;
    }

    public String getEarnedCashback() {
        return earnedCashback;
    }

    public String getForcastUsgae() {
        return forcastUsgae;
    }

    public String getPrevMonthPercent() {
        return prevMonthPercent;
    }

    public String getPrevYearPercent() {
        return prevYearPercent;
    }

    public String getWeekEstimate() {
        return weekEstimate;
    }

    public void setEarnMonth(String earnMonth) {
        this.earnMonth = earnMonth;
    }

    public void setEarnedCashback(String earnedCashback) {
        this.earnedCashback = earnedCashback;
    }

    public void setForcastUsgae(String forcastUsgae) {
        this.forcastUsgae = forcastUsgae;
    }

    public void setPrevMonthPercent(String prevMonthPercent) {
        this.prevMonthPercent = prevMonthPercent;
    }

    public void setPrevYearPercent(String prevYearPercent) {
        this.prevYearPercent = prevYearPercent;
    }

    public void setWeekEstimate(String weekEstimate) {
        this.weekEstimate = weekEstimate;
    }
}
