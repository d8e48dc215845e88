/*
 * Posts an upgrade query and converts the reply into UpgradeModel rows for an IUpgrade listener.
 * The constructor shows a loading dialog and sends the request immediately, and the callback
 * dismisses that dialog before parsing. A successful reply is walked from
 * result.handbook_upgrades.Upgrades into a list. A one-time version check, guarded by the static
 * SessionStores.isVersionChecked flag, may also be read. Both the raw reply and the list are then
 * handed to the listener. Any missing or mistyped key during that walk sends the reply to the
 * catch, so a bad reply never reaches the listener. Failures show a token-error alert or the
 * server message.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IUpgrade;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.UpgradeModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.utils.AbstractClass;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeTask extends AbstractClass {
    public static String categoryInfo;
    public static String handbookCategory;
    public CustomProgressDialog mProgressDialog;
    private FragmentManager fragmentManager;
    private String result;
    private String tokenError;
    private Context context;
    private IUpgrade mListener;
    private String url;
    private String TAG = "UpgradeTask";
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private String status = "";
    private String message = "";
    private JSONObject jObject = null;
    public UpgradeTask(Context context, ApiCallParams apiCallParams,
                       HashMap<String, String> params, IUpgrade upgradeListener, FragmentManager fragmentManager) {

        Log.e(TAG, "Constructor");
        // Shown before the fields are set. Every callback path and the offline branch dismiss it.
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.mListener = upgradeListener;
        this.fragmentManager = fragmentManager;
        responseTask();
    }

    private void responseTask() {
        Log.e(TAG, "Start");

        boolean connected = ConnectivityReceiver.isConnected();
        // Offline: no request is sent. The context must implement ConnectivityReceiverListener, or
        // the cast throws.
        if (!connected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context)
                    .onNetworkConnectionChanged(connected);
            return;
        }

        new ServerResponse(apiCallParams.getUrl());

        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();
                    // onError expects a JSON body with a message key. Anything else lands in the
                    // catch, which clears the dialog and shows the text as a toast.
                    jObject = new JSONObject(message);

                    // The error body must be JSON and carry a message key. Otherwise the catch
                    // shows the raw text.
                    String message_check = jObject.getString("message");

                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, message_check);
                        }
                    } else {
                        Toast.makeText(context, message_check, Toast.LENGTH_LONG).show();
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

                ArrayList<JSONObject> upgradeJsonList = new ArrayList<JSONObject>();
                // Stays empty when handbook_upgrades has no Upgrades key, so the listener then
                // receives an empty list.
                ArrayList<UpgradeModel> upgradeArrayList = new ArrayList<UpgradeModel>();
                JSONArray upgradesJsonArray = new JSONArray();
                JSONObject upgradesJsonObject = new JSONObject();


                try {
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");

                    // message and tokenError are both required on every reply. A missing one sends
                    // even a successful reply to the catch with no alert.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");
                    // Read as an int. A missing or non-numeric responseKey ends in the catch.
                    if (jObject.getInt("responseKey") == 1) {
                        Boolean forceupgrade, recommendupgrade;

                        Log.e(TAG, "inside If : ");
                        JSONObject resultObject = jObject.getJSONObject("result");

                        Log.e(TAG, "Result : ");
                        // On success, handbook_upgrades and versionCheck must both be objects,
                        // even when no version check is pending. Otherwise nothing reaches the
                        // listener.
                        upgradesJsonObject = resultObject.getJSONObject("handbook_upgrades");
                        upgradeArrayList = new ArrayList<>();
                        JSONObject versionCheckObject = resultObject.getJSONObject("versionCheck");
                        // Runs only while the static flag is set and versionCheck carries a
                        // result. The flag is cleared before the keys are read, so it stays
                        // cleared even if a read below throws.
                        if (SessionStores.isVersionChecked && versionCheckObject.has("result")) {
                            SessionStores.isVersionChecked = false;
                            versionCheckObject = versionCheckObject.getJSONObject("result");
                            // msg, forceUpgrade and recommendUpgrade must all be present. A
                            // missing one aborts the whole reply before any listener call.
                            String msg = versionCheckObject.getString("msg");
                            forceupgrade = versionCheckObject.getBoolean("forceUpgrade");
                            recommendupgrade = versionCheckObject.getBoolean("recommendUpgrade");


                        }


                        // Without an Upgrades key the loop is skipped and an empty row list is
                        // delivered.
                        if (upgradesJsonObject.has("Upgrades")) {
                            upgradesJsonArray = upgradesJsonObject.getJSONArray("Upgrades");
                            // When Upgrades exists, an info object must exist too, or the reply is
                            // discarded.
                            upgradesJsonObject.getJSONObject("info");


                            Log.e(TAG, "upgradesJsonArray : " + upgradesJsonArray.toString());
                            // Each array element becomes one model, in array order. For example,
                            // an array of two tips yields a two-item list, with index 0 first.
                            for (int i = 0; i < upgradesJsonArray.length(); i++) {
                                Log.e(TAG, "For :" + Integer.toString(i));
                                UpgradeModel model = new UpgradeModel();

                                // Added before get(i) is used, so index i of this list always
                                // matches index i of the array.
                                upgradeJsonList.add(upgradesJsonArray.getJSONObject(i));

                                // Every tip key is required. One missing key in any element throws
                                // and discards the rows already built.
                                model.setUpgradeCategory(upgradeJsonList.get(i).getString("tip_category"));
                                model.setUpgradeId(upgradeJsonList.get(i).getString("tip_id"));
                                model.setUpgradeTitle(upgradeJsonList.get(i).getString("tip_title"));
                                model.setUpgradeDesc(upgradeJsonList.get(i)
                                        .getString("tip_desc"));
                                model.setUpgradeTitle_s(upgradeJsonList.get(i).getString("tip_title_s"));
                                model.setUpgradeDesc_s(upgradeJsonList.get(i)
                                        .getString("tip_desc_s"));
                                // tip_saving_$ must be numeric, while tip_saving and points are
                                // read as strings.
                                model.setUpgradeDollar(upgradeJsonList.get(i).getInt(
                                        "tip_saving_$"));
                                model.setUpgradeKWH(upgradeJsonList.get(i).getString(
                                        "tip_saving"));
                                model.setUpgradePoints(upgradeJsonList.get(i).getString(
                                        "points"));

                                upgradeArrayList.add(model);
                                Log.e(TAG, "upgradeArrayList :" + upgradeArrayList.toString());

                            }
                        }

                        // The raw response goes to the listener first, then the parsed rows.
                        mListener.updateAllData(response);
                        mListener.upgradeRowList(upgradeArrayList);
                    } else {
                        // A non-empty tokenError takes priority over the plain message alert.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String message = jObject.getString("message");
                            String title = context.getString(R.string.alert_title);
                            // The alert shows the tokenError text under the alert_title string.
                            Utils2.showTokenErrorAlert(context, title, tokenError);
                        } else {
                            if (jObject.has("message")) {
                                Utils.showAlert(context, message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed. The listener is not called and no alert
                    // appears.
                    e.printStackTrace();
                }
            }
        });
    }
}
