/*
 * A base fragment that, as it attaches, calls the host NavigationActivity's onScrollStopped(true);
 * any other host activity makes the cast throw.
 */
package com.peltezo.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.peltezo.ui.activity.NavigationActivity;

public class BaseFragment extends Fragment{

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        ((NavigationActivity) getContext()).onScrollStopped(true);      //parent activity call
    }
}
