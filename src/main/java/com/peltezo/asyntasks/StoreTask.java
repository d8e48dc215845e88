/*
 * Loads the store's product list with a POST as soon as it is constructed and hands the products
 * and a marketplace ad to an IStore listener. responseTask checks connectivity and sends params
 * through ServerResponse. On responseKey 1, the callback builds one StoreModel per product and
 * calls updateStoreList. It may then report version-check flags and show a login alert from
 * siteVisitImplement. Last, it calls the inherited checkResetPasswordStatus. Other replies show a
 * token-error alert or the server message, and parse errors are only logged.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IStore;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.StoreModel;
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

public class StoreTask extends AbstractClass{
    private final String TAG = "StoreTask";
    public CustomProgressDialog mProgressDialog;
    private Context context;
    private IStore mListener;
    private String tokenError;
    private JSONObject jObject = null;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private FragmentManager fragmentManager;
    /**
     * Base locations read from the result with optString, so they become empty strings rather than
     * throwing when absent. They go to the listener and to the login alert.
     */
    private String imageURL, croogoURL;
    private String language;
    private String fragmentName;

    /**
     * The dialog is shown and the request sent from inside the constructor, once every field is
     * assigned.
     */
    public StoreTask(Context context, IStore mListener, ApiCallParams apiCallParams, HashMap<String, String> params, String fragmentName, FragmentManager fragmentManager ) {

        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.mListener = mListener;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.fragmentName = fragmentName;
        this.fragmentManager = fragmentManager;


        responsetask();
    }

    private void responsetask() {

        Log.e(TAG, "start");

        boolean connected = ConnectivityReceiver.isConnected();
        // When offline, the context is cast to ConnectivityReceiverListener and told of the
        // change, so it must implement that interface.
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
                    // A JSON error body with a message key shows that text in an alert, and a JSON
                    // body without the key shows nothing. A non-JSON body throws and is shown raw
                    // as a toast.
                    jObject = new JSONObject(message);
                    if (jObject != null) {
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
            public void onResponse(String result) {
                Log.e(TAG, "store Response" + result);
                Utils.isConnected(context);
                // The dialog is dismissed before the try block, so it closes whether or not
                // parsing succeeds.
                mProgressDialog.dismiss();
                try {
                    jObject = new JSONObject(result);

                    // Only tokenError is required at the top level here; message is read later
                    // only when it is present.
                    tokenError = jObject.getString("tokenError");

                    if (jObject.getInt("responseKey") == 1) {

                        JSONObject jsonResult = jObject.getJSONObject("result");
                        Log.e(TAG, "CommunityTask Result" + jsonResult.toString());

                        imageURL = jsonResult.optString("IMG_URL");
                        croogoURL = jsonResult.optString("CROOGO_DIR");
                        ArrayList<StoreModel> productList = new ArrayList<StoreModel>();

                        JSONObject jObjectProducts = jsonResult.optJSONObject("products");
                        // The array sits at result.products.Products. If either level is missing,
                        // the value is null here and is replaced with an empty array on the next
                        // line.
                        JSONArray jsonArrayProducts = jObjectProducts != null ? jObjectProducts.optJSONArray("Products") : null;
                        if (jsonArrayProducts == null) jsonArrayProducts = new JSONArray();
                        Log.e(TAG, "onResponse:products_array " + jsonArrayProducts.length());

                        JSONObject jObjectMarketPlace = jsonResult.optJSONObject("MarketplaceAd");

                        // The ad fields are null when MarketplaceAd is absent, and empty strings
                        // when the object lacks a key.
                        String adUrl = jObjectMarketPlace != null ? jObjectMarketPlace.optString("url") : null;
                        String adImg = jObjectMarketPlace != null ? jObjectMarketPlace.optString("img") : null;
                        String adId = jObjectMarketPlace != null ? jObjectMarketPlace.optString("id") : null;

                        // Each entry in "Products" becomes one model. An empty or missing array
                        // hands an empty list to the listener.
                        for (int i = 0; i < jsonArrayProducts.length(); i++) {


                            JSONObject jObjectProduct = jsonArrayProducts.optJSONObject(i);
                            JSONObject jObjectReward = jObjectProduct.optJSONObject("Reward");

                            // The reward id, cost and organization come from the product's nested
                            // Reward object.
                            String reward_id = jObjectReward.optString("id");

                            // confirmation_text is read from the products object rather than from
                            // the product, so every model in one reply gets the same text.
                            String conf_text = jObjectProducts.optString("confirmation_text");

                            StoreModel model = new StoreModel();

                            model.setTitle(jObjectProduct.optString("title"));
                            model.setTitle_s(jObjectProduct.optString("title_s"));
                            model.setCost(jObjectProduct.optString("cost"));
                            model.setImageUrl(jObjectProduct.optString("image"));
                            // optInt gives 0 when qualify is missing or not a number.
                            model.setQualify(jObjectProduct.optInt("qualify"));
                            model.setRewardCost(jObjectReward.optString("cost"));
                            model.setOrgId(jObjectReward.optString("organization_id"));
                            model.setReward_id(reward_id);
                            model.setConformationText(conf_text);
                            model.setProductName(jObjectProduct.optString("name"));
                            productList.add(model);


                        }

                        // The list goes to the listener before versionCheck is read. If
                        // versionCheck is missing, getJSONObject throws, yet the list has already
                        // been delivered.
                        mListener.updateStoreList(productList, adImg, adUrl, adId,imageURL);


                        // check for update

                        JSONObject versionCheckObject = jsonResult.getJSONObject("versionCheck");
                        // Version flags are reported only when SessionStores.isVersionChecked is
                        // set and versionCheck holds a result object. Inside it, msg, forceUpgrade
                        // and recommendUpgrade are required.
                        if(SessionStores.isVersionChecked) {
                            if (versionCheckObject.has("result")) {
                                versionCheckObject = versionCheckObject.getJSONObject("result");
                                String versionCheckMsg = versionCheckObject.getString("msg");
                                boolean forceUpgrade = versionCheckObject.getBoolean("forceUpgrade");

                                boolean recommendedUpgrade = versionCheckObject.getBoolean("recommendUpgrade");

                                mListener.versionCheck(forceUpgrade, recommendedUpgrade, versionCheckMsg);
                            }
                        }
                      
                        if(jsonResult.has("siteVisitImplement")) {
                            JSONObject siteVisitObject =  jsonResult.getJSONObject("siteVisitImplement");
                            if ( siteVisitObject != null ) {
                                // login_credited is required once siteVisitImplement is present.
                                // Only the value 1 shows the login alert; 0 and any other value do
                                // nothing.
                                Integer loginCredited = siteVisitObject.getInt("login_credited");

                                if (loginCredited != null) {
                                    if (loginCredited == 1) {
                                        //login alert
                                        String titel = siteVisitObject.getString("login_title");
                                        String message = siteVisitObject.getString("login_msg");
                                        String img = siteVisitObject.getString("img");
                                        Utils2.showLoginAlert(context, titel, message, img,imageURL,croogoURL);

                                    } else if (loginCredited == 0) {
                                        // nothing to do

                                    }
                                }
                            }

                        }
                        // Runs last and only on the success path, receiving the whole result
                        // object and the fragment manager. A JSONException in an earlier step
                        // skips it.
                        checkResetPasswordStatus(context,jsonResult,fragmentManager);

                    } else {

                        // A non-empty tokenError takes priority and is shown with the app's alert
                        // title. Otherwise the message is shown only when the key exists.
                        if (!tokenError.equalsIgnoreCase("")) {
                            jObject.optString("message");
                            String alert_title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, alert_title, tokenError);

                        } else if (jObject.has("message")) {

                            Utils.showAlert(context, jObject.getString("message"));

                        }

                    }

                } catch (JSONException e) {
                    // Parse failures are only logged; the dialog was already dismissed before the
                    // try block.
                    e.printStackTrace();
                }

            }
        });

    }
}
