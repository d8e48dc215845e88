/*
 * Posts a multifamily form as soon as the object is constructed, and reports the server's verdict.
 * The constructor stores the context, params and IProgram listener, then calls responseTask.
 * responseTask stops when offline, or sends the request with a listener for the reply. A reply
 * with responseKey 1 shows a non-cancelable dialog holding result.messageText, and its OK button
 * hands the full raw reply to programListener.reloadMultifamily. Other replies show a token-error
 * or message alert.
 */
package com.peltezo.asyntasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IProgram;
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

public class SaveMultiFamilyFormTask {
    private String TAG = this.getClass().getSimpleName();
    private ApiCallParams apiCallParams;
    private String url, status = "", message = "", result, tokenError,language;
    private JSONObject jObject = null;
    public CustomProgressDialog mProgressDialog;
    private HashMap<String, String> params;
    private Context context;
    private FragmentManager fragmentManager;
    IProgram programListener;
    private  String imageURL,croogoURL;

    public SaveMultiFamilyFormTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, IProgram programListener, FragmentManager fragmentManager) {
        // The dialog is shown before the request, and the offline path and both callbacks each
        // dismiss it.
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.fragmentManager = fragmentManager;
        this.params = params;
        this.programListener = programListener;
        // Construction fires the request, after every field the callbacks read has been set.
        responseTask();
    }


    private void responseTask() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        // The context must implement ConnectivityReceiverListener for this offline notification,
        // or the cast throws ClassCastException.
        if (!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }
        // The new instance is not kept, and apiCallParams' URL is handed over only here, since the
        // static call below is not given it.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    // Parsing happens before dismissal, so a non-JSON error body is dismissed and
                    // shown as a toast in the catch. A JSON body without "message" shows nothing
                    // at all.
                    jObject = new JSONObject(message);
                    mProgressDialog.dismiss();
                    if (jObject != null) {
                        if (jObject.has("message")) {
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

            // response is final so that the OK listener below can capture it and pass the
            // untouched reply string on.
            @Override
            public void onResponse(final String response) {
                Utils.isConnected(context);
                try {
                    // Dismissing before parsing closes the dialog even when the reply is
                    // malformed.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(response);
                    Log.e(TAG, "inside TRY : ");

                    // message and tokenError are required. If either is missing, the catch only
                    // prints the stack trace.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");
                    // This event is logged for every reply that gets past the two reads above,
                    // before responseKey is checked.
                    MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_multifamily_form_submit_event_successfully),
                            context.getString(R.string.google_analytics_multifamily_form_submit_event_successfully) ,
                            SessionStores.getUserName( context )
                    );
                    int responseKey = jObject.getInt("responseKey");

                    if (responseKey == 1) {
                        // result must carry messageText, save, type and title, or getString throws
                        // and no dialog appears. Only messageText is displayed.
                        JSONObject jObjectResult = jObject.getJSONObject("result");

                        String messageText = jObjectResult.getString("messageText");
                        String save = jObjectResult.getString("save");
                        String type = jObjectResult.getString("type");
                        String title = jObjectResult.getString("title");

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setMessage(messageText);
                        builder.setCancelable(false);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                programListener.reloadMultifamily(response);

                                dialog.cancel();
                            }

                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                        // The positive button exists only after show(), so it is restyled there.
                        Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setBackgroundColor(Color.TRANSPARENT);
                        b.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        alert.show();
                    } else {
                        // A non-empty tokenError takes priority over the plain message alert.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String titleForDialog = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, titleForDialog, tokenError);

                        } else {
                            if (jObject != null) {
                                if (jObject.has("message")) {
                                    Utils.showAlert(context, message);

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
