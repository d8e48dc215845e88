/*
 * Single no-argument callback that asks the implementer to close its dialog.
 */
package com.peltezo.interfaces;

public interface IRewardTarget {
    void closeDialog();
}
