// Stand-in for Google Maps (play-services-maps, not usable here): BitmapDescriptor.
// Holds the marker image (a Bitmap, or a default-marker hue); nothing is drawn.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
