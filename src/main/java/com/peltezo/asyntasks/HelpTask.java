/*
 * Posts the given parameters to the help.json endpoint as soon as the object is constructed and
 * shows the reply. The constructor opens a progress dialog, stores the context, parameters and
 * fragment manager, and calls responseTask. responseTask builds the URL through ApiUrlGenerator,
 * checks connectivity and sends the request with an anonymous VolleyResponseListener. A reply with
 * responseKey 1 shows its message. Any other key shows a token-error alert when tokenError is
 * non-empty and the message otherwise, while request errors become an alert or a toast depending
 * on whether the body parses as JSON.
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
import com.peltezo.support.ServerResponse;
import com.peltezo.utils.ApiUrlGenerator;
import com.peltezo.utils.Constants;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call help api on server
 * get message label and accordingly show
 */
public class HelpTask {

    private String TAG = "HelpTask";
    private Context context;
    public CustomProgressDialog mProgressDialog;
    private FragmentManager fragmentManager;
    private String status = "";
    private String message = "";
    private String result, url;
    private JSONObject jObject;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private String tokenError;

    /**
     * The context must implement ConnectivityReceiver.ConnectivityReceiverListener, because the
     * offline branch casts it to that type.
     */
    public HelpTask(Context context, HashMap<String, String> params, FragmentManager fragmentManager) {
        Log.e(TAG, "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.fragmentManager = fragmentManager;
        responseTask();
    }

    private void responseTask() {
        // The endpoint name is fixed here rather than taken from ApiCallParams.
        String helpUrl = ApiUrlGenerator.getApiUrl("help.json");
        Log.e(TAG, "ResponseTask : " + helpUrl);
        boolean isConnected = ConnectivityReceiver.isConnected();
        // When offline, no request is sent; the dialog is closed and the listener is told that the
        // connection is down.
        if (!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }

        new ServerResponse(helpUrl);

        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();
                    // A non-JSON error body lands in the catch, which shows it as a toast.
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

                result = response;
                try {
                    // The dialog is closed before parsing so that a malformed reply cannot leave
                    // it open.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    // tokenError and message are both read with getString, so a reply lacking
                    // either key ends in the catch with no alert, even when responseKey is 1.
                    tokenError = jObject.getString("tokenError");
                    message = jObject.getString("message");
                    if (jObject.getInt("responseKey") == 1) {
                        // A result object is required on success; if it is absent, the
                        // JSONException skips the alert.
                        jObject.getJSONObject("result");
                        Log.e("Content Task", "inside IF : ");
                        Utils.showAlert(context, message);
                    } else {

                        mProgressDialog.dismiss();
                        // A non-empty tokenError takes priority over the message, and its alert
                        // uses the alert_title string resource as the title.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String alertTitle = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, alertTitle, tokenError);
                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, message);
                        }
                    }

                } catch (JSONException e) {
                    // Parse failures are only printed; the dialog is already closed, so the user
                    // sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
