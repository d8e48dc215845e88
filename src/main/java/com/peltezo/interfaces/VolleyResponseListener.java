/*
 * Volley callback pair that receives either an error message or the response string.
 */
package com.peltezo.interfaces;

public interface VolleyResponseListener {
    void onError(String message);

    void onResponse(String response);
}
