/*
 * Fetches the user's settings with a POST as soon as it is constructed and pushes the parsed
 * values to an ISettings listener and to SessionStores. responseTask checks connectivity and then
 * sends params through ServerResponse. The callback dismisses the loading dialog and highlights a
 * side-menu entry through the context. On responseKey 1 it passes the raw reply to updateAllData
 * and may report version-check flags. When UserDetails is present, it stores a SettingModel in
 * SessionStores and then calls updateUserData. Other replies show a token-error alert or the
 * server message.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.interfaces.ISettings;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.SettingModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.utils.AbstractClass;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingTask extends AbstractClass {
    private Context context;
    private String url;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private String TAG = getClass().getName();
    private String result;
    private String message;
    private String tokenError;
    private String status = "";
    private JSONObject jObject = null;
    /**
     * Receives the raw reply first, then the optional version-check flags, and finally a notice
     * that SETTINGS_DATA has been replaced.
     */
    private ISettings mListener;
    public CustomProgressDialog mProgressDialog;
    private INavigationActivity iNavigationActivity;
    private FragmentManager fragmentManager;


    /**
     * The request is sent from inside the constructor once the loading dialog is up and every
     * field is assigned.
     */
    public SettingTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, ISettings settingsMListener, FragmentManager fragmentManager) {

        message = "";
        Log.e(TAG, "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.fragmentManager = fragmentManager;
        this.params = params;

        this.mListener = settingsMListener;
        responseTask();

    }

    private void responseTask() {

        Log.e(TAG, "Start");
        boolean connected = ConnectivityReceiver.isConnected();
        // When offline, the dialog is dismissed and the context is cast to
        // ConnectivityReceiverListener, so the context must implement that interface.
        if (!connected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(connected);
            return;
        }


        ServerResponse response = new ServerResponse(apiCallParams.getUrl());
        response.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {

            @Override
            public void onError(String message) {
                try {

                    mProgressDialog.dismiss();

                    // The error body is parsed as JSON. A non-JSON body or a missing message key
                    // throws here, and the catch then shows the raw text as a long toast.
                    jObject = new JSONObject(message);
                    String message1 = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {

                            Utils.showAlert(context, message1);
                        }
                    } else {
                        Toast.makeText(context, message1, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onResponse(String result) {
                Log.e("Response????", result);
                Utils.isConnected(context);
                SettingTask.this.result = result;

                try {
                    // The context is cast to INavigationActivity and the menu is highlighted
                    // before the reply is parsed. This means the highlight happens even when the
                    // reply is not valid JSON.
                    mProgressDialog.dismiss();
                    iNavigationActivity = (INavigationActivity) context;
                    iNavigationActivity.highlightSlidingMenu(7,-1);
                    jObject = new JSONObject(SettingTask.this.result);
                    Log.e(TAG, "inside TRY : ");

                    message = jObject.getString("message");
                    // tokenError must be present in every reply, or getString throws and the catch
                    // only logs it.
                    tokenError = jObject.getString("tokenError");

                    if (jObject.getInt("responseKey") == 1) {
                        Log.e(TAG, "inside If : ");
                        // updateAllData gets the whole raw reply before the nested fields are
                        // read, so it still runs if a later getJSONObject throws.
                        mListener.updateAllData(result);


                        JSONObject jsonResult = jObject.getJSONObject("result");
                        // Both UserProfile and versionCheck must exist in result. A missing one
                        // throws and skips the UserDetails step below.
                        jsonResult.getJSONObject("UserProfile");

                        JSONObject versionCheckObject = jsonResult.getJSONObject("versionCheck");
                        // Version flags are reported only when SessionStores.isVersionChecked is
                        // set and versionCheck holds a result object. Inside that object, msg,
                        // forceUpgrade and recommendUpgrade are all required.
                        if(SessionStores.isVersionChecked){
                            if(versionCheckObject.has("result")) {
                                versionCheckObject = versionCheckObject.getJSONObject("result");
                                String versionCheckMsg = versionCheckObject.getString("msg");
                                boolean forceUpgrade = versionCheckObject.getBoolean("forceUpgrade");

                                boolean recommendedUpgrade = versionCheckObject.getBoolean("recommendUpgrade");

                                mListener.versionCheck(forceUpgrade,recommendedUpgrade,versionCheckMsg);
                            }
                        }

                        if (jsonResult.has("UserDetails")) {
                            JSONObject userDetails = jsonResult.getJSONObject("UserDetails");

                            String address = userDetails.getString("address");
                            String state = userDetails.getString("state");
                            String city = userDetails.getString("city");

                            String name = userDetails.getString("user_name");
                            String email = userDetails.getString("email");
                            String phone = userDetails.getString("phone");
                            String display_preference = userDetails.getString("display_preference");
                            String language = userDetails.getString("language");

                            String smsnotification = userDetails.getString("smsnotification");
                            String emailnotification = userDetails.getString("emailnotification");
                            String pushnotification = userDetails.getString("pushnotification");

                            // The parts are joined with commas in the order address, city, state.
                            // For example, "A", "B" and "C" give "A, B, C".
                            String fullAddress = address + ", " + city + ", " + state;


                            // SETTINGS_DATA is replaced as a whole before updateUserData runs, so
                            // the listener reads the new values.
                            SessionStores.SETTINGS_DATA = new SettingModel(name, email, phone, display_preference, language, smsnotification, emailnotification, pushnotification, fullAddress);
                            mListener.updateUserData();
                        }

                    } else {

                        // A non-empty tokenError takes priority and is shown with the app's alert
                        // title; otherwise the message alert is shown.
                        if (!tokenError.equalsIgnoreCase("")) {

                            String alert_title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, alert_title, tokenError);

                        } else if (jObject.has("message")) {

                            Utils.showAlert(context, message);

                        }


                    }

                } catch (JSONException e) {
                    // Parse failures are only logged; the dialog was dismissed at the start of the
                    // try block.
                    e.printStackTrace();
                }

            }
        });

    }


}
