/*
 * Saves a reward target with a POST as soon as the object is built. On success, it records an
 * analytics event, shows the server's title and message, and refreshes the dashboard when the user
 * taps OK. The constructor shows a loading dialog, stores its arguments and calls responseTask,
 * which checks connectivity, sends params and handles the reply asynchronously. A responseKey
 * other than 1 shows the token-error or message alert instead, and parse failures are only logged
 * after the dialog is closed.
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
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.UserProfileModel;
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

public class RewardTargetTask {

    private String TAG = getClass().getName();
    public CustomProgressDialog mProgressDialog;
    private Context context;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    /**
     * Held only to pass to DashBoardTask from the OK handler after a successful save.
     */
    private FragmentManager fragmentManager;

    private String url;
    private String status = "";
    private String result;

    private String message = "";
    private String tokenError;
    private JSONObject jObject = null;

    /**
     * The request leaves from inside the constructor. When offline, the context must implement
     * ConnectivityReceiver.ConnectivityReceiverListener, or the cast in responseTask throws
     * ClassCastException.
     */
    public RewardTargetTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, FragmentManager fragmentManager) {

        Log.e(TAG, "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.fragmentManager = fragmentManager;
        responseTask();
    }

    private void responseTask(){
        Log.e(TAG, "Start");

        boolean isConnected = ConnectivityReceiver.isConnected();
        if(!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }

        // The instance is not kept and the request goes through the static call below, so this
        // constructor call is the only place the URL from apiCallParams is passed on.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String error) {
                try {
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(error);
                    // Read before any check, so an error body without "message" throws and is
                    // shown as a toast.
                    String err = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, err);
                        }
                    } else {
                        Toast.makeText(context, err, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Reached for non-JSON bodies and for JSON without "message"; in both cases
                    // the raw error text is shown.
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("Response????", response);
                Utils.isConnected(context);
                result = response;
                try {
                    // The dialog closes before parsing, so it is gone even when a missing key
                    // aborts the rest of the handler.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");
                    // message and tokenError are required keys; a reply missing either one throws,
                    // is only logged, and shows the user nothing.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");
                    if (jObject.getInt("responseKey") == 1) {
                        JSONObject output = jObject.getJSONObject("result");
                        // success is required when responseKey is 1. Any value other than 1 ends
                        // the handler silently, with no alert and no dashboard refresh.
                        int success = output.getInt("success");
                        if (success == 1) {

                            // The event is tracked before msg and title are read, so it is
                            // recorded even if a missing msg or title then stops the dialog from
                            // showing. The same string resource is passed as the first two
                            // arguments, and the user name as the third.
                            MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_save_reward_event), context.getString(R.string.google_analytics_save_reward_event), SessionStores.getUserName(context));

                            // message is overwritten with result.msg, replacing the top-level
                            // message read earlier.
                            message = output.getString("msg");
                            String title = output.getString("title");

                            if (output.getInt("success") == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(message);
                                builder.setTitle(title);
                                // The alert is not cancelable, so the dashboard refresh below runs
                                // only when OK is tapped.
                                builder.setCancelable(false);
                                builder.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The dialog is closed first. Then the cached
                                                // profile is replaced by a new model, and a
                                                // DashBoardTask is started with the user's id, token
                                                // and app version, tagged "RewardTargetFragment".
                                                dialog.cancel();
                                                SessionStores.USER_PROFILE = new UserProfileModel();
                                                String user_id = SessionStores.getUserId(context);
                                                String token = SessionStores.getUserToken(context);
                                                Dashboard fragment = new Dashboard();
                                                HashMap<String, String> dParams = new HashMap<>();
                                                dParams.put("userId", user_id);
                                                dParams.put("token", token);
                                                dParams.put("appVersion", Utils.versionName());

                                                Log.e(TAG, "DashboardParams: " + dParams.toString());
                                                new DashBoardTask(context, SessionStores.USER_PROFILE.userProfileData(), fragment, dParams, "RewardTargetFragment", fragmentManager);
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.show();
                                // getButton returns null until the dialog has been shown, so the
                                // OK button can only be styled after show().
                                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setBackgroundColor(Color.TRANSPARENT);
                                b.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                alert.show();
                            }
                        }
                    } else {
                        // A non-empty tokenError wins over message. This path relies on the
                        // dismissal at the top of the try and does not dismiss again.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, title, tokenError);
                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, message);
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged. The dialog is already closed, and no alert or
                    // dashboard refresh follows.
                    e.printStackTrace();
                }
            }
        });
    }
}
