// Stand-in for Google Maps (play-services-maps, not usable here): CameraUpdateFactory.
// Wraps a CameraPosition in a CameraUpdate; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
