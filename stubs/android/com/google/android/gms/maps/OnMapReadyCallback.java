// Stand-in for Google Maps (play-services-maps, not usable here): OnMapReadyCallback.
// Receives the in-memory GoogleMap from SupportMapFragment.getMapAsync; nothing is drawn.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
