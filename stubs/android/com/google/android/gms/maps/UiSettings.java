// Stand-in for Google Maps (play-services-maps, not usable here): UiSettings.
// Nothing is drawn, so the UI flags have no effect.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // nothing is drawn
    }

}
