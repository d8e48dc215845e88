/*
 * Volley callback pair: an error message string, or the raw NetworkResponse.
 */
package com.peltezo.interfaces;

import com.android.volley.NetworkResponse;

public interface VolleyMultiPartResponseListener {
    void onError(String message);

    void onResponse(NetworkResponse response);
}
