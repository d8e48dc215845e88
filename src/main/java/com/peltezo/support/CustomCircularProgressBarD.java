/*
 * Draws a circular progress ring with a centred title and two subtitle lines, plus a dashed marker
 * and a two-line label at a target position on the ring, all configured by a
 * CircularProgressBarModelD. init reads the display density, hands it to the model, loads the font
 * and builds every paint from the model's colours, sizes and stroke widths. setProgress and
 * setProgressWithAnimation change the drawn progress and trigger a redraw; onDraw draws nothing
 * until init has supplied a model. Text sizes are refitted through the model on every draw and
 * written back into it, so the model is mutable state shared with this view.
 */
package com.peltezo.support;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.peltezo.models.CircularProgressBarModelD;

public class CustomCircularProgressBarD extends View {

    private Paint backgroundPaint;
    private Paint foregroundPaint;
    private Paint drawTitle;
    private Paint drawSubTitle;
    private Paint drawSubSecTitle;
    private Paint drawtargetTex;
    private Paint dashLinePaint;
    Typeface typeface;

    private RectF rectFMain;
    private RectF rectCircle;

    private CircularProgressBarModelD mCircularProgressBarModel;
    /**
     * Percentage the arc shows; setProgress stores values above 100 as 100 and passes smaller
     * values, including negative ones, through unchanged.
     */
    private float progress = 0;
    /**
     * Recomputed from the model's measurements on every draw that shows the text.
     */
    private float textHeight;
    private float subTextHeight;
    /**
     * Display density set by init; it stays 1 until init runs.
     */
    private float densityIndex = 1f;

    public CustomCircularProgressBarD(Context context) {
        super(context);
    }

    public CustomCircularProgressBarD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCircularProgressBarD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Must run before the view can draw anything. The model is kept by reference and changed here
     * and in onDraw. Only the target text size is multiplied by density here, so a target size of
     * 12 becomes 24 px at density 2; title and subtitle sizes are used as the model reports them
     * after setTextByDensityIndex.
     */
    public void init(CircularProgressBarModelD mCircularProgressBarModel, Context context) {
        rectFMain = new RectF();
        rectCircle = new RectF();

        densityIndex = getResources().getDisplayMetrics().density;

        this.mCircularProgressBarModel = mCircularProgressBarModel;
        this.mCircularProgressBarModel.setTextByDensityIndex(densityIndex);
        // The font is loaded from the app's assets again on every call to init.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proximanova-regular.otf");

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(this.mCircularProgressBarModel.getBackgroundColor());
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(this.mCircularProgressBarModel.getBackgroundStrokeWidth());

        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(this.mCircularProgressBarModel.getColor());
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(this.mCircularProgressBarModel.getStrokeWidth());
        // The arc stroke is blurred by the model's blur radius and has round caps, so both ends of
        // the arc are rounded.
        foregroundPaint.setMaskFilter(new BlurMaskFilter(this.mCircularProgressBarModel.getBlur(), BlurMaskFilter.Blur.NORMAL));
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);

        drawTitle =  new Paint(Paint.ANTI_ALIAS_FLAG);
        drawTitle.setTextSize(this.mCircularProgressBarModel.getTitleSize());
        drawTitle.setColor(this.mCircularProgressBarModel.getTitleColor());
        drawTitle.setTextAlign(Paint.Align.CENTER);
        drawTitle.setTypeface(typeface);

        drawSubTitle =  new Paint(Paint.ANTI_ALIAS_FLAG);
        drawSubTitle.setTextSize(this.mCircularProgressBarModel.getSubTitleSize());
        drawSubTitle.setColor(this.mCircularProgressBarModel.getSubTitleColor());
        drawSubTitle.setTextAlign(Paint.Align.CENTER);
        drawSubTitle.setTypeface(typeface);

        drawSubSecTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawSubSecTitle.setTextSize(this.mCircularProgressBarModel.getSubTitleSize());
        drawSubSecTitle.setColor(this.mCircularProgressBarModel.getSubTitleColor());
        drawSubSecTitle.setTextAlign(Paint.Align.CENTER);
        drawSubSecTitle.setTypeface(typeface);

        dashLinePaint = new Paint();
        dashLinePaint.setARGB(255, 0, 0, 0);
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint
                .setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));



        drawtargetTex = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawtargetTex.setTextSize((this.mCircularProgressBarModel.getTargetSize() * densityIndex));
        drawtargetTex.setColor(this.mCircularProgressBarModel.getTargetColor());
        drawtargetTex.setTextAlign(Paint.Align.LEFT);
        drawtargetTex.setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (mCircularProgressBarModel != null) {

            // Calculate the degrees to be drawn, based on the progress
            float width = getWidth() / 2 ;
            // width and height hold half the view's size (integer division), which is the centre
            // point.
            float height = getHeight() / 2;

            // Sweep in degrees for the arc: a progress of 25 gives 90.
            float degrees = 360f * progress / 100;
            float circleDiameter = getHeight() / 8;
            // offset insets the ring by the background stroke width plus an eighth of the view
            // height. In an 800 x 400 view with a stroke width of 10, offset is 60 and rectCircle
            // is the square (260, 60, 540, 340), centred horizontally, so the arc's radius is 140,
            // the same as the background circle's.
            float offset = mCircularProgressBarModel.getBackgroundStrokeWidth() + circleDiameter;
            rectFMain.set(0, 0, getWidth(), getHeight());
            rectCircle.set((width - height) + offset, 0 + offset, (width + height) - offset, getHeight() - offset);

            // Draw the background circle

            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - offset, backgroundPaint);



            // Draw the main arc
            canvas.drawArc(rectCircle, -90f,
                    degrees, false, foregroundPaint);


            // Fit the text sizes to the circle
            mCircularProgressBarModel.setTitleSize(mCircularProgressBarModel.calculateTitleTextSize(getHeight() - (offset * 2), drawTitle,mCircularProgressBarModel.getTitleText(), mCircularProgressBarModel.getStrokeWidth(), mCircularProgressBarModel.getTitleSize()));
            mCircularProgressBarModel.setSubTitleSize(mCircularProgressBarModel.calculateSubTitleTextSize(getHeight() - (offset * 2), drawSubTitle, mCircularProgressBarModel.getSubTitleText(), mCircularProgressBarModel.getStrokeWidth(), mCircularProgressBarModel.getSubTitleSize()));
            // Both subtitle lines share one stored size: this second fit starts from the size just
            // computed for the first subtitle and replaces it, so the stored value ends up as the
            // result computed for the second line.
            mCircularProgressBarModel.setSubTitleSize(mCircularProgressBarModel.calculateSubTitleTextSize(getHeight() - (offset * 2), drawSubSecTitle, mCircularProgressBarModel.getSubTitleSecText(), mCircularProgressBarModel.getStrokeWidth(), mCircularProgressBarModel.getSubTitleSize()));

            // Text and target marker appear only when the shown progress equals the model's
            // exactly. Both cap at 100.
            if (mCircularProgressBarModel.getProgress() == progress) {
                // The title's baseline sits on the view's centre. The first subtitle's baseline is
                // one title height plus 5 px lower, and the second subtitle's is a further
                // subtitle height below that, so the text block grows downward from the centre.
                canvas.drawText(mCircularProgressBarModel.getTitleText(), getWidth() / 2, getHeight() / 2, drawTitle);
                textHeight = mCircularProgressBarModel.getTextHeight(mCircularProgressBarModel.getTitleText(), drawTitle);
                subTextHeight = mCircularProgressBarModel.getTextHeight(mCircularProgressBarModel.getSubTitleText(), drawSubTitle);
                canvas.drawText(mCircularProgressBarModel.getSubTitleText(), getWidth() / 2, (getHeight() / 2 + textHeight + 5), drawSubTitle);
                canvas.drawText(mCircularProgressBarModel.getSubTitleSecText(), getWidth() / 2, (getHeight() / 2 + (textHeight + subTextHeight + 5)), drawSubSecTitle);

                // Uses the same percent-to-degrees rule as the arc, so a target of 75 gives 270;
                // the model turns this angle into a point on rectCircle.
                float newAngle = 360f * mCircularProgressBarModel.getTargetProgress() / 100;
                PointF mTargePoint = mCircularProgressBarModel.getTargetPoint(rectCircle, (getHeight() - offset * 2), newAngle);
                float tTextWidth = mCircularProgressBarModel.getTextWidth(mCircularProgressBarModel.getTargetText(), drawtargetTex);
                float tTextHeight = mCircularProgressBarModel.getTextHeight(mCircularProgressBarModel.getTargetText(), drawtargetTex);

                // (width - height) is the left edge of a square as wide as the view is high,
                // centred in the view: 200 in the 800 x 400 example, so 260 is passed here. The
                // same edge, written as (getWidth() - getHeight()) / 2, goes to the text placement
                // below.
                Path path = mCircularProgressBarModel.getTargetPath(mTargePoint, mCircularProgressBarModel.getTargetProgress(), (width - height) + 60);
                canvas.drawPath(path, dashLinePaint);

                PointF target = mCircularProgressBarModel.getTargetTextPosition(mTargePoint, mCircularProgressBarModel.getTargetProgress(), (getWidth() - getHeight()) / 2, tTextHeight);
                // Both target lines start 30 px left of the model's position, and the main text's
                // baseline sits one text height above the sub-text's.
                canvas.drawText(mCircularProgressBarModel.getTargetText(), target.x - 30, target.y - tTextHeight, drawtargetTex);
                canvas.drawText(mCircularProgressBarModel.getTargetSubText(), target.x - 30, target.y, drawtargetTex);
            }
        }

    }

    /**
     * invalidate schedules onDraw. ObjectAnimator also calls this setter for the "progress"
     * property, so animated values are capped at 100 too.
     */
    public void setProgress(float progress) {
        this.progress = (progress <= 100 ? progress : 100);
        this.invalidate();
    }

    /**
     * Animates the "progress" property to the given value over duration ms, slowing toward the
     * end. Each frame goes through setProgress, so the text and marker stay hidden during the
     * animation unless a frame's value equals the model's progress.
     */
    public void setProgressWithAnimation(float progress, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
