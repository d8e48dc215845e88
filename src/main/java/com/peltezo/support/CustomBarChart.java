/*
 * Draws a two-series bar chart from a list of monthly entries. Each entry gets a black bar for the
 * current bill and a blue bar for the potential bill, with the month name below. init stores the
 * list and builds the paints and rectangles, and it must run before the view first draws, because
 * onDraw reads all of them without checks. onDraw scales every bar against the largest current
 * bill, draws three labelled horizontal guide lines, then lays the entries out left to right in
 * equal slots.
 */
package com.peltezo.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.peltezo.models.BarChartModel;

import java.util.ArrayList;

public class CustomBarChart extends View {
    private Paint monthNamePaint;
    private Paint verticalTextpaint;
    private Paint dashLinePaint;
    private Paint bottomLine;
    private Paint currentBillPaint;
    private Paint potentialBillPaint;

    private RectF rectF;
    private RectF potentialBillRect;
    private RectF currentBillRect;

    public CustomBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private ArrayList<BarChartModel> mBarChartModel;

    /**
     * Returns the pixel height of the glyph bounds of text, measured with the paint's current size
     * and typeface; onDraw measures "$200" with it and uses the result as its unit for vertical
     * spacing.
     */
    public float getTextHeight (String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    public void init(ArrayList<BarChartModel> list) {
        rectF = new RectF();
        potentialBillRect = new RectF();
        currentBillRect = new RectF();
        mBarChartModel = list;


        verticalTextpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalTextpaint.setTextSize(40);
        verticalTextpaint.setColor(Color.GRAY);
        verticalTextpaint.setTextAlign(Paint.Align.RIGHT);


        monthNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        monthNamePaint.setTextSize(40);
        monthNamePaint.setColor(Color.BLACK);
        monthNamePaint.setTextAlign(Paint.Align.CENTER);


        dashLinePaint = new Paint();
        dashLinePaint.setARGB(255, 0, 0, 0);
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint
                .setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        bottomLine = new Paint();
        bottomLine.setColor(Color.DKGRAY);

        currentBillPaint = new Paint();
        currentBillPaint.setColor(Color.BLACK);
        dashLinePaint.setStyle(Paint.Style.FILL);

        potentialBillPaint = new Paint();
        potentialBillPaint.setColor(Color.BLUE);
        dashLinePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);


        float xValue;
        // Each slot is a fifth of the width (integer division), split into ninths; in a 900 px
        // wide view, padding is 180 and offset is 20. The first slot starts at padding, which
        // leaves room on the left for the right-aligned axis labels, so four entries fill the
        // width exactly.
        float padding = getWidth()/5;
        float offset = (padding/9);

        float chartbottom = getHeight() - getHeight()/5;
        float textHeight = getTextHeight("$200", verticalTextpaint);
        // chartTop is the pixel span the largest bill maps to, not a y coordinate. Bar tops sit at
        // chartbottom - textHeight - bill*ratio, so the largest current bill reaches y =
        // textHeight (the top dashed line) and half of it reaches chartbottom/2 (the middle line),
        // which keeps the labels in line with the bars.
        float chartTop = chartbottom - 2*textHeight;
        // Only current bills set the scale, so a potential bill larger than the largest current
        // bill draws above the top guide line.
        float maxAmount = 0;
        for (int i = 0; i < mBarChartModel.size(); i++){
            float currentBill = mBarChartModel.get(i).getCurrentBill();
            if(currentBill > maxAmount){
                maxAmount = currentBill;
            }

        }
        float ratio = chartTop/maxAmount;

            // 0 pixel is top-left corner

        canvas.drawLine(padding, textHeight, getWidth() - offset, textHeight, dashLinePaint);
        canvas.drawLine(padding, chartbottom/2, getWidth() - offset, chartbottom/2, dashLinePaint);
        canvas.drawLine(padding, chartbottom, getWidth() - offset, chartbottom, bottomLine);
        // Labels are right-aligned at padding - offset and print the raw float, so a maximum of
        // 250 shows as "$250.0" and the middle line as "$125.0".
        canvas.drawText("$"+maxAmount, padding-offset, textHeight/2 + textHeight, verticalTextpaint);
        canvas.drawText("$"+maxAmount/2, padding-offset, chartbottom/2 + textHeight/2, verticalTextpaint);
        canvas.drawText("$"+0, padding-offset, chartbottom + textHeight/2, verticalTextpaint);

        for (int i = 0; i < mBarChartModel.size(); i++){
            xValue = padding + i*(padding);
            // Within a slot, the current bar covers ninths 2 to 4 and the potential bar ninths 5
            // to 7; for slot 0 of a 900 px view, that is x 220..260 and 280..320. Both bars end
            // textHeight/2 above the bottom line, so a zero bill still draws a stub textHeight/2
            // tall.
            currentBillRect.set(xValue + (2*offset),chartbottom-textHeight-(mBarChartModel.get(i).getCurrentBill() * ratio), xValue + (4*offset),chartbottom-textHeight/2);
            potentialBillRect.set(xValue + (5*offset),chartbottom-textHeight-(mBarChartModel.get(i).getPotentialBill() * ratio), xValue + (7*offset),chartbottom-textHeight/2);
            canvas.drawRoundRect(currentBillRect, 10f,10f,currentBillPaint);
            canvas.drawRoundRect(potentialBillRect, 10f,10f,potentialBillPaint);
            // The month name is centred in its slot (x 270 for slot 0 above), with its baseline
            // half a text height above the view's bottom edge.
            canvas.drawText(mBarChartModel.get(i).getMonth(), xValue + padding/2, getHeight()-getTextHeight("Test", monthNamePaint)/2, monthNamePaint);

        }
    }}
