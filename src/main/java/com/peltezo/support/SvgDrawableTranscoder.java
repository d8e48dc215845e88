/*
 * Glide transcoder that turns a decoded SVG into a PictureDrawable by recording it into a Picture
 * with renderToPicture. The PictureDrawable is wrapped in a SimpleResource for Glide. getId
 * returns the fixed string Glide uses to identify this transcoder.
 */
package com.peltezo.support;

import android.annotation.TargetApi;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public String getId() {
        return "SvgDrawableTranscoder.com.peltezo.support";
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> resource) {

        SVG svg = resource.get();

        Picture picture = svg.renderToPicture();
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        return new SimpleResource<>(pictureDrawable);
    }
}
