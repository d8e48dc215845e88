/*
 * Loads community or single-organization data from the server and delivers it to one of two
 * listener types. Each constructor shows a loading dialog, stores its own listener and sends the
 * request at once, so the other listener field stays null. fragmentName decides how a successful
 * result is read. "MyCommunityFragment" builds a community summary, an organization list with
 * rewards and up to five testimonials for ICommunityListener. Any other value builds one
 * OrganizationsModel for IOrganizationListener. Afterwards the optional login alert and the
 * inherited reset-password check run, and failures end in an alert, a token-error alert or a
 * toast.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.ICommunityListener;
import com.peltezo.interfaces.IOrganizationListener;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.CommunityModel;
import com.peltezo.models.OrganizationsModel;
import com.peltezo.models.RewardModel;
import com.peltezo.models.UserTestimonialModel;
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

public class CommunityTask extends AbstractClass {

    private final String TAG = "CommunityTask";
    private HashMap<String, String> params;
    private ApiCallParams apiCallParams;
    private Context context;
    public CustomProgressDialog mProgressDialog;
    private ICommunityListener mListener;
    private IOrganizationListener iOrganizationListener;
    private JSONObject jObject = null;
    /**
     * Passed on to the inherited reset-password check after a successful response.
     */
    FragmentManager fragmentManager;
    /**
     * Filled from the response. imageURL and croogoURL are handed to the listeners and to the
     * login alert.
     */
    private String croogoURL,imageURL,tokenError;
    private String language;
    /**
     * Compared case-insensitively with "MyCommunityFragment" to choose between the two result
     * layouts.
     */
    private String fragmentName;


    /**
     * Use this constructor only with fragmentName "MyCommunityFragment". That is the only branch
     * that calls mListener, and iOrganizationListener stays null here.
     */
    public CommunityTask(Context context, ICommunityListener mListener, ApiCallParams apiCallParams,
                         HashMap<String, String> params, String fragmentName, FragmentManager fragmentManager) {

        this.mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.mListener = mListener;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.fragmentManager = fragmentManager;
        this.fragmentName = fragmentName;
        responsetask();
    }

    /**
     * Use this constructor with any fragmentName other than "MyCommunityFragment". The
     * organization branch calls iOrganizationListener, and mListener stays null here.
     */
    public CommunityTask(Context context, IOrganizationListener iOrganizationListener, ApiCallParams apiCallParams,
                         HashMap<String, String> params, String fragmentName, FragmentManager fragmentManager) {

        this.mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.iOrganizationListener = iOrganizationListener;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.fragmentManager = fragmentManager;
        this.fragmentName = fragmentName;
        responsetask();
    }

    private void responsetask()
    {
        Log.e(TAG,"start");

        // When offline, the context must implement ConnectivityReceiverListener or the cast
        // throws. No request is issued then.
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }

        // Built with the endpoint URL just before the static POST call below. The new object
        // itself is not stored.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // Only an error body that parses as JSON and has a "message" key produces an
                // alert. A body that is not JSON is shown as a toast.
                try {
                    // Dismissed before the parse, so the dialog closes whether or not the error
                    // body is JSON.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(message);

                    if (null != jObject) {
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
                Log.e(TAG, "CommunityTask Response"+response);
                Utils.isConnected(context);
                // Dismissed before parsing, so the dialog closes even when the body below is
                // malformed.
                mProgressDialog.dismiss();

                try {

                    jObject = new JSONObject(response);
                    // getString throws JSONException when "tokenError" is absent. That goes to the
                    // catch at the end, and no listener is called.
                    tokenError = jObject.getString("tokenError");

                    if (jObject.getInt("responseKey") == 1) {
                        JSONObject resultObj = jObject.getJSONObject("result");

                        Log.e(TAG, "CommunityTask Result"+resultObj.toString());

                        // optString yields an empty string for a missing key, so the image bases
                        // are never null here.
                        imageURL = resultObj.optString("IMG_URL");
                        croogoURL = resultObj.optString("CROOGO_DIR");

                        if(fragmentName.equalsIgnoreCase("MyCommunityFragment")) {
                            // optJSONObject returns null when "Organizations" or "Community" is
                            // absent. The calls on the next lines would then throw
                            // NullPointerException, which the JSONException handler does not
                            // catch.
                            JSONObject organJson = resultObj.optJSONObject("Organizations");
                            String total_donate_cash = organJson.optString("totalDonatedCashback");

                            JSONObject communityObj = resultObj.optJSONObject("Community");
                            String image = communityObj.optString("img");
                            String title = communityObj.optString("title");
                            String title_s = communityObj.optString("title_s");
                            String donation_text = organJson.optString("donation_text");


                            CommunityModel communityModel = new CommunityModel();
                            communityModel.setImgage_url(imageURL);
                            communityModel.setEndpoint(image);
                            communityModel.setCroogo_url(croogoURL);
                            communityModel.setTitle(title);
                            communityModel.setTitle_s(title_s);
                            communityModel.setTotalDonatedCashback(total_donate_cash);
                            communityModel.setDonationText(donation_text);

                            // This nested array shares the name "Organizations" with the outer
                            // object that contains it.
                            JSONArray organizationArray = organJson.optJSONArray("Organizations");

                            ArrayList<OrganizationsModel> organizationsModelArrayList = new ArrayList<>();
                            for (int i = 0; i < organizationArray.length(); i++) {
                                // Each entry wraps an "Organizations" object next to its "Reward"
                                // array.
                                JSONObject orgObj = organizationArray.optJSONObject(i).optJSONObject("Organizations");
                                JSONArray rewardArray = organizationArray.optJSONObject(i).optJSONArray("Reward");
                                String oId = orgObj.optString("id");
                                String oTitle = orgObj.optString("title");
                                String oTitle_s = orgObj.optString("title_s");
                                String oBody = orgObj.optString("body");
                                String oBody_s = orgObj.optString("body_s");
                                String oImg = orgObj.optString("img");

                                OrganizationsModel organizationsModel = new OrganizationsModel();
                                organizationsModel.setId(oId);
                                organizationsModel.setTitle(oTitle);
                                organizationsModel.setTitle_s(oTitle_s);
                                organizationsModel.setImg(oImg);
                                organizationsModel.setBody(oBody);
                                organizationsModel.setBody_s(oBody_s);

                                ArrayList<RewardModel> rewardModels = new ArrayList<>();
                                // Every reward is added to the list, but the single reward fields
                                // on organizationsModel are overwritten on each pass, so the last
                                // reward wins. For example, costs "5" then "10" leave rewardCost
                                // "10". With no rewards those fields stay unset and the list is
                                // empty.
                                for (int r = 0; r < rewardArray.length(); r++) {


                                    JSONObject rewardObj = rewardArray.getJSONObject(r);
                                    RewardModel rewardModel = new RewardModel();
                                    rewardModel.setId(rewardObj.optString("id"));
                                    rewardModel.setOrganization_id(rewardObj.optString("organization_id"));
                                    rewardModel.setCost(rewardObj.optString("cost"));
                                    rewardModels.add(rewardModel);

                                    String rName = rewardObj.optString("name");

                                    organizationsModel.setRewardId(rewardObj.optString("id"));
                                    organizationsModel.setRewardCost(rewardObj.optString("cost"));

                                    // Read from the top-level result, so every organization gets
                                    // the same confirmation text.
                                    String confirmationText = resultObj.optString("confirmation_text");
                                    organizationsModel.setDonationName(rName);
                                    organizationsModel.setConformationText(confirmationText);

                                }
                                organizationsModel.setRewardlist(rewardModels);
                                organizationsModelArrayList.add(organizationsModel);

                            }

                            JSONArray userTestimonialArray = resultObj.optJSONArray("UserTestimonial");

                            ArrayList<UserTestimonialModel> userTestimonialModelArrayList = new ArrayList<>();
                            // Entries are read in server order, each with a "UserTestimonial"
                            // object and a sibling "UserProfile" object.
                            for (int i = 0; i < userTestimonialArray.length(); i++) {

                                JSONObject userTeObj = userTestimonialArray.optJSONObject(i).optJSONObject("UserTestimonial");

                                UserTestimonialModel testimonialModel = new UserTestimonialModel();
                                testimonialModel.setId(userTeObj.optString("id"));
                                testimonialModel.setUser_id(userTeObj.optString("user_id"));
                                testimonialModel.setText(userTeObj.optString("text"));
                                testimonialModel.setUnixtimestamp(userTeObj.optString("unixtimestamp"));
                                String user_name = userTestimonialArray.optJSONObject(i).optJSONObject("UserProfile").optString("user_name");
                                testimonialModel.setUser_name(user_name);
                                userTestimonialModelArrayList.add(testimonialModel);

                                // The check runs after each add. The fifth entry makes the size 5,
                                // which is greater than 4, so at most five testimonials are kept.
                                if (userTestimonialModelArrayList.size() > 4)
                                    break;
                            }

                            // The community summary goes first, then the organizations and then
                            // the testimonials. The last two also receive the same image base.
                            mListener.updateData(communityModel);
                            mListener.updateCommunityData(organizationsModelArrayList, imageURL);
                            mListener.updateTestimonialData(userTestimonialModelArrayList, imageURL);
                        } else {
                            // In this layout "Organizations" is a single flat object rather than a
                            // wrapper holding an array.
                            JSONObject organJson = resultObj.optJSONObject("Organizations");
                            String total_donate_cash = organJson.optString("totalDonatedCashback");


                            imageURL = resultObj.optString("IMG_URL");
                            String oId = organJson.optString("id");
                            String oTitle = organJson.optString("title");
                            String oTitle_s = organJson.optString("title_s");
                            String oBody = organJson.optString("body");
                            String oBody_s = organJson.optString("body_s");
                            String oImg = organJson.optString("img");
                            String odtitle = organJson.optString("title_text");
                            String odbutton = organJson.optString("button_text");

                            OrganizationsModel organizationsModel = new OrganizationsModel();
                            organizationsModel.setId(oId);
                            organizationsModel.setTitle(oTitle);
                            organizationsModel.setTitle_s(oTitle_s);
                            organizationsModel.setImg(oImg);
                            organizationsModel.setBody(oBody);
                            organizationsModel.setBody_s(oBody_s);
                            organizationsModel.setTitleText(odtitle);
                            organizationsModel.setButtonText(odbutton);
                            organizationsModel.setTotalDonatedCashback(total_donate_cash);
                            // Receives one organization along with the image base read from this
                            // response.
                            iOrganizationListener.updateOrganization(organizationsModel, imageURL);
                        }

                        // getJSONObject throws when "versionCheck" is missing. The listeners have
                        // already been updated by then, but the login alert and the reset-password
                        // check below are skipped.
                        JSONObject versionCheckObj = resultObj.getJSONObject("versionCheck");

                        if(SessionStores.isVersionChecked) {
                            if (versionCheckObj.has("result")) {
                                JSONObject versionResult = versionCheckObj.getJSONObject("result");
                                String msg = versionResult.getString("msg");
                                boolean forceUpgrade = versionResult.getBoolean("forceUpgrade");
                                boolean recommendUpgrade = versionResult.getBoolean("recommendUpgrade");

                            }
                        }

                        // When the key is present, getInt throws if "login_credited" is missing. A
                        // value of 1 shows the login alert with the image bases read above.
                        if(resultObj.has("siteVisitImplement")) {
                            JSONObject siteVisitImplement = resultObj.getJSONObject("siteVisitImplement");

                            if (siteVisitImplement != null) {
                                Integer login_credited = siteVisitImplement.getInt("login_credited");

                                if (login_credited != null) {
                                    if (login_credited == 1) {
                                        String login_title = siteVisitImplement.getString("login_title");
                                        String login_msg = siteVisitImplement.getString("login_msg");
                                        String img = siteVisitImplement.getString("img");
                                        Utils2.showLoginAlert(context, login_title, login_msg, img, imageURL, croogoURL);

                                    } else if (login_credited == 0) {

                                    }
                                }
                            }
                        }

                        // handle forgetpassword alert here
                        checkResetPasswordStatus(context, resultObj, fragmentManager);




                    } else { // handle error alert here if responseKey!=1
                        // A non-empty token error takes precedence over the plain message alert.
                        // Without a token error, an alert appears only if a "message" key exists.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String message = jObject.optString("message");
                            String alertTitle = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, alertTitle, tokenError);
                        } else {
                            if (jObject.has("message")) {
                                Utils.showAlert(context, jObject.getString("message"));
                            }
                        }
                    }



                } catch (JSONException e) {
                    // Handles JSON errors from either result layout. The dialog was already
                    // dismissed, and the second dismiss is done just the same.
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
