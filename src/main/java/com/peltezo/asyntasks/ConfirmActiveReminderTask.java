/*
 * Sends a POST request the moment it is constructed, keeps a loading dialog up until the server
 * answers, and turns the answer into an alert. The constructor stores its arguments and calls
 * ResponseTask. ResponseTask stops early when the device is offline, and otherwise hands params to
 * ServerResponse together with a listener. On success the listener shows the server message in a
 * dialog. That dialog's OK button resets the cached user profile and starts a DashBoardTask with
 * the stored user id and token, but only when result.success is "1". Error text is shown as an
 * alert when it is JSON with a message, or as a toast when it is not JSON.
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
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No method needs calling after construction: creating an instance is what starts the request, so
 * each new instance sends one more request.
 */
public class ConfirmActiveReminderTask {

    private String url;
    private Context context;
    /**
     * Public, and shown by the constructor before any network check, so the offline path and both
     * callbacks close it themselves.
     */
    public CustomProgressDialog mProgressDialog;
    private String result;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private FragmentManager fragmentManager;

    /**
     * context must also implement ConnectivityReceiver.ConnectivityReceiverListener, because the
     * offline path casts it to that type. fragmentManager is only forwarded to DashBoardTask.
     */
    public ConfirmActiveReminderTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> jsonParams, FragmentManager fragmentManager) {
        Log.e(TAG, "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = jsonParams;
        this.fragmentManager = fragmentManager;

        ResponseTask();
    }

    /**
     * Field initializers run before the constructor body in Java, so TAG is already set when the
     * constructor logs, even though it is declared below it.
     */
    private String TAG = this.getClass().getSimpleName();

    private JSONObject jObject = null;
    private String status = "", message = "";

    private void ResponseTask() {

        Log.e(TAG, "ResponseTask");
        //check internet connection
        boolean isConnected = ConnectivityReceiver.isConnected();
        // When offline, the dialog is closed and the host is told through its listener instead of
        // sending anything, so neither callback below runs.
        if (isConnected == false) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }

        // The endpoint comes from apiCallParams, not from the url field, and params is passed
        // along unchanged with the POST request type.
        ServerResponse server = new ServerResponse(apiCallParams.getUrl());
        server.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();

                    // The error text has to be JSON. Anything else lands in the catch, which
                    // dismisses the dialog and shows the text as a toast.
                    jObject = new JSONObject(message);

                    if (jObject != null) {
                        // JSON without a message key shows nothing, because the dialog has already
                        // been dismissed above.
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
                Log.e(TAG, response);
                result = response;
                try {
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);

                    Log.e(TAG, "Response : " + response);
                    // getString throws when message is absent, and the catch below only prints the
                    // stack, so such a reply closes the loading dialog and shows nothing.
                    message = jObject.getString("message");
                    // A reply without a result object shows no dialog at all.
                    if (jObject.has("result")) {
                        JSONObject resultObject = jObject.getJSONObject("result");

                        // Kept final so the click listener can read it. It is compared to "1"
                        // ignoring case, so any other value, for example "0", makes OK simply
                        // close the dialog.
                        final String success = resultObject.getString("success");

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(message);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (success.equalsIgnoreCase("1")) {
                                            // The cached profile is replaced with a new empty
                                            // model, and that model's userProfileData() is what
                                            // DashBoardTask receives.
                                            SessionStores.USER_PROFILE = new UserProfileModel();
                                            String userId = SessionStores.getUserId(context);
                                            String userToken = SessionStores.getUserToken(context);
                                            Dashboard fragment = new Dashboard();
                                            HashMap<String, String> uerParams = new HashMap<String, String>();
                                            uerParams.put("userId", userId);
                                            uerParams.put("token", userToken);


                                            uerParams.put("appVersion", Utils.versionName());

                                            // The string tells DashBoardTask which screen called
                                            // it. The instance is not kept; only its constructor
                                            // is called.
                                            new DashBoardTask(context, SessionStores.USER_PROFILE.userProfileData(), fragment, uerParams, "ConfirmActiveReminder", fragmentManager);

                                        }
                                    }
                                }
                        );

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        // Buttons are looked up only after show(), since AlertDialog creates them
                        // when it is first shown. BUTTON1 is the older constant for the positive
                        // button.
                        Button btn = alertDialog.getButton(DialogInterface.BUTTON1);
                        btn.setBackgroundColor(Color.TRANSPARENT);
                        btn.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                        alertDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
