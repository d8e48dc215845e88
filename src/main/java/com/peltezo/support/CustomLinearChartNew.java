/*
 * Draws a horizontally scrolling daily chart: one slot per day, a smoothed usage curve with a tint
 * beneath it, an optional temperature curve, and, for the current month, a dashed target line with
 * a label. setData copies the model's lists and axis values, sets the one-time scroll flag,
 * re-runs init to get fresh paths, and requests a redraw. onDraw then rebuilds the point lists
 * from those fields on every pass and turns them into cubic Bezier paths. setWeatherStatus only
 * flips the temperature switch and redraws. setData must run before a current-month draw, because
 * the week list and the scroll view it supplies are read there.
 */
package com.peltezo.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.peltezo.R;
import com.peltezo.models.LinearChartDataModel;
import com.peltezo.models.LinearChartModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Draws one usage point per day as a smoothed line with a tinted area under it, plus an optional
 * temperature line. For the current month it adds a dashed target line with a label, and on its
 * first draw after setData it scrolls the enclosing HorizontalScrollView to that target.
 */
public class CustomLinearChartNew extends View {
    private static final String TAG = "CustomLinearChartNew";
    /**
     * Share of half the gap between a point's two neighbours that is used as a control-point
     * offset. Point fields are ints, so the halving truncates first: with neighbours 40 px apart
     * the offset is 40/2*0.35 = 7 px, and with 41 px it is still 7 px.
     */
    private static final float SMOOTHNESS=0.35f;
    /**
     * Usage points in view pixels, rebuilt on each draw. Days valued -1 are skipped, so a list
     * index need not match a day index.
     */
    private ArrayList<Point> points  = new ArrayList<>();
    /**
     * Temperature points in view pixels, one per temperature entry, rebuilt on each draw while the
     * weather line is on.
     */
    private ArrayList<Point> mTempPoints  = new ArrayList<>();
    private ArrayList<LinearChartDataModel> mData = new ArrayList<>();
    private ArrayList<LinearChartDataModel> mTemp = new ArrayList<>();
    /**
     * All four stops are the same translucent colour, so the gradient draws as a flat tint.
     * colorPositions pairs with these entries by index.
     */
    private int[] colors = {Color.argb(100, 205, 228, 254), Color.argb(100, 205, 228, 254), Color.argb(100, 205, 228, 254), Color.argb(100, 205, 228, 254)};
    private float[] colorPositions = {0.0f, 0.28f, 0.56f, 1.0f};
    /**
     * Copied from the model in setData. Only currMonthFlag equal to 1 turns on the week lookup,
     * the target line and the scroll.
     */
    private int minUsageAxis, maxUsageAxis, minWeatherAxis, maxWeatherAxis, fillEmptyFlag,currMonthFlag;
    /**
     * Target value, placed on the maxUsageAxis scale rather than on the scale used for the usage
     * points.
     */
    private float target;
    /**
     * Screen density, used to turn dp sizes into pixels; at density 3.0 the 10F label size becomes
     * 30 px.
     */
    private float scale;
    private Context mContext;
    private Paint textPaint , grayLine , chartDayCircle , whetherDot , targetTextPaint, targetRectPaint;
    String unitLabel, subtitle, title;
    Boolean showWeather = false;
    private Path mPath , connectDotsPath , connectDotsWeatherPath;
    private Paint mErasePaint , connectDotsPaint, connectWeatherDotsPaint, backgroundPaint , dashLinePaint;
    /**
     * Day numbers as strings, counted from 1. The first entry marks where the target line starts,
     * and the later entries set where it ends. Every entry must parse as an int.
     */
    ArrayList<String> currentWeekdays;
    HorizontalScrollView scrollView;
    // Set by setData, so that only the first draw of new data scrolls to the target.
    boolean scrollToTarget;
    /**
     * Kept in fields, so a draw in which no weekday matches a slot reuses the x values from an
     * earlier draw.
     */
    float targetStartX;
    float targetEndX;
    /**
     * Each constructor stores the context before init, because init reads colour resources through
     * it.
     */
    public CustomLinearChartNew(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomLinearChartNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomLinearChartNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Builds every paint and path. It runs from the constructors and again from setData, where the
     * new Path objects drop any curve segments added by earlier draws.
     */
    private void init() {
        scale = getResources().getDisplayMetrics().density;
        mPath = new Path();
        connectDotsPath = new Path();
        connectDotsWeatherPath = new Path();
        backgroundPaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(117, 115, 125));
        textPaint.setTextSize(10F * scale);
        textPaint.setTextAlign(Paint.Align.LEFT);

        grayLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayLine.setColor(Color.rgb(215, 215, 215));
        grayLine.setStrokeWidth(1.0f * scale);

        chartDayCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        chartDayCircle.setColor(mContext.getResources().getColor(R.color.colorPrimary));
        chartDayCircle.setStyle(Paint.Style.FILL);

        whetherDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        whetherDot.setColor(mContext.getResources().getColor(R.color.weather));
        whetherDot.setStyle(Paint.Style.FILL);

        mErasePaint = new Paint();
        mErasePaint.setColor(Color.WHITE);

        connectDotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        connectDotsPaint.setStyle(Paint.Style.STROKE);
        connectDotsPaint.setStrokeWidth(1.0f * scale);
        connectDotsPaint.setColor(mContext.getResources().getColor(R.color.colorPrimary));
        // Integer.MIN_VALUE as an ARGB int is 0x80000000, which gives a half-transparent black
        // shadow offset 2 px right and 2 px down.
        connectDotsPaint.setShadowLayer(4f, 2f, 2f, Integer.MIN_VALUE);

        connectWeatherDotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        connectWeatherDotsPaint.setStyle(Paint.Style.STROKE);
        connectWeatherDotsPaint.setStrokeWidth(1.0f * scale);
        connectWeatherDotsPaint.setColor(mContext.getResources().getColor(R.color.weather));
        connectWeatherDotsPaint.setShadowLayer(4f, 2f, 2f, Integer.MIN_VALUE);

        targetTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        targetTextPaint.setColor(Color.GRAY);
        targetTextPaint.setTextAlign(Paint.Align.LEFT);
        // Set in raw pixels, not multiplied by scale, so the target label does not grow with
        // density as the day labels do.
        targetTextPaint.setTextSize(30F);

        dashLinePaint = new Paint();
        dashLinePaint.setARGB(255, 0, 0, 0);
        dashLinePaint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps of 10 px each, starting 5 px into the pattern.
        dashLinePaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 5));

        targetRectPaint = new Paint();
        targetRectPaint.setColor(Color.argb(30, 211, 211, 211));
        targetRectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Clears the list objects the fields currently hold; after setData these are copies of the
     * lists the model returned.
     */
    public void clear() {
        // mPath is not reset here; setData replaces it through init instead.
        connectDotsPath.reset();
        connectDotsWeatherPath.reset();
        mData.clear();
        mTemp.clear();
    }

    /**
     * Returns the height of the tight glyph bounds, not the font line height; onDraw uses the
     * height of "1" to place the day labels just under the ticks.
     */
    public float getTextHeight(String text, Paint paint) {

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float grayLineThickness = 1.0f * scale;
        // getHeight()/5 is integer division before widening: a 503 px view gives 100 px bands
        // above and below the plot.
        final float grayLinePaddingY = getHeight() / 5;
        final float RECTPADDINGY  = 50 * scale;
        // Baseline for usage values: a value of 0 sits on the lower gray line.
        final float goalDrawPtr = getHeight() - grayLinePaddingY;
        if (mData.size() > 0) {
            // Half of one day slot. Each day gets 2*width and its tick sits in the centre.
            // Example: width 601, scale 1 and 30 days give (601-1)/60 = 10, so the ticks fall at x
            // 11, 31, 51 and so on.
            final float width = (getWidth() - grayLineThickness) / (mData.size() * 2);
            int k = 0;
            for (int i = 0; i < mData.size(); i++) {
                canvas.drawLine(grayLineThickness + width + i * width * 2, getHeight() - grayLinePaddingY, grayLineThickness + width + i * width * 2, getHeight() - grayLinePaddingY + (5 * scale), grayLine);
                // k counts days with a positive value, whatever their position in the month.
                k = mData.get(i).getExpence() > 0 ? k + 1 : k;
            }
            backgroundPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), colors, colorPositions, Shader.TileMode.MIRROR));
            // The tint reaches the centre of the k-th slot: with k = 5 and width 10 it is 90 px
            // wide. It fills the whole plot band; the white fill drawn below then removes the part
            // above the curve.
            canvas.drawRect(0, grayLinePaddingY, width * ((k * 2) - 1), getHeight() - grayLinePaddingY, backgroundPaint);

            Log.e(this.getClass().getName(),"onDraw: "+k);
            // day labels under the axis
            for (int y = 0; y < mData.size(); y++) {
                // Left-aligned text, so each label starts at its tick rather than being centred on
                // it.
                canvas.drawText(String.valueOf(mData.get(y).getDayIndex()), grayLineThickness + width + y * width * 2, getHeight() - grayLinePaddingY + getTextHeight("1",textPaint) + (6 * scale), textPaint);
            }

            // Starts at 0, so negative values never become the maximum.
            float maxExpense = 0;
            for (int j = 0;j<mData.size();j++){
                if (mData.get(j).getExpence() > maxExpense){
                    maxExpense = mData.get(j).getExpence();
                }
                Log.e("max: ",String.valueOf(maxExpense));
            }

            // Keeps scaledValue finite when no day is above zero.
            if (maxExpense==0){
                maxExpense = 100;
            }
            float chartSize = (getHeight() - RECTPADDINGY * 2);
            // Maps the largest value to half of the chart height. Example: height 600 and scale 1
            // give (600-100)/2 = 250 px; with a maximum of 50 that is 5 px per unit, so a value of
            // 20 on baseline 480 lands at y 380.
            float scaledValue = ((getHeight() - RECTPADDINGY * 2) / 2) / maxExpense;
            points.clear();
            if (mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    Log.e(this.getClass().getName(), "Expense: " + mData.get(i).getExpence() );
                    // A value of -1 means the day has no data. It is skipped, so the curve joins
                    // the nearest days on either side.
                    if (mData.get(i).getExpence() != -1){
                        Log.e(this.getClass().getName(), "Expense:!= -1 " + mData.get(i).getExpence() );
                    // The x used here is the slot centre without grayLineThickness, so dots sit
                    // one stroke width left of their ticks.
                    if (i==0)
                    points.add(new Point((int) (2 * width * i + width), (int) ((goalDrawPtr) - (mData.get(i).getExpence() * scaledValue))));
                    else if (i==mData.size())
                    points.add(new Point((int) (2 * width * i - width), (int) ((goalDrawPtr) - (mData.get(i).getExpence() * scaledValue))));
                    else
                    points.add(new Point((int) (2 * width * i + width), (int) ((goalDrawPtr) - (mData.get(i).getExpence() * scaledValue))));
                    }
                }
            }

            // A month whose days are all -1 has no point, so no line or dot is drawn.
            if (points.size() > 0) {
            mPath.moveTo(points.get(0).x, points.get(0).y);
            Log.e(this.getClass().getName(),"Points Size "+points.size());
            float previousC2x = 0;
            float previousC2y = 0;
            // Each segment runs from the previous point to the current one. Its first control
            // point is the previous point plus the offset left by the last step, which is zero for
            // the first segment. Its second control point is the current point minus a new offset,
            // taken from the gap between the previous point and the next one. The last point
            // stands in as its own next point, which flattens the end.
            for (int i=0; i<points.size();i++) {
                Point coordinateThroughWhichWeNeedToTransit= points.get(i);
                Point previusPoint;

                if (i == 0) {// first element
                    previusPoint = points.get(i);
                } else {

                    previusPoint = points.get(i-1);

                    //C1
                    float coordinateFirstCotrolPointX = previousC2x + previusPoint.x;
                    float coordinateFirstCotrolPointY = previousC2y + previusPoint.y;

                    Point pointNextToCurrent;
                    if (i + 1 < points.size()) {
                        pointNextToCurrent = points.get(i + 1);
                    } else {
                        pointNextToCurrent = points.get(i);
                    }

                    //calculate C2
                    previousC2x = (pointNextToCurrent.x - previusPoint.x) / 2 * SMOOTHNESS;
                    // Example: previous point (11, 380), next point (51, 300). The differences 40
                    // and -80 halve to 20 and -40, then scale to offsets 7 and -14, and those
                    // offsets are also carried into the next segment.
                    previousC2y = (pointNextToCurrent.y - previusPoint.y) / 2 * SMOOTHNESS;

                    float coordinateSecondCotrolPointX = coordinateThroughWhichWeNeedToTransit.x - previousC2x;
                    float coordinateSecondCotrolPointY = coordinateThroughWhichWeNeedToTransit.y - previousC2y;
                    mPath.cubicTo(coordinateFirstCotrolPointX, coordinateFirstCotrolPointY,
                            coordinateSecondCotrolPointX, coordinateSecondCotrolPointY,
                            coordinateThroughWhichWeNeedToTransit.x, coordinateThroughWhichWeNeedToTransit.y);

                }
            }
            // Closes the region above the curve: across to the right edge at the last point's
            // height, up to the top corners, and back down the left edge.
            mPath.lineTo(getWidth(), points.get(points.size() - 1).y);
            mPath.lineTo(getWidth(), 0);
            mPath.lineTo(0, 0);
            mPath.lineTo(0, points.get(0).y);

            // The default fill style paints that region white, wiping the tint above the curve so
            // the tint stays only beneath the line.
            canvas.drawPath(mPath, mErasePaint);

            // A second, open path repeats the same curve for the stroke, because mPath carries the
            // closing edges that must not be outlined.
            connectDotsPath.moveTo(points.get(0).x, points.get(0).y);

            previousC2x = 0;
            previousC2y = 0;
            for (int i=0; i<points.size();i++) {
                Point coordinateThroughWhichWeNeedToTransit= points.get(i);
                Point previusPoint;

                if (i == 0) {// first element
                    previusPoint = points.get(i);
                } else {

                    previusPoint = points.get(i-1);

                    //C1
                    float coordinateFirstCotrolPointX = previousC2x + previusPoint.x;
                    float coordinateFirstCotrolPointY = previousC2y + previusPoint.y;

                    Point pointNextToCurrent;
                    if (i + 1 < points.size()) {
                        pointNextToCurrent = points.get(i + 1);
                    } else {
                        pointNextToCurrent = points.get(i);
                    }

                    //calculate C2
                    previousC2x = (pointNextToCurrent.x - previusPoint.x) / 2 * SMOOTHNESS;
                    previousC2y = (pointNextToCurrent.y - previusPoint.y) / 2 * SMOOTHNESS;

                    float coordinateSecondCotrolPointX = coordinateThroughWhichWeNeedToTransit.x - previousC2x;
                    float coordinateSecondCotrolPointY = coordinateThroughWhichWeNeedToTransit.y - previousC2y;
                    connectDotsPath.cubicTo(coordinateFirstCotrolPointX, coordinateFirstCotrolPointY,
                            coordinateSecondCotrolPointX, coordinateSecondCotrolPointY,
                            coordinateThroughWhichWeNeedToTransit.x, coordinateThroughWhichWeNeedToTransit.y);

                }
            }
            canvas.drawPath(connectDotsPath, connectDotsPaint);

            for (int i = 0; i < points.size(); i++) {
                // Dots are drawn after the stroke so they sit on top of the line.
                canvas.drawCircle(points.get(i).x, points.get(i).y, 3f * scale, chartDayCircle);
            }
            }

            if (showWeather) {
                // Range of the weather axis
                float max = maxWeatherAxis;
                float min = minWeatherAxis;

                Log.e("max: ", String.valueOf(max));
                Log.e("min: ", String.valueOf(min));

                // Spread of the weather axis. degreeHeight below fits this span into the chart
                // height: min -5, max 35 and a 500 px chart give 12.5 px per degree.
                float weatherRange = max - min;
                Log.e("index: ", String.valueOf(weatherRange));

                // Define the size of the chart
                float chartSize1 = (getHeight() - RECTPADDINGY * 2);
                Log.e("chartSize: ", String.valueOf(chartSize1 / scale));

                // Define the height of each degree
                float degreeHeight = chartSize1 / weatherRange;

                // Define the starting point for the chart
                float startPoint1 = getHeight() - grayLinePaddingY;
                Log.e("startPoint: ", String.valueOf(startPoint1));

                // Clear the temporary points array
                mTempPoints.clear();

                // Calculate the points for the temperature line graph
                if (mTemp.size() > 0) {
                    Log.e(this.getClass().getName(), "mTemp.size(): " + mTemp.size());
                    for (int i = 0; i < mTemp.size(); i++) {
                        float temperature = mTemp.get(i).getExpence();
                        // Both branches below compute value minus min. With min -5, a reading of
                        // 10 becomes 15, which sits 187.5 px above the bottom gray line.
                        float yValue = 0;

                        // Calculate the y-value for the point on the graph
                        if (min > 0) {
                            yValue = mTemp.get(i).getExpence() - min;
                        } else {
                            yValue = mTemp.get(i).getExpence() + Math.abs(min);
                        }

                        Log.e("y value: ", String.valueOf(yValue));

                        // Add the point to the temporary points array
                        if (i == 0)
                            mTempPoints.add(i, new Point((int) (2 * width * i + width),
                                    (int) (startPoint1 - (yValue * degreeHeight))));
                        else if (i == mData.size())
                            mTempPoints.add(i, new Point((int) (2 * width * i - width),
                                    (int) (startPoint1 - (yValue * degreeHeight))));
                        else
                            mTempPoints.add(i, new Point((int) (2 * width * i + width),
                                    (int) (startPoint1 - (yValue * degreeHeight))));
                    }
                }

                Log.e(TAG, "onDraw:mTempPoints.size " + mTempPoints.size());

                // Draw the temperature line graph using cubic Bezier curves
                float previousC2x1 = 0;
                float previousC2y1 = 0;
                // Turning the weather line on needs at least one temperature entry, because the
                // path starts from the first point.
                connectDotsWeatherPath.moveTo(mTempPoints.get(0).x, mTempPoints.get(0).y); // Move to the first point
                for (int i = 0; i < mTempPoints.size(); i++) {
                    Point coordinateThroughWhichWeNeedToTransit = mTempPoints.get(i);
                    Point previousPoint;

                    if (i == 0) { // the first point only starts the path
                        previousPoint = mTempPoints.get(i);
                    } else { // for all other points, calculate the control points and add a curve to the path
                        previousPoint = mTempPoints.get(i - 1);

                        // First control point: previous point shifted by the last computed offset
                        float coordinateFirstControlPointX = previousC2x1 + previousPoint.x;
                        float coordinateFirstControlPointY = previousC2y1 + previousPoint.y;

                        Point pointNextToCurrent;
                        if (i + 1 < mTempPoints.size()) {
                            pointNextToCurrent = mTempPoints.get(i + 1);
                        } else {
                            pointNextToCurrent = mTempPoints.get(i);
                        }

                        // Second control point: offset from the gradient between the previous and the next point
                        previousC2x1 = (pointNextToCurrent.x - previousPoint.x) / 2 * SMOOTHNESS;
                        previousC2y1 = (pointNextToCurrent.y - previousPoint.y) / 2 * SMOOTHNESS;

                        float coordinateSecondControlPointX = coordinateThroughWhichWeNeedToTransit.x - previousC2x1;
                        float coordinateSecondControlPointY = coordinateThroughWhichWeNeedToTransit.y - previousC2y1;

                        // Add the cubic Bezier curve to the path
                        connectDotsWeatherPath.cubicTo(coordinateFirstControlPointX, coordinateFirstControlPointY, coordinateSecondControlPointX, coordinateSecondControlPointY, coordinateThroughWhichWeNeedToTransit.x, coordinateThroughWhichWeNeedToTransit.y);
                    }
                }

                // Draw the temperature line graph path
                canvas.drawPath(connectDotsWeatherPath, connectWeatherDotsPaint);

                // Draw the temperature points on the graph
                for (int i = 0; i < mTempPoints.size(); i++) {
                    canvas.drawCircle(mTempPoints.get(i).x, mTempPoints.get(i).y, 3f * scale, whetherDot);
                }
            }


            float segments = 5; // number of main horizontal segments
            float segmentHeight = chartSize / segments; // the height of each segment
            // Integer division rounds an odd axis maximum down to an even one: 101 becomes 100.
            float maxUsage = maxUsageAxis / 2 * 2; // the maximum usage that can be scaled over the chartSize
            float pointHeight = chartSize / maxUsage; // the height of one point on the Y-axis
            // Height between the two gray lines, used as the base for the target height.
            float goalDrawGap = getHeight() - (2 * grayLinePaddingY); // gap between top of the chart and the bottom

            String targetString = mContext.getString(R.string.targetText); // get the string from the resources
            // segmentHeight cancels out, leaving goalDrawGap + RECTPADDINGY - target*pointHeight.
            // Example: height 600 and scale 1 give 360 + 50 - 40*5 = 210 for a target of 40 on a
            // 100 axis.
            float targetStringPtr = goalDrawGap + (RECTPADDINGY - segmentHeight) - (target * pointHeight) + segmentHeight; // the Y-coordinate of the target string
            Log.e(TAG, "onDraw:currMonthFlag "+currMonthFlag);
            if (currMonthFlag == 1){


                boolean targetXAdjust = false;
                float xAdjust = 0.0f;
                // For each slot index, checks every weekday entry. A match with the first entry
                // sets the start x, and matches with later entries set the end x; because i rises,
                // the end settles on the highest matching slot. Example: week 8..14 runs from slot
                // 7 to slot 13.
                for (int i = 0; i <= mData.size(); i++){
                    if (currentWeekdays.size() > 0){
                        for (int j = 0; j < currentWeekdays.size(); j++){
                            if (i == Integer.parseInt(currentWeekdays.get(j)) - 1){
                                if (i == Integer.parseInt(currentWeekdays.get(0)) - 1){
                                    targetStartX = grayLineThickness + width + i * width * 2;
                                    // When the week begins after day 28, the label is moved to
                                    // slot 26 so the text stays inside the view.
                                    if (Integer.parseInt(currentWeekdays.get(0)) -1 > 27){
                                        Log.e(TAG, "onDraw:currentWeekdays > 27");
                                        targetXAdjust = true;
                                        xAdjust = grayLineThickness + width + 26 * width * 2;
                                    }
                                } else {
                                    targetEndX = grayLineThickness + width + i * width * 2;
                                }
                            }
                        }
                    }
                }

                // create a Path object to draw the dashed line
                Path path = new Path();
                // A horizontal dashed line at the target height across the week's slots.
                path.moveTo(targetStartX, targetStringPtr); // move to the start point of the line
                path.lineTo(targetEndX, targetStringPtr);
                canvas.drawPath(path, dashLinePaint); // draw the dashed line

                float targetTextHeight = getTextHeight("T",targetTextPaint);

                targetTextHeight = targetTextHeight + 10f;

                Log.e(TAG, "onDraw:targetStartX "+targetStartX);
                // With no unit label, neither the label nor the scroll happens, but the flag is
                // still cleared below.
                if (unitLabel != null) {
                    // A "$" unit goes before the amount and any other unit goes after it.
                    // Locale.US keeps a dot as the decimal separator on every device.
                    if (unitLabel.equalsIgnoreCase("$")) {
                        Log.e(TAG, "onDraw:isAbove "+targetXAdjust +" targetXAdjust:"+xAdjust);
                        if (targetXAdjust) {
                            canvas.drawText(unitLabel + " " + String.format(Locale.US, "%.2f", target) + " " + targetString, xAdjust, targetStringPtr - 10f, targetTextPaint);
                            // This runs on the first draw after setData while the current month
                            // is shown, so scrollView must have been supplied through setData.
                            if (scrollToTarget) scrollView.smoothScrollTo((int) xAdjust, 0);
                        } else {
                            // The label's baseline sits 10 px above the dashed line.
                            canvas.drawText(unitLabel + " " + String.format(Locale.US, "%.2f", target) + " " + targetString, targetStartX, targetStringPtr - 10f, targetTextPaint);
                            // Scrolls 20 px short of the start so the label is not flush with the
                            // visible edge.
                            if (scrollToTarget) scrollView.smoothScrollTo((int) targetStartX - 20, 0);
                        }
                    } else {
                        if (targetXAdjust) {
                            canvas.drawText(String.format(Locale.US, "%.2f", target) + " " + unitLabel + " " + targetString, xAdjust, targetStringPtr - 10f, targetTextPaint);
                            if (scrollToTarget) scrollView.smoothScrollTo((int) xAdjust, 0);
                        } else {
                            canvas.drawText(String.format(Locale.US, "%.2f", target) + " " + unitLabel + " " + targetString, targetStartX, targetStringPtr - 10f, targetTextPaint);
                            if (scrollToTarget) scrollView.smoothScrollTo((int) targetStartX - 20, 0);
                        }
                    }
                }
                // Cleared here, so later redraws such as a weather toggle do not scroll again. For
                // months other than the current one the flag stays set.
                scrollToTarget = false;

            }

        }

        // Drawn on every pass, with or without data, and last so the lines sit above the fills.
        canvas.drawLine(0, grayLinePaddingY, getWidth(), grayLinePaddingY, grayLine);
        canvas.drawLine(0, getHeight() - grayLinePaddingY, getWidth(), getHeight() - grayLinePaddingY, grayLine);
    }

    /**
     * Calls clear() before replacing the lists, so the copies taken from the previous model are
     * emptied; the model's own lists are left as they are. With currMonthFlag 1 the week list must
     * be non-empty, because its first item is logged.
     */
    public void setData(LinearChartModel linearChartModel, String title,String unitLabel,String subTitle, HorizontalScrollView scrollView) {
        // Runs before the fields are replaced, so it empties the lists copied from the previous
        // model.
        clear();
        // Reset so a month other than the current one leaves an empty week list; the current month
        // replaces it with the model's list.
        currentWeekdays = new ArrayList<>();
        // Copies, so the chart owns its lists and clear() leaves the model's lists untouched.
        this.mData = new ArrayList<>(linearChartModel.getData());
        this.mTemp = new ArrayList<>(linearChartModel.getmTemperature());
        this.target = linearChartModel.getTarget();
        this.minUsageAxis = linearChartModel.getMinUsageAxis();
        this.maxUsageAxis = linearChartModel.getMaxUsageAxis();
        this.minWeatherAxis = linearChartModel.getMinWeatherAxis();
        this.maxWeatherAxis = linearChartModel.getMaxWeatherAxis();
        this.fillEmptyFlag = linearChartModel.getFillEmptyFlag();
        this.currMonthFlag = linearChartModel.getCurrMonthFlag();
        this.unitLabel = unitLabel;
        this.subtitle = subTitle;
        this.scrollView = scrollView;
        this.scrollToTarget = true;
        this.title = title;
        if (currMonthFlag == 1){
            currentWeekdays = linearChartModel.getCurrentWeek();
            Log.e(TAG, "setData:currentWeekdays "+currentWeekdays.size() + " currentWeekdaysFirstItem: "+ currentWeekdays.get(0));
        }
        // Recreates the paths, so curves built for the old data are not drawn again.
        init();
        invalidate();
    }

    /**
     * Only changes what the next draw includes. The one-time scroll does not repeat once a
     * current-month draw has cleared the flag.
     */
    public void setWeatherStatus(Boolean status){
        this.showWeather = status;
        invalidate();
    }

}
