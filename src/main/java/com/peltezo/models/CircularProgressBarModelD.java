package com.peltezo.models;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The dashboard usage ring: a CircularProgressBarModel with a second subtitle line, the progress
 * it was given, and a target marker (a point on the ring, a dashed leader line and a label).
 * Progress values are percentages of the full ring.
 */
public class CircularProgressBarModelD extends CircularProgressBarModel {
    private String subTitleSecText = "", targetText = "", targetSubText = "";
    private float targetSize, targetProgress, progress;
    private int targetColor;

    /**
     * Scales the title and subtitle sizes, given in dp, to pixels.
     */
    public void setTextByDensityIndex(float densityIndex) {
        setTitleSize(getTitleSize() * densityIndex);
        setSubTitleSize(getSubTitleSize() * densityIndex);
    }

    public float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * The point of the ring at the given angle, measured clockwise from the top.
     */
    public PointF getTargetPoint(RectF circle, float diameter, float angle) {
        double radians = Math.toRadians(angle - 90);
        float radius = diameter / 2;
        return new PointF(circle.centerX() + (float) (radius * Math.cos(radians)),
                circle.centerY() + (float) (radius * Math.sin(radians)));
    }

    /**
     * A horizontal leader from the target point, out to the right for a target on the right half
     * of the ring and to the left otherwise.
     */
    public Path getTargetPath(PointF point, float targetProgress, float length) {
        Path path = new Path();
        path.moveTo(point.x, point.y);
        path.lineTo(targetProgress <= 50 ? point.x + length : point.x - length, point.y);
        return path;
    }

    /**
     * Where the label goes: at the outer end of the leader, its baseline half a text height below it.
     */
    public PointF getTargetTextPosition(PointF point, float targetProgress, int offsetX, float textHeight) {
        float x = targetProgress <= 50 ? point.x + offsetX : Math.max(0, point.x - offsetX);
        return new PointF(x, point.y + textHeight / 2);
    }

    public String getSubTitleSecText() {
        return subTitleSecText;
    }

    public void setSubTitleSecText(String subTitleSecText) {
        this.subTitleSecText = subTitleSecText;
    }

    public String getTargetText() {
        return targetText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public String getTargetSubText() {
        return targetSubText;
    }

    public void setTargetSubText(String targetSubText) {
        this.targetSubText = targetSubText;
    }

    public float getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(float targetSize) {
        this.targetSize = targetSize;
    }

    public int getTargetColor() {
        return targetColor;
    }

    public void setTargetColor(int targetColor) {
        this.targetColor = targetColor;
    }

    public float getTargetProgress() {
        return targetProgress;
    }

    public void setTargetProgress(float targetProgress) {
        this.targetProgress = targetProgress;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // capped as CustomCircularProgressBarD.setProgress caps, so that the ring's text is drawn
        this.progress = (progress <= 100 ? progress : 100);
    }
}
