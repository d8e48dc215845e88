/*
 * One callback that passes a string tag to natigateToFragment.
 */
package com.peltezo.interfaces;

public interface IHorisontalProgress {
    void natigateToFragment(String tag);
}
