/*
 * Replaces the RecyclerView fling with a snap that centres one item. A fling with positive X
 * velocity scrolls until the last visible item is centred; any other fling centres the first
 * visible item. Each constructor reads the default display's width once into screenWidth, which
 * fling uses as the viewport width.
 */
package com.peltezo.support;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class FlingRecyclerView extends RecyclerView {

    int screenWidth;

    public FlingRecyclerView(Context context) {
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
    }

    public FlingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
    }

    public FlingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
    }

    /**
     * Requires a LinearLayoutManager. Take screenWidth 1080 and 600 px items. A last item whose
     * left edge is at 900 gives maxMargin 240 and leftDiff 660, so scrolling by 660 moves its left
     * edge to 240, centred. A first item whose right edge is at 300 gives minMargin 840 and
     * rightDiff 540, so scrolling by -540 moves its right edge to 840.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int maxIndex = layoutManager.findLastVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        View lastView = layoutManager.findViewByPosition(maxIndex);
        int maxMargin = (screenWidth - lastView.getWidth()) / 2;
        int minMargin = (screenWidth - firstView.getWidth()) / 2 + firstView.getWidth();
        int lastViewStartPos = lastView.getLeft();
        int firstViewEndPos = firstView.getRight();
        int leftDiff = lastViewStartPos - maxMargin;
        int rightDiff = minMargin - firstViewEndPos;
        if (velocityX > 0) {
            this.smoothScrollBy(leftDiff, 0);
        } else {
            this.smoothScrollBy(-rightDiff, 0);
        }
        // Returning true reports the fling as handled, so only the smooth scroll above moves the
        // list.
        return true;
    }
}
