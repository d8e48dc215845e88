/*
 * Constructing the task shows a loading dialog, checks connectivity and POSTs params to the URL
 * from apiCallParams. When offline, it closes the dialog and notifies the context, which must
 * implement ConnectivityReceiverListener. A reply with responseKey 1 shows nothing; it stores
 * result.message, IMG_URL and CROOGO_DIR in the instance fields. Other keys show the token-error
 * alert when tokenError is non-empty, or else the top-level message. Error bodies are shown
 * through an alert, or as a toast when they cannot be read.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.GenericRequestBuilder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.utils.Constants;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTourAnswerTask {
    private String TAG = "SaveTourAnswerTask";
    public static String level;
    public static String categoryInfo, handbookCategory, categoryImage;
    public static String levelImage;
    private String result;
    private String url;
    private Context context;
    /**
     * Filled from result.CROOGO_DIR on a successful reply.
     */
    private String croogoURL;
    private String status = "";
    /**
     * Starts as "" and is overwritten by the top-level "message"; on success it is replaced again
     * with result.message.
     */
    private String message = "";
    private ApiCallParams apiCallParams;
    private JSONObject jObject = null;
    /**
     * Filled from result.IMG_URL on a successful reply.
     */
    private String imageURL;
    private HashMap<String, String> params;
    public CustomProgressDialog mProgressDialog;
    private String tokenError;
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

    /**
     * The dialog is shown first so that the offline branch can dismiss it; the fields are set
     * before responseTask() uses them.
     */
    public SaveTourAnswerTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params) {
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;

        responseTask();
    }

    private void responseTask() {
        Log.e(TAG, "Start");

        // The cast below fails with ClassCastException when the device is offline and the context
        // does not implement ConnectivityReceiverListener.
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
                    // Text that is not JSON throws here and reaches the catch, which shows the raw
                    // text as a toast.
                    jObject = new JSONObject(message);
                    // "message" is read before the has() check. An error body without it throws
                    // JSONException, and the catch closes the dialog and shows it as a toast.
                    String msg = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, msg);
                        }
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.i("SaveTourAnswerTask ", response);
                Utils.isConnected(context);

                result = response;
                try {
                    // Dismissed before parsing, so a reply missing a required key still closes the
                    // dialog; the catch itself only prints a trace.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    // "tokenError", "message" and "responseKey" are required on every reply; if
                    // any is absent, nothing is shown to the user.
                    tokenError = jObject.getString("tokenError");

                    message = jObject.getString("message");
                    int responseKey = jObject.getInt("responseKey");
                    // Example:
                    // {"responseKey":1,"tokenError":"","message":"a","result":{"message":"b","IMG_URL":"c","CROOGO_DIR":"d"}}
                    // leaves message "b", imageURL "c" and croogoURL "d", with no alert.
                    if (responseKey == 1) {
                        JSONObject jObjResult = jObject.getJSONObject("result");
                        // These three reads run in order. If IMG_URL is missing, message has
                        // already been replaced while imageURL and croogoURL keep their earlier
                        // values.
                        message = jObjResult.getString("message");
                        imageURL = jObjResult.getString("IMG_URL");
                        croogoURL = jObjResult.getString("CROOGO_DIR");

                    } else {

                        // A non-empty tokenError takes precedence; otherwise the top-level message
                        // read above is shown.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String message = jObject.getString("message");
                            String title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, title, tokenError);

                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }
}
