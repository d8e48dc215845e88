/*
 * Holds the values for one progress bar, all given at construction; after that only earnPoints and
 * progressText can be changed, through their setters.
 */
package com.peltezo.models;

public class EHBProgressbarModel {
    private String category,category_s, iconImage, levelText, levelImage, multiplier, progressText;
    private int earnPoints;
    /**
     * A double, read through getmProgress; nothing here limits its range.
     */
    private double mProgress;

    /**
     * The order is category, category_s, iconImage, levelText, levelImage, then the progress,
     * multiplier, points and progress text. Most arguments are Strings, so swapping two of them
     * still compiles and silently stores values in the wrong fields.
     */
    public EHBProgressbarModel(String category, String category_s,
                               String iconImage, String levelText,
                               String levelImage, double mProgress,
                               String multiplier,int earnPoints, String progressText) {
        this.category = category;
        this.category_s = category_s;
        this.iconImage = iconImage;
        this.levelText = levelText;
        this.levelImage = levelImage;
        this.mProgress = mProgress;
        this.multiplier = multiplier;
        this.earnPoints = earnPoints;
        this.progressText = progressText;
    }

    public  String getCategory() {
        return category;
    }

    public  String getCategory_s(){
        return category_s;
    }
    public  String getIconImage(){
        return iconImage;
    }
    public  String getLevelText(){
        return levelText;
    }
    public  String getLevelImage() {
        return levelImage;
    }
    public double getmProgress(){
        return mProgress;
    }

    public  String getMultiplier(){
        return multiplier;
    }

    public int getEarnPoints() {
        return earnPoints;
    }

    public void setEarnPoints(int earnPoints) {
        this.earnPoints = earnPoints;
    }

    public  String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

}
