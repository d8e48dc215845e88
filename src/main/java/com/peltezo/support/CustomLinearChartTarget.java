/*
 * Draws a fixed frame for a one-month chart: gray vertical borders, six tick marks on the left
 * axis, a unit label, an optional temperature label, the month caption and six axis numbers. The
 * axis numbers step down from the usage maximum to zero. Callers pass everything through setData,
 * which stores the model's values, the unit string, the caption and a Context for string
 * resources, then asks for a redraw. setWeatherStatus toggles the temperature label in the same
 * way. onDraw draws nothing while the data list is empty, and the paints are built once in init
 * and scaled by screen density.
 */
package com.peltezo.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.peltezo.R;
import com.peltezo.models.LinearChartDataModel;
import com.peltezo.models.LinearChartModel;

import java.util.ArrayList;
import java.util.Locale;

public class CustomLinearChartTarget extends View {

    private Paint textPaint, leftAgendaPaint, bottomAgendaPaint, grayLine, targetTextPaint;
    private Paint dashLinePaint, targetRectPaint;
    /**
     * Pixels per density-independent pixel, set in init; each dp-sized length below is multiplied
     * by it.
     */
    private float scale;
    /**
     * Starts empty, which keeps onDraw blank until setData supplies a non-empty list.
     */
    private ArrayList<LinearChartDataModel> mData = new ArrayList<>();
    /**
     * Copied from the model in setData; onDraw reads only maxUsageAxis.
     */
    private int maxUsageAxis, minUsageAxis, maxWeatherAxis, minWeatherAxis;
    private String displayPref, monthVal;
    private String targetText = "target";
    private int currMonthFlag;
    private float target;
    /**
     * Set in onDraw to "$" or "kWh" to match displayPref; any other preference leaves the previous
     * value.
     */
    private String targetRate = "$";
    Boolean weatherStatus = false;
    private static final String TAG = "CustomLinearChartTarget";
    Context resourceContext;

    public CustomLinearChartTarget(Context context) {
        super(context);
        init();
    }

    public CustomLinearChartTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLinearChartTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scale = getResources().getDisplayMetrics().density;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(117, 115, 125));
        // Text size in dp, so on a density of 2.0 this is 20 pixels.
        textPaint.setTextSize(10 * scale);
        // Right alignment makes the x passed to drawText the text's right edge, so axis numbers
        // end just left of the axis.
        textPaint.setTextAlign(Paint.Align.RIGHT);

        leftAgendaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftAgendaPaint.setColor(Color.rgb(117, 115, 125));
        leftAgendaPaint.setTextSize(12 * scale);
        leftAgendaPaint.setTextAlign(Paint.Align.RIGHT);

        bottomAgendaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomAgendaPaint.setColor(Color.rgb(117, 115, 125));
        bottomAgendaPaint.setTextSize(12 * scale);
        bottomAgendaPaint.setTextAlign(Paint.Align.CENTER);
        bottomAgendaPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        grayLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayLine.setColor(Color.rgb(215, 215, 215));
        grayLine.setStrokeWidth(1 * scale);

        targetTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        targetTextPaint.setColor(Color.GRAY);
        targetTextPaint.setTextAlign(Paint.Align.LEFT);
        // Raw pixel size, not multiplied by scale like the other paints.
        targetTextPaint.setTextSize(30);

        dashLinePaint = new Paint();
        dashLinePaint.setARGB(255, 0, 0, 0);
        dashLinePaint.setStyle(Paint.Style.STROKE);
        // Dashes 10 pixels long with 10-pixel gaps, with the pattern starting 5 pixels in.
        dashLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));
        targetRectPaint = new Paint();
        // Alpha 30 of 255 gives only a faint gray fill.
        targetRectPaint.setColor(Color.argb(30, 211, 211, 211));
        targetRectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns the height of the tight glyph bounds; callers add half of it to a y value so the
     * text's baseline sits that far below the line it should center on.
     */
    public float getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.size() > 0) {
            // The 40dp left margin leaves room for the right-aligned axis numbers; the 1dp right
            // margin keeps the right border inside the view.
            float graphMarginLeft = 40 * scale;
            float graphMarginRight = 1 * scale;
            // Integer division happens before conversion, so a 503-pixel view gets a 100-pixel
            // margin top and bottom.
            float graphMarginVertical = getHeight() / 5;

            canvas.drawLine(graphMarginLeft, graphMarginVertical, graphMarginLeft,
                    getHeight() - graphMarginVertical, grayLine);
            canvas.drawLine(getWidth() - graphMarginRight, graphMarginVertical,
                    getWidth() - graphMarginRight, getHeight() - graphMarginVertical, grayLine);
            // The plot height is split into five bands with six tick lines; for a 500-pixel view,
            // margin 100 gives a 300-pixel plot and ticks at y = 100, 160, 220, 280, 340, 400.
            float heightIntervalGraph = getHeight() - (graphMarginVertical * 2);
            for (int i = 0; i < 6; i++) {
                canvas.drawLine(graphMarginLeft - (5 * scale),
                        graphMarginVertical + ((heightIntervalGraph / 5) * i), graphMarginLeft,
                        graphMarginVertical + (heightIntervalGraph / 5) * i, grayLine);
            }

            if (weatherStatus) {
                canvas.drawText("Temp ", getWidth(), 25 * scale + (getTextHeight("$",
                        leftAgendaPaint) / 2.0f), leftAgendaPaint);
            }

            //display preference values drawing on left axis
            if (displayPref != null) {
                // Only "$" or "kWh", compared case-insensitively, draw a unit label; other values
                // draw none.
                if (displayPref.equalsIgnoreCase("$")) {
                    targetRate = "$";
                    canvas.drawText("$", graphMarginLeft - (5 * scale), (25 * scale) +
                            (getTextHeight("$", leftAgendaPaint) / 2.0f), leftAgendaPaint);
                } else if (displayPref.equalsIgnoreCase("kWh")) {
                    targetRate = "kWh";
                    canvas.drawText("kWh", graphMarginLeft - (5 * scale), (25 * scale) +
                            (getTextHeight("$", leftAgendaPaint) / 2.0f), leftAgendaPaint);
                }
            }

            Log.e(TAG, "onDraw" + ":" + "monthYear " + monthVal);
            // mData is replaced only in setData, so reaching this line means setData has run and
            // stored resourceContext.
            targetText = resourceContext.getString(R.string.targetText);
            // Shifting the caption right by half the left margin centers it over the plot; with
            // width 400 and scale 2 it lands at x = 240.
            float bottomTextWidth = graphMarginLeft / 2.0f;
            canvas.drawText(monthVal,
                    (getWidth() / 2) + bottomTextWidth,
                    getHeight() - (getTextHeight("$", bottomAgendaPaint) / 2.0f), bottomAgendaPaint);

            // Integer division rounds an odd maximum down to even first, so 101 becomes 100.0,
            // while 100 stays 100.0.
            float max = maxUsageAxis / 2 * 2.0f;
            Log.e(getClass().getName(), "maxUsageAxis: " + maxUsageAxis + " max: " + max);
            // Label i sits on tick i, so with max 100 the labels read 100, 80, 60, 40, 20, 0 from
            // top to bottom.
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    canvas.drawText(String.format(Locale.US, "%.0f", max), graphMarginLeft - (5 * scale),
                            (((heightIntervalGraph / 5) * i) + graphMarginVertical +
                                    (getTextHeight("0.00", textPaint) / 2)), textPaint);
                } else {
                    canvas.drawText(String.format(Locale.US, "%.0f", max - ((max / 5) * i)),
                            graphMarginLeft - (5 * scale),
                            (((heightIntervalGraph / 5) * i) + graphMarginVertical +
                                    (getTextHeight("0.00", textPaint) / 2)), textPaint);
                }
            }

            float graphHeight = getHeight() - 100 * scale;

            float height = graphHeight / 5;
            float y3 = 50 * scale - height + heightIntervalGraph - graphHeight / max * target + height;
        }
    }

    /**
     * Keeps the list the model returns along with its target, axis bounds and month flag, then
     * schedules a redraw.
     */
    public void setData(LinearChartModel mData, String displayPref, String monthVal, Context resourceContext) {
        this.mData = mData.getData();
        this.target = mData.getTarget();
        this.minUsageAxis = mData.getMinUsageAxis();
        this.maxUsageAxis = mData.getMaxUsageAxis();
        this.minWeatherAxis = mData.getMinWeatherAxis();
        this.maxWeatherAxis = mData.getMaxWeatherAxis();
        this.displayPref = displayPref;
        this.monthVal = monthVal;
        this.currMonthFlag = mData.getCurrMonthFlag();
        this.resourceContext = resourceContext;
        // invalidate does not draw immediately; onDraw runs later on the UI thread with the new
        // values.
        invalidate();
    }

    public void setWeatherStatus(Boolean weatherStatus) {
        this.weatherStatus = weatherStatus;
        invalidate();
    }
}
