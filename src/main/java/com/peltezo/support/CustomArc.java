/*
 * Draws a black filled circle with a radius of half the view's width, centred on the middle of the
 * bottom edge, so only its upper half is visible as a dome; every constructor runs init so the
 * paint exists before drawing.
 */
package com.peltezo.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomArc extends View {
    private Paint mArc;

    public CustomArc(Context context) {
        super(context);
        init();
    }

    public CustomArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArc.setColor(android.graphics.Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sizes use integer division. For example, a 200 by 100 view gets radius 100 centred
        // at (100, 100), which just reaches the top edge.
        canvas.drawCircle(getWidth() / 2, getHeight(), getWidth() / 2, mArc);
    }
}
