/*
 * Draws the left-hand temperature scale of a weather chart. setData copies the axis bounds and the
 * temperature list from a LinearChartModel, and setWeatherStatus turns drawing on or off. Both
 * call invalidate, so onDraw runs again. onDraw draws only when the list is non-empty and the
 * status is true. It lays out six evenly spaced gray tick marks, labelled in steps from the
 * weather maximum down to the minimum. The Paint objects are built once in init, which every
 * constructor calls, and their sizes scale with display density.
 */
package com.peltezo.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.peltezo.models.LinearChartDataModel;
import com.peltezo.models.LinearChartModel;

import java.util.ArrayList;

public class CustomViewWeather extends View {

    private int minUsageAxis;
    private int maxUsageAxis;
    private int minWeatherAxis;
    private int maxWeatherAxis;
    /**
     * Temperature points from the last setData call; an empty list keeps the view blank.
     */
    private ArrayList<LinearChartDataModel> mTemp = new ArrayList<>();
    Boolean weatherStatus = false;
    private Paint textPaint;
    private Paint leftAgendaPaint;
    private Paint grayLine;
    private Paint chartDayCircle;
    /**
     * Display density, used to turn dp-style sizes into pixels: at density 2, a text size of 10
     * becomes 20 px.
     */
    private float scale;


    public CustomViewWeather(Context context) {
        super(context);
        init();
    }

    public CustomViewWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomViewWeather(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        scale = this.getResources().getDisplayMetrics().density;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(117, 115, 125));
        textPaint.setTextSize(scale * 10);
        textPaint.setTextAlign(Paint.Align.LEFT);

        leftAgendaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftAgendaPaint.setColor(Color.rgb(117, 115, 125));
        leftAgendaPaint.setTextSize(scale * 12);
        leftAgendaPaint.setTextAlign(Paint.Align.LEFT);

        grayLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayLine.setColor(Color.rgb(215, 215, 215));
        grayLine.setStrokeWidth(scale * 1);

        chartDayCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        chartDayCircle.setColor(Color.rgb(60, 142, 255));
        chartDayCircle.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns the pixel height of the text's tight bounds in the given paint; onDraw adds half of
     * it to a baseline so each label sits roughly centred on its tick line.
     */
    public float getTextHeight(String text, Paint paint) {

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both conditions must hold; data alone or status alone leaves the view blank.
        if (mTemp.size() > 0 && weatherStatus) {

            int padding = 0;
            float widthStart = (padding + 0f);
            // getHeight()/5 is integer division, so the band starts on a whole pixel. For height
            // 500, heightStart is 100 and usedLength is 500 - 200 = 300, giving tick lines at 100,
            // 160, 220, 280, 340 and 400.
            float heightStart = (padding + getHeight() / 5);
            float usedLength = getHeight() - padding - getHeight() / 5 * 2;
            int maxTextLength = 5;

            /**
             * Draw Line
             */
            int lineSize = 5;
            // Runs lineSize + 1 times so both the top and the bottom edge of the band get a tick;
            // each tick is maxTextLength * scale pixels long.
            for (int i = 0; i < lineSize + 1; i++) {
                canvas.drawLine(widthStart, heightStart + usedLength / lineSize * i, widthStart + maxTextLength * scale, heightStart + usedLength / lineSize * i, grayLine);
            }

            /**
             * Draw degree text left
             */
            canvas.drawText("[°F]", widthStart, 25 * scale + getTextHeight("$", leftAgendaPaint) / 2, leftAgendaPaint);

            Log.d("min: ", String.valueOf(1000f));

            float min = minWeatherAxis;
            float max = maxWeatherAxis;
            float range = max - min;

            Log.e(getClass().getName(), "onDraw:weatherMin " + minWeatherAxis + " Max: " + maxWeatherAxis);
            Log.d("index: ", String.valueOf(range));

            /**
             * Draw degree values beside the lines
             */

            for (int i = 0; i < lineSize + 1; i++) {
                // Label i is max - range / 5 * i, so the top line shows max and the sixth line
                // shows min. With max 80 and min 20 the labels read 80, 68, 56, 44, 32 and 20,
                // rounded by %.0f.
                if (i == 0)
                    canvas.drawText(String.format("%.0f", max), widthStart + maxTextLength * scale, heightStart + usedLength / lineSize * i + getTextHeight("0.00", textPaint) / 2, textPaint);
                else
                    canvas.drawText(String.format("%.0f", max - range / lineSize * i), widthStart + maxTextLength * scale, heightStart + usedLength / lineSize * i + getTextHeight("0.00", textPaint) / 2, textPaint);
            }


            // Half of the height left after setting aside 100 dp; with height 500 at density 2
            // this gives (500 - 200) / 2 = 150.
            float chartSize = (getHeight() - 100 * scale) / 2;
            Log.d("chartSize: ", String.valueOf(chartSize / scale));
            // When max equals min, range is 0 and float division gives Infinity, not an exception.
            float yWidth = chartSize / range;


            float sY = getHeight() - (heightStart + chartSize);


            float yValue = 0;

            // Reads the third entry, so it runs only for a list of at least three items. Every
            // branch yields value minus min, because Math.abs(min) equals -min when min is not
            // positive: min -10 and value 20 give 30.
            if (mTemp.size() > 2) {
            if (mTemp.get(2).getExpence() > 0) {
                if (min > 0) {
                    yValue = mTemp.get(2).getExpence() - min;
                } else {
                    yValue = mTemp.get(2).getExpence() + Math.abs(min);
                }
            } else {
                yValue = mTemp.get(2).getExpence() + Math.abs(min);
            }


            Log.d("y value: ", String.valueOf(yValue));
            Log.d("j value: ", String.valueOf(mTemp.get(2).getExpence()));
            }

        }
    }

    /**
     * Keeps a reference to the model's temperature list rather than copying it, and stores all
     * four axis bounds; onDraw reads only the weather bounds.
     */
    public void setData(LinearChartModel m) {

        mTemp = m.getmTemperature();
        minUsageAxis = m.getMinUsageAxis();
        maxUsageAxis = m.getMaxUsageAxis();
        minWeatherAxis = m.getMinWeatherAxis();
        maxWeatherAxis = m.getMaxWeatherAxis();

        invalidate();
    }

    public void setWeatherStatus(Boolean weatherStatus) {
        this.weatherStatus = weatherStatus;
        invalidate();
    }
}
