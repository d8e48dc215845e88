/*
 * Holds the drawing settings of a circular progress ring and fits text inside it. Both text-size
 * methods delegate to fitTextSize, which sets the paint to the requested size, measures the text
 * and shrinks the size in proportion when the text is wider than the circle's inner width. The
 * paint is left at the returned size, so a caller can draw with it straight away. getTextHeight
 * gives the drawn height of a string for vertical placement. The other members are plain fields
 * with accessors.
 */
package com.peltezo.models;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Colours, strokes, angles and texts of a CircularProgress ring, with the text-fitting helpers
 * the view draws with. Sizes are in pixels, angles in degrees.
 */
public class CircularProgressBarModel {
    /**
     * Packed ARGB ints as android.graphics.Color uses them; each stays 0, which is fully
     * transparent, until it is set.
     */
    private int color, backgroundColor, titleColor, backCircleColor;
    // Never set by the callers: the subtitle is drawn in black.
    private int subTitleColor = Color.BLACK;
    /**
     * Each float is 0 until it is set.
     */
    private float strokeWidth, backgroundStrokeWidth, blur, titleSize, subTitleSize, startAngle, cuttingAngle;
    /**
     * The texts start empty rather than null, so measuring them before they are set does not
     * throw.
     */
    private String titleText = "", subTitleText = "";

    /**
     * The size at which text fits across the circle inside its stroke; the paint is set to it.
     */
    public float calculateTitleTextSize(float width, Paint paint, String text, float stroke, float size) {
        return fitTextSize(width, paint, text, stroke, size);
    }

    /**
     * The subtitle is fitted by the same rule as the title.
     */
    public float calculateSubTitleTextSize(float width, Paint paint, String text, float stroke, float size) {
        return fitTextSize(width, paint, text, stroke, size);
    }

    /**
     * Assumes the measured width grows in step with the text size, so one proportional step fits
     * the text. Example: width 200 and stroke 10 leave 180; a text measuring 240 at size 40
     * becomes 40 * 180 / 240 = 30.
     */
    private float fitTextSize(float width, Paint paint, String text, float stroke, float size) {
        paint.setTextSize(size);
        float available = width - 2 * stroke;
        float textWidth = paint.measureText(text);
        // If the stroke takes up the whole width, available is not positive and the requested size
        // is kept, so the result never becomes zero or negative. Text that already fits keeps its
        // size, because this method only shrinks.
        if (available > 0 && textWidth > available) {
            size = size * available / textWidth;
            paint.setTextSize(size);
        }
        return size;
    }

    /**
     * The height comes from the tight bounds of the glyphs actually drawn, so it varies with the
     * characters, for example with descenders, not with the font's line height.
     */
    public float getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getSubTitleColor() {
        return subTitleColor;
    }

    public int getBackCircleColor() {
        return backCircleColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getBackgroundStrokeWidth() {
        return backgroundStrokeWidth;
    }

    public void setBackgroundStrokeWidth(float backgroundStrokeWidth) {
        this.backgroundStrokeWidth = backgroundStrokeWidth;
    }

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    public float getSubTitleSize() {
        return subTitleSize;
    }

    public void setSubTitleSize(float subTitleSize) {
        this.subTitleSize = subTitleSize;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getCuttingAngle() {
        return cuttingAngle;
    }

    public void setCuttingAngle(float cuttingAngle) {
        this.cuttingAngle = cuttingAngle;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public void setSubTitleText(String subTitleText) {
        this.subTitleText = subTitleText;
    }
}
