/*
 * Sends a forgot-password request to the server as soon as the object is constructed and shows the
 * reply to the user. The constructor opens a progress dialog, keeps the activity and request
 * parameters, and calls responseTask. responseTask checks connectivity and posts the parameters to
 * the URL held in ApiCallParams. Replies reach an anonymous VolleyResponseListener: an error is
 * shown as an alert when it parses as JSON with a message key and as a toast when it is not JSON,
 * and a successful reply shows its message field in an alert. Every path closes the progress
 * dialog before anything is shown.
 */
package com.peltezo.asyntasks;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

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

/**
 * Call forgot password api on server
 *
 * get message label and accordingly show
 */
public class ForgotPasswordTask {
        private String TAG = getClass().getName();
        private Activity context;
        public CustomProgressDialog mProgressDialog;
        private String status = "";
        private String message = "";
        private String result,url;
        private JSONObject jObject;
        private ApiCallParams apiCallParams;
        HashMap<String, String> params;
        private String tokenError;

        /**
         * The request starts from inside the constructor, so creating the object is the call. The
         * activity must implement ConnectivityReceiver.ConnectivityReceiverListener or the offline
         * branch fails with ClassCastException.
         */
        public ForgotPasswordTask(Activity context, ApiCallParams apiCallParams, HashMap<String, String> params) {
            Log.e(TAG, "Constructor");
            mProgressDialog= CustomProgressDialog.show(context, Constants.LOADING, true, false);
            this.context = context;
            this.apiCallParams=apiCallParams;
            this.params=params;
            responseTask();
        }

        private void responseTask() {
            Log.e(TAG, "ResponseTask");
            boolean isConnected = ConnectivityReceiver.isConnected();
            if (!isConnected) {
                // When offline, no request is sent; the dialog is closed and the activity is told
                // that the connection is down.
                mProgressDialog.dismiss();
                ((ConnectivityReceiver.ConnectivityReceiverListener)context).onNetworkConnectionChanged(isConnected);
                return;

            }
            new ServerResponse(apiCallParams.getUrl());
            // The given map is posted as the request parameters, and the listener below runs on a
            // reply or a failure.
            ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    try {
                        mProgressDialog.dismiss();
                        // A non-JSON error body throws JSONException, so the catch dismisses the
                        // dialog and shows the text as a toast.
                        jObject = new JSONObject(message);
                        if (jObject != null) {
                            // A JSON error body without a message key closes the dialog and shows
                            // nothing.
                            if (jObject.has("message")) {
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
                    Log.e("Response????", response);

                    Utils.isConnected(context.getApplicationContext());


                    result = response;
                    try {
                        // The dialog is closed before parsing so that a malformed reply cannot
                        // leave it open.
                        mProgressDialog.dismiss();
                        jObject = new JSONObject(result);
                        Log.e("Response Object????", jObject.toString());
                        // getString throws when message is missing, so such a reply ends in the
                        // catch with no alert.
                        message = jObject.getString("message");
                        Log.e(TAG, "inside TRY : ");
                        if (jObject.getInt("responseKey") == 1) {
                            JSONObject jresult = jObject.getJSONObject("result");
                            // With responseKey 1, result must hold both email_sent and email, or
                            // JSONException skips the alert.
                            String emailSent = jresult.getString("email_sent");
                            jresult.getString("email");
                            if (emailSent.equalsIgnoreCase("1")) {
                                Utils.showAlert(context, message);
                            } else {
                                Utils.showAlert(context, message);
                            }
                        } else {
                            Log.e(TAG, "inside Else : ");
                            if (jObject.has("message")) {
                                Utils.showAlert(context, message);
                            }
                        }

                    } catch (JSONException e) {
                        // Parse failures are only printed, so the user sees no alert.
                        e.printStackTrace();
                    }
                }


            });
        }
    }
