/*
 * Draws a circular progress indicator whose colours, strokes, blur, angles and texts all come from
 * a CircularProgressBarModel. init must run before anything is drawn. It builds the paints once,
 * and onDraw draws nothing while the model is null. In FULL mode onDraw draws a whole ring, a
 * progress arc and a centred title and subtitle. In HALF mode it draws a segment limited to the
 * model's cutting angle. setProgress stores the value and redraws, and setProgressWithAnimation
 * drives it over time.
 */
package com.peltezo.support;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.peltezo.models.CircularProgressBarModel;

public class CircularProgress extends View {

    /**
     * The shape decides which extra paints init creates and which branch onDraw takes.
     */
    public enum circleShape {FULL, HALF}

    ;
    private CircularProgressBarModel mCircularProgressBarModel;
    private RectF rectF;
    private Paint backgroundPaint, foregroundPaint, drawTitle, drawSubTitle, backColor;
    /**
     * Progress is a percentage; setProgress caps it at 100, but negative values are kept.
     */
    private float textHeight, progress = 0;
    private circleShape circleShape;

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before the view first draws. FULL creates only the two text paints and HALF creates
     * only backColor, so changing the shape means calling init again.
     */
    public void init(CircularProgressBarModel mCircularProgressBarModel, circleShape circleShape) {
        rectF = new RectF();
        this.mCircularProgressBarModel = mCircularProgressBarModel;
        this.circleShape = circleShape;

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(this.mCircularProgressBarModel.getBackgroundColor());
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(this.mCircularProgressBarModel.getBackgroundStrokeWidth()); // Background thickness

        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(this.mCircularProgressBarModel.getColor());
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(this.mCircularProgressBarModel.getStrokeWidth()); // Foreground thickness
        foregroundPaint.setMaskFilter(new BlurMaskFilter(this.mCircularProgressBarModel.getBlur(), BlurMaskFilter.Blur.NORMAL)); // Shadow
        // A round cap gives the progress arc rounded ends.
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND); // Foreground progress Cap

        switch (circleShape) {
            case FULL:
                // Title
                drawTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
                drawTitle.setTextSize(this.mCircularProgressBarModel.getTitleSize());
                drawTitle.setColor(this.mCircularProgressBarModel.getTitleColor());
                drawTitle.setTextAlign(Paint.Align.CENTER);

                // Sub title
                drawSubTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
                drawSubTitle.setTextSize(this.mCircularProgressBarModel.getSubTitleSize());
                drawSubTitle.setColor(this.mCircularProgressBarModel.getSubTitleColor());
                drawSubTitle.setTextAlign(Paint.Align.CENTER);
                break;

            case HALF:
                // Background color of arc
                backColor = new Paint(Paint.ANTI_ALIAS_FLAG);
                backColor.setColor(this.mCircularProgressBarModel.getBackCircleColor());
                backColor.setStyle(Paint.Style.FILL);
                break;

        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCircularProgressBarModel != null) {
            // The box is inset by the foreground stroke width and sized from the width alone, so
            // the ring is square. For example, a width of 200 and a stroke of 10 give (10, 10,
            // 190, 190).
            float left = mCircularProgressBarModel.getStrokeWidth();
            float top = mCircularProgressBarModel.getStrokeWidth();
            float right = getWidth() - 2 * mCircularProgressBarModel.getStrokeWidth();
            rectF.set(left, top, left + right, right + top);

            switch (circleShape) {
                case FULL:
                    // For example, 25 percent sweeps 90 degrees from the model's start angle.
                    float angle = 360 * progress / 100;
                    canvas.drawOval(rectF, backgroundPaint);
                    canvas.drawArc(rectF, mCircularProgressBarModel.getStartAngle(), angle, false, foregroundPaint);

                    // Title
                    mCircularProgressBarModel.setTitleSize(mCircularProgressBarModel.calculateTitleTextSize(getWidth(), drawTitle, mCircularProgressBarModel.getTitleText(), mCircularProgressBarModel.getStrokeWidth(), mCircularProgressBarModel.getTitleSize()));
                    // The width is used for both x and y, so the baseline sits at the centre of a
                    // square view.
                    canvas.drawText(mCircularProgressBarModel.getTitleText(), getWidth() / 2, getWidth() / 2, drawTitle);

                    // Title height, used to place the sub title below it
                    textHeight = mCircularProgressBarModel.getTextHeight(mCircularProgressBarModel.getTitleText(), drawTitle);

                    // SubTitle
                    mCircularProgressBarModel.setSubTitleSize(mCircularProgressBarModel.calculateSubTitleTextSize(getWidth(), drawSubTitle, mCircularProgressBarModel.getSubTitleText(), mCircularProgressBarModel.getStrokeWidth(), mCircularProgressBarModel.getSubTitleSize()));
                    // The subtitle baseline sits the title's measured height plus 10 pixels below
                    // the title baseline.
                    canvas.drawText(mCircularProgressBarModel.getSubTitleText(), getWidth() / 2, getWidth() / 2 + textHeight + 10, drawSubTitle);
                    break;

                case HALF:
                    // Value of arc
                    float sweepAngle = mCircularProgressBarModel.getCuttingAngle() * progress / 100;

                    // Arc's background
                    canvas.drawArc(rectF, mCircularProgressBarModel.getStartAngle(), mCircularProgressBarModel.getCuttingAngle(), false, backColor);

                    // Draw the background of canvas arc
                    canvas.drawArc(rectF, mCircularProgressBarModel.getStartAngle(), mCircularProgressBarModel.getCuttingAngle(), false, backgroundPaint);

                    // Draw the foreground of canvas arc
                    canvas.drawArc(rectF, mCircularProgressBarModel.getStartAngle(), sweepAngle, false, foregroundPaint);
                    break;

            }
        }
    }

    public void setProgress(float value) {
        // Values above 100 become 100. invalidate schedules onDraw to run with the new value.
        progress = value <= 100 ? value : 100;
        invalidate();
    }

    /**
     * Set progress of the circle but with animation
     *
     * @param progress target progress value
     * @param duration animation duration in milliseconds
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void setProgressWithAnimation(float progress, int duration) {
        // The animator writes the "progress" property through setProgress(float) on each frame, so
        // the cap at 100 still applies.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }
}
