/*
 * On each scroll change it finds the sticky-tagged view that has scrolled past the top, remembers
 * it and redraws. dispatchDraw then paints that view a second time at the current scroll offset,
 * so it looks pinned, with an optional fading shadow under it. Only a drawn copy is pinned: the
 * real view keeps its place, and touches go to whatever lies under the copy.
 * stopStickingCurrentlyStickingView clears the pin until the next scroll recomputes it.
 */
package com.peltezo.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose descendants tagged "sticky" stay pinned at its top once scrolled past, with a
 * shadow of the given height below the pinned view.
 */
public class CustomStickyScrollView extends ScrollView {

    private static final String STICKY_TAG = "sticky";

    private View currentlyStickingView;
    private int shadowHeight;
    private final Paint shadowPaint = new Paint();

    public CustomStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowHeight(int height) {
        shadowHeight = height;
    }

    public void stopStickingCurrentlyStickingView() {
        currentlyStickingView = null;
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll offset; the search starts from this view with nothing
        // found.
        currentlyStickingView = findStickingView(this, t, null);
        invalidate();
    }

    /**
     * The last sticky view (in layout order) whose top has scrolled above the visible top.
     */
    private View findStickingView(ViewGroup group, int scrollY, View found) {
        // Children are visited in order and a later match overwrites an earlier one. Example:
        // sticky A at top 100 and B at 400 give B at scroll 450 and A at scroll 200.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Tags are compared with equals, so a null or non-String tag never matches. Because of
            // the else-if, the subtree of a sticky view is never searched.
            if (STICKY_TAG.equals(child.getTag()) && topInScroll(child) <= scrollY) {
                found = child;
            } else if (child instanceof ViewGroup) {
                found = findStickingView((ViewGroup) child, scrollY, found);
            }
        }
        return found;
    }

    private int topInScroll(View view) {
        int top = 0;
        // getTop is relative to the parent, so the tops are summed up to this scroll view.
        // Example: a top of 30 inside a layout at 120 gives 150. The loop also stops at a null
        // parent.
        for (View v = view; v != this && v != null; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the pinned copy covers the content that scrolls under it.
        super.dispatchDraw(canvas);
        if (currentlyStickingView != null) {
            canvas.save();
            // The canvas here is in content coordinates, so the copy is moved down by the scroll
            // offset to sit at the visible top.
            canvas.translate(getPaddingLeft() + currentlyStickingView.getLeft(), getScrollY());
            currentlyStickingView.draw(canvas);
            if (shadowHeight > 0) {
                int bottom = currentlyStickingView.getHeight();
                // The gradient runs from a partly transparent black at the view's bottom edge to
                // fully transparent shadowHeight pixels lower.
                shadowPaint.setShader(new LinearGradient(0, bottom, 0, bottom + shadowHeight,
                        0x44000000, 0x00000000, Shader.TileMode.CLAMP));
                canvas.drawRect(0, bottom, currentlyStickingView.getWidth(), bottom + shadowHeight, shadowPaint);
            }
            // Undoes the translate, so later drawing is not shifted.
            canvas.restore();
        }
    }
}
