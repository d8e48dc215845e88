/*
 * One callback that passes an int type to updateTextView.
 */
package com.peltezo.interfaces;

public interface ITourListener {
    void updateTextView(int type);
}
