/*
 * Supplies TourFragment pages to a ViewPager; the page at position p is TourFragment.newInstance(p
 * + 1). The page count is 7 only when 7 was given, and 6 otherwise. updateAdapter changes the
 * count, and because getItemPosition returns POSITION_NONE, every page is recreated on the next
 * data-set change.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.peltezo.ui.fragment.TourFragment;

/**
 * Tour adapter
 *
 */

public class TourAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private int count;

    public TourAdapter(Context context, FragmentManager fm, int count) {
        super(fm);
        this.context = context;
        this.count = count;
    }

    @Override
    public int getCount() {
        // Any count other than 7, for example 5 or 10, yields 6 pages.
        return (count== 7) ? count : 6;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TourFragment.newInstance(1);
            case 1:
                return TourFragment.newInstance(2);
            case 2:
                return TourFragment.newInstance(3);
            case 3:
                return TourFragment.newInstance(4);
            case 4:
                return TourFragment.newInstance(5);
            case 5:
                return TourFragment.newInstance(6);
            case 6:
                return TourFragment.newInstance(7);
            default:
                // Positions past 6 fall back to the first tour page.
                return TourFragment.newInstance(1);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild each page when notified, so a count
        // change shows up.
        return POSITION_NONE;

    }

    /**
     * Only stores the count; the caller must still notify the pager for the change to show.
     */
    public void updateAdapter(int count) {
        this.count = count;
    }
}
