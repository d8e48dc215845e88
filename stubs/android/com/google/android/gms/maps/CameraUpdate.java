// Stand-in for Google Maps (play-services-maps, not usable here): CameraUpdate.
// Carries the camera position GoogleMap.animateCamera moves to; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
