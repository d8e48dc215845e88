/*
 * A ViewPager that, when it has children, measures a second time with an exact height. That height
 * is the first child's measured height plus the natural height of the current page's fragment
 * view. Width is forced exact only when the height spec is AT_MOST, usually wrap_content. The
 * adapter must return Fragments from instantiateItem.
 */
package com.peltezo.support;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {

     public CustomViewPager(Context context) {
            super(context);
        }

        public CustomViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Measuring with UNSPECIFIED lets the view report its natural height; a null view, such as
         * a fragment whose view is not yet created, counts as 0.
         */
        public int measureFragment(View view) {
            int h = 0;
            if (view != null) {
                view.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                h = view.getMeasuredHeight();
             }

            return h;
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (getChildCount() > 0) {

                boolean wrapViewpager = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;

                int width = getMeasuredWidth();

                int height = getChildAt(0).getMeasuredHeight();
                if (wrapViewpager ) {
                    width = MeasureSpec.makeMeasureSpec(width,
                            MeasureSpec.EXACTLY);
                } else {
                    width = widthMeasureSpec;
                }

                // The cast needs an adapter whose instantiateItem returns a Fragment for the
                // current page.
                height += measureFragment(((Fragment) getAdapter()
                        .instantiateItem(this, getCurrentItem())).getView());
                // This second pass fixes the pager's height to the summed value so it wraps its
                // content.
                super.onMeasure(
                        width,
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
   }
