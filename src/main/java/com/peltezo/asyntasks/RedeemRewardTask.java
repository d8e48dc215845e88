/*
 * Sends a reward-redemption POST as soon as the object is built, keeps a loading dialog up until
 * the server replies, and then turns the reply into alerts and navigation. The constructor stores
 * the context, request parameters, fragment manager and redirect key, shows the dialog and
 * immediately calls ResponseTask, so creating the object is the whole call. A reply with
 * responseKey "1" and a message in result shows a blocking alert. Its OK button resets the cached
 * profile, starts a dashboard refresh and swaps the main frame to the store or community screen.
 * Other replies show a token-error or message alert, and network or parse failures close the
 * dialog.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.UserProfileModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.ui.fragment.MyCommunityFragment;
import com.peltezo.ui.fragment.StoreFragment;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemRewardTask {
    /**
     * Shown in the constructor before the request starts and dismissed on every reply path,
     * sometimes more than once on the same path.
     */
    public CustomProgressDialog mProgressDialog;
    /**
     * Used only inside the OK handler of the success alert, after the reply has arrived, to start
     * the dashboard task and replace R.id.frame.
     */
    public FragmentManager fragmentManager;
    private Context context;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;

    private String url;
    private String status = "";
    private String result;

    private String message = "";
    private String tokenError;
    private JSONObject jObject = null;

    /**
     * Compared case-insensitively with "store" when OK is tapped, so "Store" and "STORE" also lead
     * to the store screen. Any other non-null value, including "", leads to the community screen.
     * It must not be null, because equalsIgnoreCase is called on it.
     */
    private String reDirection;

    private NavigationActivity navigationActivity = new NavigationActivity();

    /**
     * The request is fired from inside the constructor, so the context must already be able to
     * show dialogs. When offline, the context must implement
     * ConnectivityReceiver.ConnectivityReceiverListener, or the cast in ResponseTask throws
     * ClassCastException.
     */
    public RedeemRewardTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, FragmentManager fragmentManager, String reDirection) {

        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.fragmentManager = fragmentManager;
        this.reDirection = reDirection;

        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        ResponseTask();
    }

    /**
     * Checks connectivity first. When offline, it closes the dialog and reports false to the
     * context's listener without sending anything. When online, it posts params and handles the
     * reply asynchronously through the listener below.
     */
    private void ResponseTask(){
        Log.e("RedeemRewardTask", "ResponseTask");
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
                mProgressDialog.dismiss();
                try {
                    // Error text that is not JSON is shown as a toast; a JSON error without
                    // "message" shows nothing.
                    jObject = new JSONObject(error);
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    } else {
                        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("Response????", response);

                Utils.isConnected(context);
                mProgressDialog.dismiss();
                result = response;
                try {
                    // getString on responseKey matches both the number 1 and the string "1",
                    // because org.json returns non-string values as their text. A missing key
                    // throws and lands in the catch, which only closes the dialog.
                    jObject = new JSONObject(result);
                    // optString leaves tokenError as "" when the key is absent, and the else
                    // branch treats "" as no token error.
                    tokenError = jObject.optString("tokenError");
                    if (jObject.getString("responseKey").equals("1")) {
                        JSONObject result = jObject.getJSONObject("result");
                        int success = result.optInt("success");
                        // Without a "message" in result, nothing is shown and no navigation
                        // happens, even though responseKey was "1".
                        if (result.has("message")) {
                            message = result.getString("message");
                            Log.e("RedeemReward params", "success : " + message);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(message);
                            // The alert is not cancelable, so OK is the only way to close it, and
                            // tapping OK always runs the refresh and the navigation below.
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // A newly constructed profile model replaces the
                                            // cached one before its userProfileData is handed to
                                            // the dashboard task, so the task does not start from
                                            // the profile cached before the redemption.
                                            SessionStores.USER_PROFILE = new UserProfileModel();
                                            String user_id = SessionStores.getUserId(context);
                                            String token = SessionStores.getUserToken(context);

                                            Dashboard fragment = new Dashboard();
                                            HashMap<String, String> dParams = new HashMap<>();
                                            dParams.put("userId", user_id);
                                            dParams.put("token", token);
                                            dParams.put("appVersion", Utils.versionName());

                                            // The dashboard task is started before the fragment
                                            // swap below, and both use the same fragmentManager
                                            // passed to the constructor.
                                            new DashBoardTask(context, SessionStores.USER_PROFILE.userProfileData(), fragment, dParams, "QuestionFragment", fragmentManager);

                                            if (reDirection.equalsIgnoreCase("store")){
                                                StoreFragment storeFragment = new StoreFragment();
                                                FragmentTransaction storeFragmentTransaction = fragmentManager.beginTransaction();
                                                // replace together with addToBackStack(null) lets
                                                // Back return to the screen that was shown before
                                                // the redemption.
                                                storeFragmentTransaction.replace(R.id.frame, storeFragment, null);
                                                storeFragmentTransaction.addToBackStack(null);
                                                storeFragmentTransaction.commit();
                                            }else{
                                                MyCommunityFragment myCommunityFragment = new MyCommunityFragment();
                                                FragmentTransaction myCommunityFragmentTransaction = fragmentManager.beginTransaction();
                                                myCommunityFragmentTransaction.replace(R.id.frame, myCommunityFragment, null);
                                                myCommunityFragmentTransaction.addToBackStack(null);
                                                myCommunityFragmentTransaction.commit();
                                            }
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();

                            Log.e("Alert", "message: " + message);
                        }
                    } else {
                        mProgressDialog.dismiss();
                        Log.e("RedeemReward Task", "inside Else : ");
                        // A non-empty tokenError takes priority over any message. For example,
                        // {"responseKey":"0","tokenError":"x","message":"m"} shows only the token
                        // alert, titled with R.string.alert_title.
                        if (!tokenError.equalsIgnoreCase("")) {
                            // optString gives "" when "message" is missing, so the token alert
                            // is shown all the same.
                            message = jObject.optString("message");
                            String title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, title, tokenError);
                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    // Any missing key or malformed body ends here: the dialog is closed and the
                    // user sees nothing else.
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
