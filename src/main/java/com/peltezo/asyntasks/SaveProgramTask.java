/*
 * Sends a POST with the given parameters to the URL from apiCallParams as soon as it is
 * constructed, and does nothing with the reply but log it. Constructing the object is the whole
 * call, so there is nothing to invoke afterwards. There is no progress dialog and no connectivity
 * check. Error text is parsed as JSON into jObject, and text that is not JSON only prints a stack
 * trace.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.util.Log;

import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.support.ServerResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *************************************************************************************
 * this class is use for show response from Server methods like get and post request
 * used params like url,context,apiCallParams
 * <p/>
 * **************************************************************************************
 */
public class SaveProgramTask {
    /**
     * Holds the most recently parsed error body; it is written from inside the error callback.
     */
    private JSONObject jObject = null;
    private Context context;
    private ApiCallParams apiCallParams;
    private final String TAG = "SaveProgramTask";
    private Map<String, String> params;

    /**
     * The fields must be assigned before responsetask() runs, because the request reads
     * apiCallParams, params and context.
     */
    public SaveProgramTask(Context context, ApiCallParams apiCallParams, Map<String, String> params) {
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        responsetask();
    }


    private void responsetask() {

        ServerResponse serverResponse = new ServerResponse(apiCallParams.getUrl());
        serverResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    // Error text that is not valid JSON throws here, and the catch only prints the
                    // trace.
                    jObject = new JSONObject(message);
                    if (jObject != null) {
                        if (jObject.has("message")) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse: " + response);
            }
        });
    }

}
