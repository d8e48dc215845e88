/*
 * Single-method callback contract that passes an int position to updateViewPager.
 */
package com.peltezo.interfaces;

public interface IAnswerListener {
    void updateViewPager(int position);
}
