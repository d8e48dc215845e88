/*
 * Callback fired when scrolling stops, with a flag for being at top.
 */
package com.peltezo.interfaces;

public interface IScrollListener {
    void onScrollStopped(boolean atTop);
}
