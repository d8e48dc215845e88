// Stand-in for Google Maps (play-services-maps, not usable here): GoogleMap.
// A renderer stand-in: it keeps its markers and camera in memory (for
// tests to read) and draws nothing. Use it on the main thread, as the real one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return new GroundOverlay(options);
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    /** Moves the camera at once (there is no animation). */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // nothing is drawn
    }

    public void setIndoorEnabled(boolean enabled) {
        // nothing is drawn
    }

    public void setBuildingsEnabled(boolean enabled) {
        // nothing is drawn
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        // nothing is drawn, so there is no button to tap
    }

    /** Stand-in only: the markers now on the map, oldest first (a copy). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

}
