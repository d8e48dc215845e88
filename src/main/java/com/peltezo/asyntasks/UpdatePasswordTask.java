/*
 * Posts a password-update request built from ApiCallParams and params, and reports the outcome in
 * alerts. As in the other tasks here, the constructor shows a loading dialog and fires the request
 * at once, so creating the object sends it. The response callback dismisses the dialog before
 * parsing, then requires message, tokenError and responseKey in every reply. On success it logs an
 * analytics event tagged with the stored user name and shows the server message. On failure it
 * shows a token-error alert or the message.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.MyApplication;
import com.peltezo.support.ServerResponse;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordTask {

    public CustomProgressDialog mProgressDialog;
    private FragmentManager fragmentManager;
    private String tokenError;
    private Context context;
    private String url;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private String result;
    /**
     * Holds the runtime class name and is used as the log tag.
     */
    private String TAG = getClass().getName();
    private String status = "";
    private String message = "";
    private JSONObject jObject = null;

    public UpdatePasswordTask(Context context, ApiCallParams apiCallParams,
                              HashMap<String, String> params, FragmentManager fragmentManager) {

        Log.e(TAG, "Constructor");
        // Shown before any field is set, using the constructor's context argument directly.
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.fragmentManager = fragmentManager;
        this.params = params;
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
                    // Dismissed first, so the error path never leaves the dialog up, whether or
                    // not the body parses.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(message);

                    // Both a JSON body and its message key are required. Otherwise the catch
                    // dismisses the dialog and shows the text as a toast.
                    String message_check = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, message_check);
                        }
                    } else {
                        Toast.makeText(context, message_check, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    // Shows the raw error text, which covers non-JSON bodies and JSON bodies
                    // without a message key.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("Response????", response);

                Utils.isConnected(context);
                result = response;

                try {
                    // Dismissed before parsing, so a later JSONException leaves no dialog behind.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");

                    // Both message and tokenError are read with getString, so a reply missing
                    // either one, even a successful reply, throws. The catch only prints, and the
                    // user sees nothing.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");
                    // Read as an int. A missing or non-numeric responseKey ends in the catch.
                    if (jObject.getInt("responseKey") == 1) {

                        Log.e(TAG, "inside If : ");
                        // The result object must exist on success even though its content is not
                        // read. If it is absent, neither the analytics event nor the alert
                        // happens.
                        jObject.getJSONObject("result");

                        // The same string resource is passed as both event arguments, with the
                        // user name from SessionStores.
                        MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_settings_change_password_event), context.getString(
                                R.string.google_analytics_settings_change_password_event), SessionStores.getUserName(context));
                        Utils.showAlert(context, message);
                    } else {
                        // A non-empty tokenError is handled before the plain message alert.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, title, tokenError);
                        } else {
                            if (jObject.has("message")) {
                                Utils.showAlert(context, message);
                            }
                        }
                    }
                    Log.e(TAG, "Result : ");
                } catch (JSONException e) {
                    // A malformed reply is only printed, so no alert follows.
                    e.printStackTrace();
                }
            }
        });
    }
}
