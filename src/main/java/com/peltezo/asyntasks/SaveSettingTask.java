/*
 * Constructing the task shows a loading dialog, checks connectivity and POSTs the settings params
 * to the URL from apiCallParams. A reply with responseKey 1 records an analytics event. If
 * result.UserProfileSave is "1", it then shows a non-cancelable alert with the top-level message.
 * Pressing OK on that alert resets the cached user profile, starts a DashBoardTask with userId,
 * token and appVersion, and replaces R.id.frame with a new SettingsFragment on the back stack. All
 * other outcomes show the token-error alert when tokenError is non-empty, or else the server
 * message. fragmentManager is used only later, inside the OK handler, so it must still be usable
 * when the user taps OK.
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
import com.peltezo.models.UserProfileModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.MyApplication;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.ui.fragment.SettingsFragment;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *************************************************************************************
 * this class is use for show response from Server methods like get and post request
 * used params like url,context,fragmentmanger,apiCallParams
 * <p/>
 * **************************************************************************************
 */
public class SaveSettingTask {
    /**
     * Uses the fully qualified class name, unlike the simple names used as tags in the other
     * tasks.
     */
    private String TAG = this.getClass().getName();
    private String result;
    private String url;
    private Context context;
    private String status = "";
    private String message = "";
    private ApiCallParams apiCallParams;
    private JSONObject jObject = null;
    /**
     * Kept until the OK click, where it is used to start DashBoardTask and to replace the visible
     * fragment.
     */
    private FragmentManager fragmentManager;
    private HashMap<String, String> params;
    public CustomProgressDialog mProgressDialog;
    private String tokenError;

    //CONSTRUCTOR
    public SaveSettingTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, FragmentManager fragmentManager) {
        Log.e(TAG, "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.fragmentManager = fragmentManager;
        this.params = params;

        responseTask();
    }

    /**
     * this method is use for call get response task to server
     */
    private void responseTask() {
        Log.e(TAG, "Start");

        // The context must implement ConnectivityReceiverListener, or the cast below throws
        // ClassCastException when the device is offline.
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
                    // Text that is not JSON throws here; the catch closes the dialog and shows the
                    // raw text as a toast.
                    jObject = new JSONObject(message);
                    // "message" is read before the has() check. An error body without it throws
                    // JSONException, and the catch closes the dialog and shows it as a toast.
                    String errorMsg = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, errorMsg);
                        }
                    } else {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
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
                Utils.isConnected(context);
                result = response;
                try {
                    // Dismissed before any parsing, so the dialog also closes when a required key
                    // is missing and the catch only prints a trace.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");

                    // "message", "tokenError" and "responseKey" are all required even on success;
                    // if any is missing, the catch is reached and no alert is shown.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");

                    int responseKey = jObject.getInt("responseKey");
                    if (responseKey == 1) {
                        Log.e(TAG, "inside If : ");
                        // A missing "result" object or a missing "UserProfileSave" key aborts the
                        // handler before the analytics event is recorded.
                        JSONObject jObjResult = jObject.getJSONObject("result");

                        /**
                         * We are using OK button click event to replace the fragment,hence we are
                         * storing successfully save information in string data type
                         */
                        String userProfileSave = jObjResult.getString("UserProfileSave");

                        /** GA - Settings save event */
                        MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_settings_save_event), context.getString(R.string.google_analytics_settings_save_event), SessionStores.getUserName(context));

                        // Compared case-insensitively as text, so "1" matches and "0", "" or
                        // "true" go to the else branch.
                        if (userProfileSave.equalsIgnoreCase("1")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            // Shows the top-level "message", not a field inside "result".
                            alertDialogBuilder.setMessage(message);
                            // Back presses and outside taps cannot close the dialog, so it can
                            // only be closed with OK, which runs the navigation below.
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // A fresh UserProfileModel replaces the cached one,
                                            // and DashBoardTask is handed the profile data of this
                                            // new model.
                                            SessionStores.USER_PROFILE = new UserProfileModel();
                                            String userId = SessionStores.getUserId(context);
                                            String token = SessionStores.getUserToken(context);
                                            String versionName = Utils.versionName();

                                            Dashboard dashBoard = new Dashboard();

                                            // The dashboard request sends the stored session
                                            // values as userId and token, plus the app version as
                                            // appVersion.
                                            HashMap<String, String> dashboardParams = new HashMap<String, String>();
                                            dashboardParams.put("userId", userId);
                                            dashboardParams.put("token", token);
                                            dashboardParams.put("appVersion", versionName);

                                            // "SettingsFragment" is passed as the caller label
                                            // together with the same fragmentManager; what
                                            // DashBoardTask does with its reply is decided inside
                                            // that class.
                                            new DashBoardTask(context, SessionStores.USER_PROFILE.userProfileData(), dashBoard, dashboardParams, "SettingsFragment", fragmentManager);

                                            // Replaces whatever is in R.id.frame with a new
                                            // SettingsFragment; addToBackStack(null) lets Back
                                            // return to the previous fragment.
                                            SettingsFragment settingsFragment = new SettingsFragment();
                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            transaction.replace(R.id.frame, settingsFragment);
                                            transaction.addToBackStack(null);
                                            transaction.commit();
                                            dialog.cancel();
                                        }

                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            // AlertDialog creates its buttons only when it is shown, so getButton
                            // must come after show() or it returns null and the styling lines
                            // throw.
                            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            nbutton.setBackgroundColor(Color.TRANSPARENT);

                            nbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            alertDialog.show();
                        } else {
                            // The save was not applied: a non-empty tokenError takes precedence,
                            // otherwise the top-level message is shown when the key exists.
                            if (!tokenError.equalsIgnoreCase("")) {
                                String message = jObject.getString("message");
                                String title = context.getString(R.string.alert_title);
                                Utils2.showTokenErrorAlert(context, title, tokenError);

                            } else if (jObject.has("message")) {
                                Utils.showAlert(context, message);
                            }
                        }
                        Log.e(TAG, "Result : ");
                    } else {
                        // Any responseKey other than 1 ends up here, with the same precedence of
                        // token error over message.
                        mProgressDialog.dismiss();
                        if (!tokenError.equalsIgnoreCase("")) {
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
