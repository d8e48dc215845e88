/*
 * Posts the given params to the URL in ApiCallParams and turns the server's reply into dialogs on
 * the given context. The constructor shows a loading dialog and starts the request at once, so
 * creating the object is what sends it and there is no separate start call. ResponseTask either
 * reports lost connectivity to the context or posts the params and handles the reply in an
 * anonymous callback, which dismisses the loading dialog in both the error and the response path.
 * On success the server's messageText appears in a non-cancelable alert whose OK button asks the
 * listener to refresh the community screen. On failure a token-error alert or a plain message
 * alert is shown.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.ICommunityListener;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.Constants;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestimonialTask {
    public CustomProgressDialog mProgressDialog;
    private Context context;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private String url, status = "";
    private String message = "", result;
    private JSONObject jObject = null;
    private NavigationActivity navigationActivity = new NavigationActivity();
    private ICommunityListener iCommunityListener;
    /**
     * Filled with optString, so it holds an empty string rather than null when the reply has no
     * tokenError key.
     */
    private String tokenError;
    public FragmentManager fragmentManager;

    public TestimonialTask(ICommunityListener iCommunityListener, Context context,
                           ApiCallParams apiCallParams, HashMap<String, String> params
            , FragmentManager fragmentManager) {
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.iCommunityListener = iCommunityListener;
        this.fragmentManager = fragmentManager;

        // Shown before the request starts. The offline branch dismisses it before returning, and
        // both callbacks dismiss it.
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);

        ResponseTask();
    }

    private void ResponseTask() {
        boolean connected = ConnectivityReceiver.isConnected();
        // When offline no request is sent. The context must implement
        // ConnectivityReceiverListener, or this cast throws ClassCastException.
        if (!connected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context)
                    .onNetworkConnectionChanged(connected);
            return;
        }

        // The instance is not kept. The request itself goes through the static call below, which
        // runs after this construction with the URL.
        new ServerResponse(apiCallParams.getUrl());

        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    // onError expects a JSON body. A non-JSON error string lands in the catch,
                    // which clears the dialog and shows the text as a toast.
                    jObject = new JSONObject(message);

                    mProgressDialog.dismiss();

                    if (jObject != null) {
                        if (jObject.has("message")) {
                            // A JSON error body without a message key dismisses the dialog and
                            // shows nothing.
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("Response????", response);

                Utils.isConnected(context);
                result = response;

                // Dismissed before parsing, so a malformed reply cannot leave the loading dialog
                // on screen.
                mProgressDialog.dismiss();

                try {
                    jObject = new JSONObject(result);

                    tokenError = jObject.optString("tokenError");
                    // responseKey is compared as the text "1". A missing key throws and ends in
                    // the catch.
                    if (jObject.getString("responseKey").equals("1")) {

                        JSONObject resultObject = jObject.getJSONObject("result");
                        // success must be present and numeric. Otherwise the catch ends handling
                        // before any alert is built.
                        int success = resultObject.getInt("success");
                        // A successful reply without messageText shows nothing, and the listener
                        // is never told to refresh.
                        if (resultObject.has("messageText")) {
                            String message = resultObject.getString("messageText");
                            Log.e(" params", "success : " + message);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(message);
                            // Non-cancelable, so the only way to close the alert is OK, and that
                            // always runs updateCommunityScreen.
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            iCommunityListener.updateCommunityScreen();
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();

                            Log.e("Alert", "message: " + message);
                        }
                    } else {
                        mProgressDialog.dismiss();
                        // A non-empty tokenError takes priority over the server message. Because
                        // optString was used, a missing key falls through to the message branch.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String message = jObject.optString("message");
                            String title = context.getString(R.string.alert_title);
                            // The alert shows the tokenError text itself under the alert_title
                            // string.
                            Utils2.showTokenErrorAlert(context, title, tokenError);
                        } else {
                            if (jObject.has("message")) {
                                Utils.showAlert(context, jObject.getString("message"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete reply is only printed, so the user sees no alert
                    // after the dialog closes.
                    e.printStackTrace();
                    mProgressDialog.dismiss();

                }
            }
        });
    }
}
