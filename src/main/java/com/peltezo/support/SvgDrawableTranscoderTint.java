/*
 * Glide transcoder that rasterizes a decoded SVG into a square bitmap and wraps it in a
 * BitmapDrawable tinted solid blue. The bitmap size comes from the type given to the constructor:
 * "Navigation" yields 512 px, and any other non-null type yields 35 px.
 */
package com.peltezo.support;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

public class SvgDrawableTranscoderTint implements ResourceTranscoder<SVG, BitmapDrawable> {

    String type;

    public SvgDrawableTranscoderTint(String type) {
        this.type = type;
    }

    @Override
    public String getId() {
        return "";
    }

    /**
     * Creates a square ARGB_8888 bitmap, size pixels per side, that stays transparent except where
     * the SVG is drawn onto it.
     */
    public Bitmap svgToBitmap(SVG svg, int size) {

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        svg.renderToCanvas(canvas);

        return bitmap;
    }

    public BitmapDrawable svgToBitmapDrawable(SVG svg, int size) {

        Bitmap b = svgToBitmap(svg, size);

        if (b == null) {
            return null;
        } else {
            BitmapDrawable bd = new BitmapDrawable(b);
            // SRC_IN keeps each pixel's alpha and replaces its colour with blue, so the icon's
            // shape remains as a solid blue silhouette.
            bd.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
            return bd;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Resource<BitmapDrawable> transcode(Resource<SVG> resource) {
        SVG svg = resource.get();

        SimpleResource<BitmapDrawable> drawableSimpleResource = null;
        // With a null type no drawable is built, and the method returns null instead of a
        // resource.
        if (type != null) {
            BitmapDrawable d;
            if (type.equals("Navigation")) {
                d = svgToBitmapDrawable(svg, 512);
            } else {
                d = svgToBitmapDrawable(svg, 35);
            }
            drawableSimpleResource = new SimpleResource<>(d);
        }

        return drawableSimpleResource;
    }
}
