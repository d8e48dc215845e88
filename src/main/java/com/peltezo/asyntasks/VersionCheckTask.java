/*
 * Posts a version-check request and passes the server's verdict to an IDashBoard. The constructor
 * shows a loading dialog and sends the request straight away. A successful reply must carry a
 * result object with msg, forceUpgrade and recommendUpgrade, and these go to
 * dashBoard.versionCheck. Other replies show the server message in an alert. Unlike the other
 * tasks in these files, this one reads no tokenError key, and an error that is not JSON is shown
 * in an alert rather than a toast.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.peltezo.interfaces.IDashBoard;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.utils.Constants;
import com.peltezo.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask {

    public CustomProgressDialog mProgressDialog;
    private FragmentManager fragmentManager;
    /**
     * Receives the parsed version verdict on a successful reply.
     */
    IDashBoard dashBoard;
    private Context context;
    private String url;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private String result;
    private String TAG = getClass().getName();
    private String status = "";
    private String message = "";
    private JSONObject jObject = null;

    public VersionCheckTask(Context context, ApiCallParams apiCallParams, FragmentManager fragmentManager,
                            HashMap<String, String> params, IDashBoard dashBoard) {

        Log.e(TAG, "Constructor");
        // Shown before the fields are set. Every callback path and the offline branch dismiss it.
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.fragmentManager = fragmentManager;
        this.params = params;
        this.dashBoard = dashBoard;
        responseTask();
    }

    private void responseTask() {
        Log.e(TAG, "Start");

        boolean connected = ConnectivityReceiver.isConnected();
        // Offline: no request is sent. The context must implement ConnectivityReceiverListener, or
        // the cast throws.
        if (!connected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context)
                    .onNetworkConnectionChanged(connected);
            return;
        }

        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(message);

                    // The error body must be JSON with a message key. Otherwise the catch
                    // dismisses the dialog and shows the text in an alert.
                    String message_check = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, message_check);
                        }
                    } else {
                        Utils.showAlert(context, message_check);
                    }
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    // Shows the raw error text in an alert.
                    Utils.showAlert(context, message);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("Response????", response);

                Utils.isConnected(context);
                result = response;

                try {
                    // Dismissed before parsing, so a malformed reply leaves no dialog on screen.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");

                    // message is required even on success. A reply without it goes to the catch,
                    // and the dashboard is never told.
                    message = jObject.getString("message");
                    // Read as an int. A missing or non-numeric responseKey ends in the catch.
                    if (jObject.getInt("responseKey") == 1) {
                        Boolean forceupgrade, recommendUpgrade;
                        JSONObject resultObject = jObject.getJSONObject("result");
                        String msg = resultObject.getString("msg");
                        // Both flags must be present booleans. A missing one throws before
                        // versionCheck is called.
                        forceupgrade = resultObject.getBoolean("forceUpgrade");
                        recommendUpgrade = resultObject.getBoolean("recommendUpgrade");
                        // The arguments go in the order force flag, recommend flag, then the
                        // server text.
                        dashBoard.versionCheck(forceupgrade, recommendUpgrade, msg);
                    } else {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, message);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, with no alert and no dashboard callback.
                    e.printStackTrace();
                }
            }
        });
    }
}
