/*
 * Runs one usage request as soon as the object is built: the constructor shows a progress dialog,
 * stores its arguments and calls responsetask, which checks connectivity and posts params through
 * ServerResponse to the URL in apiCallParams. The response callback parses the JSON reply and
 * pushes each section it finds (the raw reply, the usage summary, today's chart, and the breakdown
 * with its headers) to the IMyUsage listener, using parsing helpers inherited from
 * MyUsageJsonFormat. Transport errors and non-success replies become alerts or toasts. The
 * jObject, tokenError, imageURL and croogoURL fields are overwritten from the latest reply.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IMyUsage;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.UsageBreakdownModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.fragment.MyUsage;
import com.peltezo.utils.Constants;
import com.peltezo.utils.MyUsageJsonFormat;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Handles the server call, the response and its parsing for the MyUsage fragment
 */
public class MyUsageTask extends MyUsageJsonFormat {

    private final String TAG = "MyUsageTask";
    /**
     * Created in the constructor before the request starts, so it is already on screen when the
     * offline, error or response path dismisses it.
     */
    public CustomProgressDialog mProgressDialog;
    private Context context;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private String language;
    private String imageURL;
    private String croogoURL;
    /**
     * Holds the most recently parsed body, whether it came from an error or from a response.
     */
    private JSONObject jObject = null;
    FragmentManager fragmentManager;
    /**
     * The MyUsage fragment given to the constructor, kept as the listener that receives every
     * parsed section.
     */
    IMyUsage iMyUsage;
    /**
     * Read from each response; on a failed reply a non-empty value selects the token error alert
     * over the plain message alert.
     */
    private String tokenError;

    /**
     * Creating the object is enough to send the request, because the constructor ends by calling
     * responsetask. The dialog is shown first so that it exists before any path dismisses it. The
     * context must implement ConnectivityReceiverListener, since the offline path casts it.
     */
    public MyUsageTask(Context context, MyUsage myUsage, ApiCallParams apiCallParams, HashMap<String, String> params, String language, FragmentManager fragmentManager) {
        mProgressDialog = CustomProgressDialog.show(context,
                Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.iMyUsage = myUsage;
        this.language = language;
        this.fragmentManager = fragmentManager;
        responsetask();
    }

    /*
    * Sends the usage request and handles the server response
     */

    private void responsetask() {
        Log.e(TAG, "start");
        boolean isConnected = ConnectivityReceiver.isConnected();
        // When offline, the dialog is dismissed and the host is told about the lost connection,
        // and no request is sent.
        if (!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }
        // The instance is not kept; it is built with the target URL just before the static
        // getJSONObjectfromURL call sends params as a POST.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {

            // Handle the error
            @Override
            public void onError(String message) {

                // The error text is parsed as JSON, and a body with a message key shows that
                // message in an alert; a body without one shows nothing. Text that is not JSON
                // throws JSONException and is shown raw in a long toast instead.
                try {
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(message);
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    } else {
                        // Show Server Connectivity Alert or Message.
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
                Log.e(TAG, "MYUsage Response" + response);

                Utils.isConnected(context);
                mProgressDialog.dismiss();
                try {
                    jObject = new JSONObject(response);
                    // getString throws when tokenError is missing, so such a reply falls into the
                    // catch below with no alert, even on success.
                    tokenError = jObject.getString("tokenError");
                    // A responseKey of 1 marks success; any other value goes to the alerts in the
                    // else branch.
                    if (jObject.getInt("responseKey") == 1) {
                        JSONObject resultObject = jObject.getJSONObject("result");
                        Log.e(TAG, "MYUsage Result" + resultObject.toString());
                        imageURL = resultObject.getString("IMG_URL");
                        croogoURL = resultObject.getString("CROOGO_DIR");

                        // The result must contain versionCheck, otherwise getJSONObject throws and
                        // every listener update below is skipped.
                        JSONObject versionCheck = resultObject.getJSONObject("versionCheck");
                        if (SessionStores.isVersionChecked) {
                            if (versionCheck.has("result")) {
                                JSONObject versionResult = versionCheck.getJSONObject("result");
                                versionResult.getString("msg");
                                versionResult.getBoolean("forceUpgrade");
                                versionResult.getBoolean("recommendUpgrade");

                            }
                        }
                        // Show the login credit alert when the login was credited
                        if (resultObject.has("siteVisitImplement")) {
                            JSONObject siteVisitImplement = resultObject.getJSONObject("siteVisitImplement");
                            if (siteVisitImplement != null) {
                                // getInt throws if login_credited is absent or not numeric. Only
                                // the value 1 shows the login alert, built from the title, message
                                // and image name in the same object plus the two base values read
                                // above.
                                Integer loginCredited = siteVisitImplement.getInt("login_credited");
                                if (loginCredited != null) {
                                    if (loginCredited == 1) {
                                        String loginTitle = siteVisitImplement.getString("login_title");
                                        String loginMsg = siteVisitImplement.getString("login_msg");
                                        String img = siteVisitImplement.getString("img");
                                        Utils2.showLoginAlert(context, loginTitle, loginMsg, img, imageURL, croogoURL);
                                    } else if (loginCredited == 0) {
                                    }
                                }
                            }
                        }
                        // The whole raw reply reaches the listener before any section update and
                        // before the reset password check.
                        iMyUsage.updateAllData(response);
                        //check for reset password status
                        checkResetPasswordStatus(context, resultObject, fragmentManager);
                        // Each section is optional; a missing key only leaves that part of the
                        // fragment without an update.
                        if (resultObject.has("UsageSummary")) {
                            JSONObject usageSummaryJsonObject = resultObject.getJSONObject("UsageSummary");
                            iMyUsage.updateUsageSummary(getUsageSummaryModel(usageSummaryJsonObject));
                        }
                        if (resultObject.has("UsageResponse")) {
                            JSONObject usageTodayChartJsonObject = resultObject.getJSONObject("UsageResponse");
                            Log.e("Usage response", usageTodayChartJsonObject.toString());
                            iMyUsage.updateUsageTodayGraph(getUsageTodayChartModel(usageTodayChartJsonObject));
                        }
                        if (resultObject.has("UsageBreakdown")) {
                            JSONArray usageBreakdownJsonArray = resultObject.getJSONArray("UsageBreakdown");
                            ArrayList<UsageBreakdownModel> usageBreakdownTitleModels = new ArrayList<>();
                            Log.e(TAG, "usageBreakdownJsonArray: " + usageBreakdownJsonArray.length());
                            if (resultObject.has("UsageBreakdownHeaders")) {
                                JSONArray usageBreakdownDetailsJsonArray = resultObject.getJSONArray("UsageBreakdownHeaders");
                                // Every pass reads the same positions 0 to 3 of the header array
                                // as the weekly, actual, target and donation titles. The list gets
                                // one model per header entry, so four headers give four models. An
                                // array shorter than four throws JSONException.
                                for (int i = 0; i < usageBreakdownDetailsJsonArray.length(); i++) {
                                    UsageBreakdownModel model = new UsageBreakdownModel();
                                    model.setWeeklyTitle(usageBreakdownDetailsJsonArray.getString(0));
                                    model.setActualTitle(usageBreakdownDetailsJsonArray.getString(1));
                                    model.setTargetTitle(usageBreakdownDetailsJsonArray.getString(2));
                                    model.setDonationTitle(usageBreakdownDetailsJsonArray.getString(3));
                                    usageBreakdownTitleModels.add(model);
                                }
                            }
                            // The rows are parsed with the language from SessionStores, not the
                            // language field. The title list is passed even when no headers came,
                            // and is then empty.
                            iMyUsage.updateUsageBreakdown(getUsageSummaryArray(usageBreakdownJsonArray, SessionStores.getLanguage(context)), usageBreakdownTitleModels);
                        }
                    } else {
                        // A non-empty tokenError takes priority, giving the token alert titled
                        // with R.string.alert_title; otherwise the reply's message is shown if the
                        // key exists.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String message = jObject.optString("message");
                            String tokenErrorTitle = context.getString(R.string.alert_title);

                            Utils2.showTokenErrorAlert(context, tokenErrorTitle, tokenError);
                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. The dialog is already gone, and listener
                    // calls made before the failing read stay in effect.
                    e.printStackTrace();
                }
            }
        });
    }

}
