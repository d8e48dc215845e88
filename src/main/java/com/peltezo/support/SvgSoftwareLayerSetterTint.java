package com.peltezo.support;

import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The BitmapDrawable twin of SvgSoftwareLayerSetter. A bitmap draws on any layer, so the layer
 * type is left as it is and Glide carries on with its default handling.
 */
public class SvgSoftwareLayerSetterTint<T> implements RequestListener<T, BitmapDrawable> {

    @Override
    public boolean onException(Exception e, T model, Target<BitmapDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(BitmapDrawable resource, T model, Target<BitmapDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
