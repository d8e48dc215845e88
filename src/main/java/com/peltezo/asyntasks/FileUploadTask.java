/*
 * Uploads text fields and file parts as one multipart POST as soon as it is constructed, with a
 * loading dialog shown until the reply arrives. After the connectivity check,
 * ServerResponse.getMultiPsrtRequest sends textParams and fileParts and calls back with either
 * error text or the raw NetworkResponse. A successful reply is decoded and its result.message is
 * shown as an alert. Error text becomes an alert when it is JSON with a message, or a toast when
 * it is not JSON.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.peltezo.interfaces.VolleyMultiPartResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.support.VolleyMultipartRequest;
import com.peltezo.utils.Constants;
import com.peltezo.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask {

    private ApiCallParams apiCallParams;
    private String url;
    private Context context;
    public CustomProgressDialog mProgressDialog;
    private String result, tokenError;
    /**
     * getName gives the fully qualified class name. As a field initializer it is set before the
     * constructor body runs.
     */
    private String TAG = this.getClass().getName();
    private FragmentManager fragmentManager;

    /**
     * Both maps are passed to the request unchanged. Each value in fileParts carries one file as a
     * VolleyMultipartRequest.DataPart.
     */
    Map<String, String> textParams;
    Map<String, VolleyMultipartRequest.DataPart> fileParts;

    /**
     * context must implement ConnectivityReceiver.ConnectivityReceiverListener, because the
     * offline path casts it to that type.
     */
    public FileUploadTask(Context context, ApiCallParams apiCallParams, Map<String, String> userParams, Map<String, VolleyMultipartRequest.DataPart> fileParams, FragmentManager fragmentManager) {
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.textParams = userParams;
        this.fileParts = fileParams;
        this.fragmentManager = fragmentManager;
        responseTask();

    }

    private String status = "", message = "";
    private JSONObject jObject = null;

    private void responseTask() {
        Log.e(TAG, "ResponseTask : ");
        //check internet connection
        boolean isConnected = ConnectivityReceiver.isConnected();
        // Offline: close the dialog, notify the host and upload nothing.
        if (isConnected == false) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }

        ServerResponse server = new ServerResponse(apiCallParams.getUrl());
        server.getMultiPsrtRequest(ServerResponse.RequestType.POST, textParams, fileParts, context, new VolleyMultiPartResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();

                    // The error text must be JSON; if it is not, the catch dismisses the dialog
                    // and shows the text as a toast.
                    jObject = new JSONObject(message);

                    if (jObject != null) {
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
            public void onResponse(NetworkResponse response) {
                try {
                    mProgressDialog.dismiss();
                    // response.data holds the raw body bytes. new String decodes them with the
                    // platform default charset, which is UTF-8 on Android.
                    JSONObject responseObject = new JSONObject(new String(response.data));
                    // A reply without result, or a result without message, throws JSONException,
                    // which is only printed, so nothing is shown after the dialog closes.
                    JSONObject resultObject = responseObject.getJSONObject("result");
                    String message = resultObject.getString("message");
                    Utils.showAlert(context, message);
                    // Logged only after the alert is shown, so a parse failure above skips this
                    // line too.
                    Log.e(TAG, "onResponse: " + response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
