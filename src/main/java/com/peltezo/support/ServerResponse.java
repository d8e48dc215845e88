/*
 * Sends every request through one Volley RequestQueue bound to the application context. The URL
 * sits in a static field that the constructor writes, so two requests prepared in turn use
 * whichever URL was set last. Both request paths drop null parameter values, turn off Volley's
 * cache and convert failures through errorMessage, so onError always receives a string.
 */
package com.peltezo.support;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltezo.interfaces.VolleyMultiPartResponseListener;
import com.peltezo.interfaces.VolleyResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one way to the server: form posts through one Volley queue. The constructor sets the
 * URL of the next request, which the static call then uses.
 */
public class ServerResponse {

    public enum RequestType {
        GET, POST
    }

    /**
     * Shared by every instance and by the static call; the last constructor call wins.
     */
    private static String url;
    private static RequestQueue requestQueue;
    private static Context queueContext;

    public ServerResponse(String url) {
        ServerResponse.url = url;
    }

    /**
     * If a different application context comes in, the old queue is stopped first, which ends its
     * dispatcher threads, and a new one is built.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context app = context.getApplicationContext();
        if (requestQueue == null || queueContext != app) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return requestQueue;
    }

    public static void getJSONObjectfromURL(RequestType requestType, final Map<String, String> params, Context context,
                                            final VolleyResponseListener listener) {
        // Volley sends a body only for methods such as POST, so with GET these params do not reach
        // the server.
        StringRequest request = new StringRequest(method(requestType), url,
                listener::onResponse, error -> listener.onError(errorMessage(error))) {
            @Override
            protected Map<String, String> getParams() {
                // Called when Volley builds the body on its network thread, so the map is read as
                // it stands at that moment.
                return withoutNulls(params);
            }
        };
        // Every call goes to the network; a cached reply is never served.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    public void getMultiPsrtRequest(RequestType requestType, Map<String, String> textParams,
                                    Map<String, VolleyMultipartRequest.DataPart> files, Context context,
                                    final VolleyMultiPartResponseListener listener) {
        // Here the text params are copied without nulls when the request is built. The files map
        // is passed on as it is and may be null.
        VolleyMultipartRequest request = new VolleyMultipartRequest(method(requestType), url, withoutNulls(textParams), files,
                listener::onResponse, error -> listener.onError(errorMessage(error)));
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    private static int method(RequestType requestType) {
        return requestType == RequestType.GET ? Request.Method.GET : Request.Method.POST;
    }

    /**
     * Volley refuses null values, which several callers put in for "not chosen": they are left out.
     */
    private static Map<String, String> withoutNulls(Map<String, String> params) {
        // Example: {a=1, b=null} becomes {a=1}, and a null map becomes an empty one.
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return values;
    }

    /**
     * Callers read the error as JSON with a "message": the server's error body when it sent one,
     * otherwise a message made from the failure.
     */
    private static String errorMessage(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null && response.data.length > 0) {
            // The body is passed on as it is, decoded with the platform's default charset, even if
            // it is not JSON.
            return new String(response.data);
        }
        try {
            String text = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
            // Example: a timeout with no message gives {"message":"Could not reach the server
            // (TimeoutError)"}.
            return new JSONObject().put("message", "Could not reach the server (" + text + ")").toString();
        } catch (JSONException e) {
            // JSONObject.put declares a checked exception; if it is thrown, the listener gets an
            // empty string.
            return "";
        }
    }
}
