/*
 * Feeds a ViewPager one page per layout resource id in the given array. Each page is inflated and
 * added to the container on instantiate, then removed on destroy. The inflated View itself is the
 * page key matched in isViewFromObject.
 */
package com.peltezo.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * adapter for welcome screen
 *
 */

public class WelcomeScreenAdapter extends PagerAdapter {
    int[] layoutIds;
    Activity activity;
    private LayoutInflater layoutInflater;

    public WelcomeScreenAdapter() {

    }

    /**
     * getCount and instantiateItem read the layouts and activity that only this constructor sets.
     */
    public WelcomeScreenAdapter(Activity activity, int[] layoutIds) {
        this.activity = activity;
        this.layoutIds = layoutIds;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflating with attachToRoot false and then calling addView adds the view exactly once,
        // and keeps the returned object as the view itself.
        View view = layoutInflater.inflate(layoutIds[position], container, false);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the view, an identity check is enough to match a page to
        // its view.
        return view == object;
    }
}
