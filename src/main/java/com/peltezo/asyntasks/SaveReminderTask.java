/*
 * Constructing the task shows a loading dialog, checks connectivity and then POSTs params to the
 * URL from apiCallParams. When offline, it closes the dialog and tells the context, which
 * therefore must implement ConnectivityReceiverListener. A reply with responseKey 1 shows
 * result.msg in an alert and then calls mListener.updateReminder(). Any other key shows either the
 * token-error alert or the top-level message. Every path through the callbacks dismisses the
 * dialog before it shows anything else.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IReminder;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.utils.Constants;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *************************************************************************************
 * this class is use for show response from Server methods like get and post request
 * *************************************************************************************
 */
public class SaveReminderTask {
    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    public static String level;
    public static String categoryInfo, handbookCategory;
    public static String levelImage;
    private String result;
    private String url;
    private Context context;
    private String status = "";
    private String message = "";
    private ApiCallParams apiCallParams;
    private JSONObject jObject = null;
    private HashMap<String, String> params;
    public CustomProgressDialog mProgressDialog;
    private String tokenError;
    /**
     * Notified only on a successful save (responseKey 1), after the success alert has been shown.
     */
    private IReminder mListener;
    private FragmentManager fragmentManager;

    /**
     * The dialog is shown first so that even the offline early return has something to dismiss;
     * the fields are set before ResponseTask() reads them.
     */
    public SaveReminderTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, IReminder mListener) {
        Log.e(TAG, "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;

        this.mListener = mListener;
        ResponseTask();
    }

    /**
     * this method is use for call get response task to server
     */
    private void ResponseTask() {
        Log.e(TAG, "ResponseTask");

        // The cast below throws ClassCastException if the caller's context does not implement
        // ConnectivityReceiverListener.
        boolean connected = ConnectivityReceiver.isConnected();
        if (!connected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(connected);
            return;
        }

        ServerResponse serverResponse = new ServerResponse(apiCallParams.getUrl());
        serverResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();
                    // The error text must be JSON. A plain string lands in the catch, which closes
                    // the dialog and shows the text as a toast.
                    jObject = new JSONObject(message);
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            // An error body that is valid JSON but has no "message" key only
                            // closes the dialog and shows nothing.
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                result = response;
                try {
                    // Dismissed before parsing, so a malformed reply still closes the dialog even
                    // though the catch below only prints a trace.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);

                    // getString throws when "tokenError" is absent, so every reply must carry it,
                    // even a successful one; an empty string means no token problem.
                    tokenError = jObject.getString("tokenError");
                    int responseKey = jObject.getInt("responseKey");
                    // Example: {"responseKey":1,"tokenError":"","result":{"msg":"Saved"}} shows
                    // "Saved" and then refreshes through the listener. A reply with responseKey 0
                    // falls to the else branch.
                    if (responseKey == 1) {
                        Log.e(TAG, "onResponse() returned: " + response);
                        JSONObject jObjResult = jObject.getJSONObject("result");
                        Utils.showAlert(context, jObjResult.getString("msg"));
                        // Called as soon as showAlert returns; an exception from the listener is
                        // swallowed by the broad catch below.
                        mListener.updateReminder();

                    } else {
                        Log.e(TAG, "onResponse() responseKey: " + responseKey);
                        mProgressDialog.dismiss();
                        // On failure, "message" is read before any check and is "" when absent. A
                        // non-empty tokenError takes precedence over the plain message.
                        String message = jObject.optString("message");
                        if (!tokenError.equalsIgnoreCase("")) {
                            String title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, title, tokenError);

                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, message);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }
}
