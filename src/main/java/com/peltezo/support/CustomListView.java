/*
 * A ListView that always measures its height against a huge AT_MOST limit, so it takes the full
 * height of all its rows instead of scrolling within a bounded height. This lets it sit inside a
 * scrolling parent.
 */
package com.peltezo.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    private int prevCount = 0;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle, int previousCount) {
        super(context, attrs, defStyle);
        this.prevCount = previousCount;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes, int previousCount) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.prevCount = previousCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The two leftmost bits in the height measure spec have
        // a special meaning, hence we can't use them to describe height.
        int heightSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // The width spec passes through unchanged; only the height limit is replaced, so the list
        // reports the summed height of its rows.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
