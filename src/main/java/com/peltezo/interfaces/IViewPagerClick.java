package com.peltezo.interfaces;

/**
 * Notified when the pager's next button is pressed on a given page.
 */
public interface IViewPagerClick
{
    /**
     * @param pos update next btn text name and background
     */
    void nextButtonClick(int pos);
}
