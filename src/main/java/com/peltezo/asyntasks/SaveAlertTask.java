/*
 * Posts the given params to the server as soon as the object is constructed, and shows a progress
 * dialog until a reply or an error arrives. The constructor stores the context, fragment manager
 * and params, then calls responseTask. responseTask either stops when the device is offline or
 * registers a listener whose onError and onResponse act on the server's JSON. A reply with
 * responseKey 1 and result.success 1 logs an analytics event chosen by the "save" param and shows
 * a non-cancelable dialog whose OK button swaps in the Dashboard fragment. Other replies show a
 * token-error alert or a message alert.
 */
package com.peltezo.asyntasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.MyApplication;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveAlertTask {
    private String TAG = this.getClass().getName();
    private ApiCallParams apiCallParams;
    private String url, status = "", message = "", result, tokenError;
    private JSONObject jObject = null;
    public CustomProgressDialog mProgressDialog;
    private HashMap<String, String> params;
    private Context context;
    private FragmentManager fragmentManager;

    public SaveAlertTask(Context context, ApiCallParams apiCallParams, FragmentManager supportFragmentManager, HashMap<String, String> params) {
        Log.e(TAG, "Constructor");
        // The dialog is shown before the request starts, and each exit path in responseTask and in
        // both callbacks dismisses it.
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.fragmentManager = supportFragmentManager;
        this.params = params;
        // Creating the object is enough to fire the request, so callers call nothing else. The
        // fields above are set first because the callbacks read them later.
        responseTask();
    }


    private void responseTask() {
        Log.e(TAG, "Start");
        boolean isConnected = ConnectivityReceiver.isConnected();
        // When offline, the request is skipped and the context is told about the lost connection.
        // The context passed in must therefore implement ConnectivityReceiverListener, or this
        // cast throws ClassCastException.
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
                    mProgressDialog.dismiss();
                    // The error body must be a JSON object with a "message" key. Otherwise
                    // getString throws, and the catch dismisses the dialog and shows the text as
                    // a toast.
                    jObject = new JSONObject(message);
                    String messageForValidation = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, messageForValidation);

                        }
                    } else {
                        Toast.makeText(context, messageForValidation, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    // The raw error text is shown when it is not JSON or has no "message" key.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("Response????", response);
                Utils.isConnected(context);
                result = response;
                try {
                    // Dismissing before parsing closes the dialog even when the body is malformed
                    // and the catch below only prints the stack trace.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");
                    // tokenError, message and responseKey are all required at the top level. If
                    // any one is missing, getString or getInt throws and the user sees nothing.
                    tokenError = jObject.getString("tokenError");
                    message = jObject.getString("message");
                    int responseKey = jObject.getInt("responseKey");
                    // A responseKey other than 1 matches no branch, so such a reply shows nothing.
                    // Inside this branch, result.success picks between the confirmation dialog and
                    // the error alerts.
                    if (responseKey == 1) {
                        JSONObject jsonObjectResult = jObject.getJSONObject("result");
                        int success = jsonObjectResult.getInt("success");
                        if (success == 1) {
                            // params must hold a "save" entry. "1" logs the target-usage save
                            // event, "0" logs the cancel value, and any other value logs nothing,
                            // but the dialog is shown either way.
                            if (params.get("save").equalsIgnoreCase("1")) {
                                MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_set_target_usage_event),
                                        context.getString(R.string.google_analytics_target_usage_save),
                                        SessionStores.getUserName(context)
                                );
                            } else if (params.get("save").equalsIgnoreCase("0")) {
                                MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_set_target_usage_event),
                                        context.getString(R.string.google_analytics_cancel_value),
                                        SessionStores.getUserName(context)
                                );
                            }
                            // message is overwritten with result.msg, so the dialog shows the
                            // inner text rather than the top-level message.
                            message = jsonObjectResult.getString("msg");
                            String title = jsonObjectResult.getString("title");
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            // Not cancelable, so the OK button is the only way to close the
                            // dialog, and it always leads to the Dashboard.
                            builder.setCancelable(false);

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Dashboard dashboard = new Dashboard();
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.replace(R.id.frame, dashboard);
                                    // The back-stack entry lets Back return to the fragment that
                                    // was in R.id.frame before the Dashboard replaced it.
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    dialog.cancel();
                                }

                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                            // The positive button exists only once the dialog has been shown, so
                            // it is restyled after show().
                            Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setBackgroundColor(Color.TRANSPARENT);
                            b.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            alert.show();
                        } else {
                            // With success other than 1, a non-empty tokenError takes priority and
                            // gets its own titled alert. Otherwise the top-level message is shown
                            // if present.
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
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
