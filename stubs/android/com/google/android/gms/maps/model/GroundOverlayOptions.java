// Stand-in for Google Maps (play-services-maps, not usable here): GroundOverlayOptions.
// The settings of a ground overlay to add to a GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private LatLng location;
    private float width;
    private float transparency;
    private BitmapDescriptor image;

    /** width in metres. */
    public GroundOverlayOptions position(LatLng location, float width) {
        this.location = location;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getWidth() {
        return width;
    }

    public float getTransparency() {
        return transparency;
    }

    public BitmapDescriptor getImage() {
        return image;
    }
}
