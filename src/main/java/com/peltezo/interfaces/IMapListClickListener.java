/*
 * Callback that hands over a Google Maps LatLng for onMapFocusItem.
 */
package com.peltezo.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface IMapListClickListener {
    void onMapFocusItem(LatLng latLng);
}
