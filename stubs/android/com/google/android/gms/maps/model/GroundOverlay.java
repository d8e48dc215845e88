// Stand-in for Google Maps (play-services-maps, not usable here): GroundOverlay.
// Keeps the overlay's position, width and transparency in memory; nothing is drawn.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final LatLng position;
    private float width;
    private float transparency;

    /** Made by GoogleMap.addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options) {
        position = options.getLocation();
        width = options.getWidth();
        transparency = options.getTransparency();
    }

    /** width in metres. */
    public void setDimensions(float width) {
        this.width = width;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getTransparency() {
        return transparency;
    }
}
