/*
 * Posts a dashboard request for one screen and spreads the JSON reply across listeners, static
 * session state and the host activity. Building the object shows a progress dialog and starts the
 * request at once. When the device is offline, the host activity is told instead. On a successful
 * reply, FAQ and terms links are always saved. After that, a "Reload-RecyclerView" request only
 * rebuilds the per-category progress bars. Every other request also parses the profile, side menu,
 * handbook questions and reward target, then notifies whichever screen fragmentName names.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IDashBoard;
import com.peltezo.interfaces.IEnergyHandbook;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.DashboardAnswerModel;
import com.peltezo.models.DashboardQuestionModel;
import com.peltezo.models.EHBProgressbarModel;
import com.peltezo.models.RewardTargetModel;
import com.peltezo.models.UserProfileModel;
import com.peltezo.models.UserProgramsModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.utils.AbstractClass;
import com.peltezo.utils.ApiUrlGenerator;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance handles a single request. The constructor fires it, so creating a second object
 * sends a second request and keeps its own dialog and parsed fields.
 */
public class DashBoardTask extends AbstractClass{

    /**
     * Log tag for the Log.e calls in the response handler.
     */
    private String TAG = "DashboardTask";

    /**
     * Holds the most recent error body, parsed as JSON in onError. It is overwritten on each error
     * callback.
     */
    private JSONObject jObject = null;
    /**
     * Sent as the form parameters of the POST request.
     */
    HashMap<String, String> requestParams;
    /**
     * Passed on to checkResetPasswordStatus, and only when fragmentName is "DashboardFragment".
     */
    FragmentManager fragmentManager;
    /**
     * Selects the parsing branch and the switch case in onResponse. It must not be null, because
     * both equalsIgnoreCase and the switch dereference it.
     */
    private String fragmentName;
    private Context context;
    /**
     * Supplies the endpoint URL through getUrl when the ServerResponse is built.
     */
    private ApiCallParams apiCallParams;
    /**
     * Receives progress-bar lists, version-check results, the raw reply and dashboard questions.
     * Which of these calls happen depends on fragmentName.
     */
    private IDashBoard mListener;
    /**
     * Base image URL and directory read from the reply's IMG_URL and CROOGO_DIR. They are
     * forwarded with every progress-bar update, the bottom menu and the login alert.
     */
    private String imageURL,croogoURL;
    /**
     * Created and shown in the constructor. It is dismissed on every path: offline, error and
     * response.
     */
    public CustomProgressDialog mProgressDialog;
    /**
     * Filled only when the reply has "handbook_preview". Without that key it keeps its earlier
     * value, which is null for a new task.
     */
    ArrayList<DashboardQuestionModel> questions;
    public static  int nextMax;
    /**
     * Set by casting context inside the switch, so the host activity must implement
     * INavigationActivity for those screens.
     */
    private INavigationActivity navListener;
    /**
     * Read from every successful reply before responseKey is checked. A non-empty value switches
     * the failure path to the token-error alert.
     */
    private String tokenError;
    private IEnergyHandbook iEnergyHandbook;
    /**
     * Taken from the side-menu item whose title contains "Marketplace". It stays null if no such
     * item exists, and then sideMenuDetails is not called.
     */
    private String marketPlaceURL;


    /**
     * The dialog is shown and the fields are stored before responseTask runs, because the request
     * and its callbacks read context, apiCallParams, mListener, requestParams, fragmentName and
     * fragmentManager.
     */
    public DashBoardTask(final Context context, ApiCallParams apiCallParams, IDashBoard mListener, HashMap<String, String> requestParams, String fragmentName, FragmentManager fragmentManager) {

        // The dialog is created here and shown again a few lines below. Both calls come before any
        // network work, so the loading state is visible while the request is in flight.
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);

        this.context = context;
        this.apiCallParams = apiCallParams;
        this.mListener = mListener;
        this.requestParams = requestParams;
        mProgressDialog.show();
        this.fragmentManager = fragmentManager;
        this.fragmentName = fragmentName;
        // Starts the network call immediately. The caller never has to trigger it separately.
        responseTask();
    }


    /**
     * Checks connectivity, then sends one POST with an anonymous listener. All parsing and UI
     * updates happen in that listener's callbacks, not in this method.
     */
    private void responseTask() {
        boolean isNetConnected = ConnectivityReceiver.isConnected();
        // When offline, the dialog is closed and the host is told, and no request is sent.
        if (!isNetConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isNetConnected);
            return;
        }

        ApiUrlGenerator.getApiUrl("dashboard.json");
        // The endpoint comes from apiCallParams, not from the getApiUrl call just above.
        ServerResponse serverRequest = new ServerResponse(apiCallParams.getUrl());

        // requestParams become the POST body. The callback decides between the error and success
        // paths.
        serverRequest.getJSONObjectfromURL(ServerResponse.RequestType.POST, requestParams, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {

                // The error text is parsed as JSON before the dialog is dismissed. An alert
                // appears only when that JSON has a "message" key; text that is not JSON is
                // shown as a toast.
                try {
                    jObject = new JSONObject(message);
                    mProgressDialog.dismiss();
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context,jObject.getString("message"));
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON lands here. The dialog still has to be dismissed on
                    // this path, which is why dismiss appears in both try and catch.
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }

            }

            // Parses the whole reply in one try block. Any JSONException from a missing key or
            // wrong type jumps to the outer catch, skipping every step after the failing read.
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even if parsing fails later.
                mProgressDialog.dismiss();
                Utils.isConnected(context);

                try {
                    // Holds sideMenuStr1 and userPrograms1. These start as null here and are
                    // filled only by the side-menu block, which is why the DashboardFragment case
                    // checks them for null.
                    JSONObject jsonObject = new JSONObject(response);
                    String programId;
                    ArrayList<UserProgramsModel> userPrograms1= null;
                    ArrayList<String> sideMenuStr1=null;

                    // getString throws if "tokenError" is absent, so every reply has to carry it.
                    // Otherwise the outer catch ends the handler with no alert.
                    tokenError = jsonObject.getString("tokenError");

                    // A responseKey of 1 is the only success value. Any other number takes the
                    // alert path at the bottom.
                    if (jsonObject.getInt("responseKey") == 1) {

                        // "result" must contain "FAQ" and "TC" objects. optString returns an empty
                        // string for a missing link or title, so blanks are saved instead of
                        // throwing.
                        JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                        JSONObject faqObject = resultJsonObject.getJSONObject("FAQ");
                        String faqLink = faqObject.optString("link");
                        String faqTitle = faqObject.optString("title");

                        JSONObject tcObject = resultJsonObject.getJSONObject("TC");
                        String tcLink = tcObject.optString("link");
                        String tcTitle = tcObject.optString("title");

                        // These four values are stored before the branch on fragmentName, so both
                        // the reload path and the full path persist them.
                        SessionStores.saveFaqTitle(faqTitle, context);
                        SessionStores.saveFaqLink(faqLink, context);
                        SessionStores.saveTcTitle(tcTitle, context);
                        SessionStores.saveTcLink(tcLink, context);


                        // The match ignores case. Any other name, including unknown ones, falls
                        // through to the full parse below.
                        if (fragmentName.equalsIgnoreCase("Reload-RecyclerView")) {

                            JSONObject jsonObject_result = jsonObject.getJSONObject("result");
                            JSONObject jsonObject_category_details = jsonObject.getJSONObject("result").getJSONObject("category_details");
                            JSONObject jsonObject_levels = jsonObject.getJSONObject("result").getJSONObject("levels");


                            // One progress bar is built for each key of category_details. Every
                            // key must also exist in "levels" with a "Level" object, or
                            // getJSONObject throws.
                            int iteratorLenth = jsonObject_category_details.length();

                            imageURL = jsonObject_result.getString("IMG_URL");
                            croogoURL = jsonObject_result.getString("CROOGO_DIR");
                            String categoryID, category_s, category_icon, current_level, level_iamge, multiplier, progressText;
                            double total_points, points_threshold;
                            ArrayList<EHBProgressbarModel> ehbProgressbarArrayList = new ArrayList<>();


                            // Keys are visited in the order names() returns them. That order is
                            // also the order of the progress bars.
                            for (int i = 0; i < iteratorLenth; i++) {
                                // The category key doubles as the lookup key into the "levels"
                                // object.
                                categoryID = String.valueOf(jsonObject_category_details.names().get(i));  // Category ID
                                category_s = jsonObject_category_details.getJSONObject(categoryID).getString("category_s");
                                category_icon = jsonObject_category_details.getJSONObject(categoryID).getString("icon_img");
                                current_level = jsonObject_levels.getJSONObject(categoryID).getString("current_level");
                                level_iamge = jsonObject_levels.getJSONObject(categoryID).getJSONObject("Level").getString("img");
                                multiplier = jsonObject_levels.getJSONObject(categoryID).getJSONObject("Level").getString("multiplier");
                                progressText = jsonObject_levels.getJSONObject(categoryID).getString("progress_text");
                                // The ratio passed to the model is total/threshold, and the
                                // remainder is the threshold minus the total, cast to int. For
                                // example, 150 of 200 gives 0.75 and 50.
                                total_points = jsonObject_levels.getJSONObject(categoryID).getDouble("total_points");
                                points_threshold = jsonObject_levels.getJSONObject(categoryID).getJSONObject("Level").getDouble("points_threshold");
                                Log.e(TAG, "mMultiplier : " + multiplier);
                                // If points_threshold is 0, the ratio becomes Infinity or NaN
                                // under double arithmetic rather than throwing.
                                ehbProgressbarArrayList.add(new EHBProgressbarModel(categoryID,
                                        category_s,
                                        category_icon,
                                        current_level,
                                        level_iamge,
                                        (total_points / points_threshold),
                                        multiplier,
                                        (int) (points_threshold - total_points),
                                        progressText));
                                // Called inside the loop with the list built so far. With three
                                // categories the listener runs three times, holding one, two and
                                // then all three bars.
                                mListener.onHorisontalProgressUpdate(ehbProgressbarArrayList, imageURL,croogoURL);
                            }

                        }else {
                            // Full dashboard path. The keys result, versionCheck, UserProfile,
                            // levels, content_preview and levels.UserBadge are all required, and
                            // any one that is missing ends the handler through the catch.
                            JSONObject jsonObject_category_details = jsonObject.getJSONObject("result").getJSONObject("category_details");
                            JSONObject jsonObject_levels = jsonObject.getJSONObject("result").getJSONObject("levels");

                            JSONObject resultJsonObject1 = jsonObject.getJSONObject("result");
                            JSONObject versionCheckJsonObject = resultJsonObject1.getJSONObject("versionCheck");
                            JSONObject userProfileJsonObject = resultJsonObject1.getJSONObject("UserProfile");
                            JSONObject levelsJsonObject_JsonObject = resultJsonObject1.getJSONObject("levels");
                            // Only logged further down, but getJSONArray still makes the key
                            // mandatory.
                            JSONArray questionJsonArray = resultJsonObject1.getJSONArray("content_preview");
                            JSONObject userBadgesJsonObject = levelsJsonObject_JsonObject.getJSONObject("UserBadge");
                            imageURL = resultJsonObject1.getString("IMG_URL");
                            croogoURL = resultJsonObject1.getString("CROOGO_DIR");
                            String userDisplay_preference = userProfileJsonObject.getString("display_preference");
                            String meter_type = userProfileJsonObject.getString("meter_type");
                            String points = userProfileJsonObject.getString("points");
                            String cashback = userProfileJsonObject.getString("cashback");
                            String language = userProfileJsonObject.getString("language");
                            // projpoints must be an integer, while points is read as a string and
                            // parsed below.
                            int projectedPoints = userProfileJsonObject.getInt("projpoints");
                            String userName = userProfileJsonObject.getString("user_name");
                            String badgeTitle = userBadgesJsonObject.getString("title");
                            String badgeTitleEn = userBadgesJsonObject.getString("title_s");
                            String badgeTitleImage = userBadgesJsonObject.getString("img");
                            // parseDouble throws NumberFormatException for non-numeric text. That
                            // exception is not a JSONException, so the outer catch does not handle
                            // it.
                            double userPoints = Double.parseDouble(points);
                            ArrayList<RewardTargetModel> rewardTargetModellArraylist=new ArrayList<>();
                            Log.e(TAG, "USER POINTS --------->>>"+points+" *** "+userPoints);

                            // The version result is forwarded only while the static
                            // SessionStores.isVersionChecked flag is true. It also needs
                            // versionCheck to hold a "result" object.
                            if (SessionStores.isVersionChecked) {
                                if (versionCheckJsonObject.has("result")) {
                                    JSONObject resultObject = versionCheckJsonObject.getJSONObject("result");
                                    String msg = resultObject.getString("msg");
                                    boolean forceUpgrade = resultObject.getBoolean("forceUpgrade");
                                    boolean recommendUpgrade = resultObject.getBoolean("recommendUpgrade");
                                    mListener.versionCheck(forceUpgrade, recommendUpgrade, msg);
                                }
                            }

                            // Side-menu parsing is optional. Only the "android" array is read, and
                            // each title is kept in order.
                            if (resultJsonObject1.has("side_menu")) {
                                JSONObject side_menujsonObject = resultJsonObject1.getJSONObject("side_menu");
                                ArrayList<String> sideMenuStr = new ArrayList<>();
                                if (side_menujsonObject.has("android")) {
                                    JSONArray androidMenuArray = side_menujsonObject.getJSONArray("android");
                                    for (int i = 0; i < androidMenuArray.length(); i++) {
                                        JSONObject menuItem = androidMenuArray.getJSONObject(i);
                                        String title = menuItem.getString("title");
                                        sideMenuStr.add(title);
                                        // A substring match on the title. If several items contain
                                        // "My Offerings", the last one's programs replace the
                                        // earlier ones.
                                        if (title.contains("My Offerings")) {
                                            JSONArray userProgramsArray = menuItem.getJSONArray("user_programs");

                                            ArrayList<UserProgramsModel> userPrograms = new ArrayList<>();
                                            for (int j = 0; j < userProgramsArray.length(); j++) {
                                                JSONObject objUserPrograms = userProgramsArray.getJSONObject(j);
                                                UserProgramsModel userProgramsModel = new UserProgramsModel();
                                                String title_usrPgrm = objUserPrograms.getString("title");
                                                String title_en_usrPgrm = objUserPrograms.getString("title_s");
                                                programId = objUserPrograms.getString("id");

                                                userProgramsModel.setTitle(title_usrPgrm);
                                                userProgramsModel.setTitle_s(title_en_usrPgrm);
                                                userProgramsModel.setProgramId(programId);
                                                userPrograms.add(userProgramsModel);
                                            }
                                            // userPrograms1 stays null unless a "My Offerings"
                                            // item exists, even when the rest of the menu parsed.
                                            userPrograms1=userPrograms;
                                        }
                                        // Also a substring match, and the last matching item's url
                                        // wins. The value goes into a field, so it outlives this
                                        // callback.
                                        if(title.contains("Marketplace")){
                                            marketPlaceURL=menuItem.getString("url");

                                        }
                                    }
                                }
                                // Assigned even when "android" is missing, in which case it is an
                                // empty list. The size check later keeps an empty menu from being
                                // sent.
                                sideMenuStr1=sideMenuStr;
                            } // Side Menu Ends

                            // Question JSON Object Starts
                            if (resultJsonObject1.has("handbook_preview")) {
                                // optJSONArray returns null when the value is not an array, so the
                                // length call below needs a real array here.
                                Log.e(TAG, "Has handbook_preview");
                                JSONArray handbookPreviewArray = resultJsonObject1.optJSONArray("handbook_preview");
                                Log.e(TAG, "questionJsonArray" + handbookPreviewArray.length());
                                // A fresh list replaces the field, so questions from an earlier
                                // reply on this task are discarded.
                                questions = new ArrayList<>();
                                for (int i = 0; i < handbookPreviewArray.length(); i++) {
                                    JSONObject jsonqueObject = handbookPreviewArray.getJSONObject(i);
                                    JSONObject questionObject = jsonqueObject.getJSONObject("Question");
                                    // Entries whose Question object lacks a "question" key are
                                    // skipped entirely, answers included.
                                    if (questionObject.has("question")) {
                                        DashboardQuestionModel dashboardQuestionModel = new DashboardQuestionModel();
                                        String qestionID = questionObject.getString("id");
                                        String question = questionObject.getString("question");
                                        String question_s = questionObject.getString("question_s");
                                        String help_tip = questionObject.getString("help_tip");
                                        String help_tip_s = questionObject.getString("help_tip_s");
                                        String questionPoints = questionObject.getString("points");
                                        String category = questionObject.getString("question_category");
                                        String category_s = questionObject.getString("question_category_s");
                                        // This is the same array element as jsonqueObject, read
                                        // again to get its "Answer" array.
                                        JSONObject nestedJsonObj = handbookPreviewArray.optJSONObject(i);
                                        JSONArray answersJSAry = nestedJsonObj.getJSONArray("Answer");
                                        ArrayList<DashboardAnswerModel> answers = new ArrayList<>();
                                        for (int a = 0; a < answersJSAry.length(); a++) {
                                            JSONObject ansObj = answersJSAry.getJSONObject(a);
                                            DashboardAnswerModel model = new DashboardAnswerModel();
                                            model.setAnswerId(ansObj.getInt("id"));
                                            model.setQuestionId(ansObj.getInt("question_id"));
                                            model.setAnswereTxt(ansObj.getString("answer"));
                                            model.setAnswereTxt_s(ansObj.getString("answer_s"));
                                            answers.add(model);
                                        }

                                        // Each question keeps its own answer list. Answer ids are
                                        // read as ints, while the question id stays a string.
                                        dashboardQuestionModel.setQuestionID(qestionID);
                                        dashboardQuestionModel.setQuestion(question);
                                        dashboardQuestionModel.setQuestion_s(question_s);
                                        dashboardQuestionModel.setHelpTip(help_tip);
                                        dashboardQuestionModel.setHelpTip_s(help_tip_s);
                                        dashboardQuestionModel.setQuestionPoints(questionPoints);
                                        dashboardQuestionModel.setQuestionCategory(category);
                                        dashboardQuestionModel.setQuestionCategory_s(category_s);
                                        dashboardQuestionModel.setAnswers(answers);
                                        questions.add(dashboardQuestionModel);
                                        Log.e(TAG, "answerArray" + answersJSAry.length());


                                    }
                                }
                            } // Question Ends
                            //Reward Target
                            String rewardImage=null;
                            // Defaults used when "RewardsDetails" is absent or no reward matches:
                            // no image and zero points go into the user profile.
                            int rewardPoints=0;
                            // Every reward object must carry id, title, name, cost, points, image,
                            // category and category_s, or the whole handler stops at the first
                            // missing field.
                            if (resultJsonObject1.has("RewardsDetails")) {
                                JSONObject rewardsDetailsJSONObject = resultJsonObject1.getJSONObject("RewardsDetails");
                                JSONArray rewardsListJSAry = rewardsDetailsJSONObject.getJSONArray("rewardsList");
                                String rewardId = rewardsDetailsJSONObject.getString("rewardId");
                                Log.e(TAG,"RewardsDetails Values : "+rewardId);

                                // Sized to the list length and filled only in the automatic-target
                                // branch below.
                                int rewardsListPoints[]=new int[rewardsListJSAry.length()];

                                // Builds the reward list that is later passed to
                                // updateHalfCircularProbressBar, whether or not a target is
                                // chosen.
                                for (int k=0; k<rewardsListJSAry.length();k++){
                                    RewardTargetModel rewardTargetModel=new RewardTargetModel();

                                    String rewardID=rewardsListJSAry.getJSONObject(k).getString("id");
                                    String title=rewardsListJSAry.getJSONObject(k).getString("title");
                                    String name=rewardsListJSAry.getJSONObject(k).getString("name");
                                    String cost=rewardsListJSAry.getJSONObject(k).getString("cost");
                                    String rewardPoint=rewardsListJSAry.getJSONObject(k).getString("points");
                                    String image=rewardsListJSAry.getJSONObject(k).getString("image");
                                    String category=rewardsListJSAry.getJSONObject(k).getString("category");
                                    String category_s=rewardsListJSAry.getJSONObject(k).getString("category_s");



                                    rewardTargetModel.setRewardId(rewardID);
                                    rewardTargetModel.setRewardTitle(title);
                                    rewardTargetModel.setRewardName(name);
                                    rewardTargetModel.setRewardCost(cost);
                                    rewardTargetModel.setRewardPoints(rewardPoint);
                                    rewardTargetModel.setRewardImage(image);
                                    rewardTargetModel.setRewardCategory(category);
                                    rewardTargetModel.setRewardCategory(category_s);
                                    rewardTargetModellArraylist.add(rewardTargetModel);
                                }

                                // A null or the text "null" means no reward is picked yet. In that
                                // case the target is computed from the user's points; otherwise
                                // the reward with the matching id is used.
                                if(rewardId==null || rewardId.equalsIgnoreCase("null")){
                                    // Starts at 0 and becomes the highest reward points after the
                                    // scan. With points 100, 500 and 250, max is 500.
                                    int max=0;
                                    //Get Max Points from Reward List
                                    for (int k=0; k<rewardsListJSAry.length();k++){
                                        // Each reward's points must parse as an int for this copy.
                                        rewardsListPoints[k]=rewardsListJSAry.getJSONObject(k).getInt("points");
                                    }
                                    for (int j = 0; j < rewardsListPoints.length; j++) {
                                        if (rewardsListPoints[j] >= max) {
                                            max = rewardsListPoints[j];
                                        }
                                    }
                                    // Collects the points of every reward at or above the user's
                                    // points. The smallest of these becomes the target.
                                    List<Integer> nextReward=new ArrayList<>();
                                    // Unless the user is past the highest reward, target the lowest reward not below the user's points
                                    if(!(userPoints>max)){
                                        // The comparison mixes an int with the double userPoints.
                                        // With rewards 100, 500 and 250 and 180 points, 500 and
                                        // 250 are collected.
                                        for (int i=0;i<rewardsListJSAry.length();i++){
                                            if(rewardsListJSAry.getJSONObject(i).getInt("points")>=userPoints){

                                                nextReward.add(rewardsListJSAry.getJSONObject(i).getInt("points"));
                                            }
                                        }
                                        // This keeps the smallest collected value. In the example,
                                        // 500 then 250 gives a target of 250. If the user has more
                                        // points than the highest reward, the comparison above
                                        // skips this search and the target stays at the maximum.
                                        if(nextReward.size()>0){
                                            max=nextReward.get(0);
                                            for(int i = 1;i<nextReward.size();i++ ){
                                                max = (nextReward.get(i)) <= (max) ? nextReward.get(i) : (max);
                                            }
                                        }else {
                                            // Only reached when no reward is at or above the
                                            // user's points, and then nothing usually matches 0
                                            // below, leaving the defaults.
                                            max=0;
                                        }

                                    }

                                    // Pick the reward whose points match the target
                                    for(int i=0; i<rewardsListJSAry.length();i++){
                                        // The first reward in list order with exactly the target
                                        // points wins, so ties between rewards go to the earlier
                                        // entry.
                                        if(rewardsListJSAry.getJSONObject(i).getInt("points")==max){
                                            rewardImage=rewardsListJSAry.getJSONObject(i).getString("image");
                                            rewardPoints=rewardsListJSAry.getJSONObject(i).getInt("points");
                                            break;
                                        }
                                    }
                                }else{
                                    // Looks up the already chosen reward by id, ignoring case. If
                                    // no id matches, the defaults stay in place.
                                    for (int i=0;i<rewardsListJSAry.length();i++){
                                        // This inner catch covers one entry's bad id, points or
                                        // image. The search then moves on to the next entry
                                        // instead of ending the handler.
                                        try{
                                            if(rewardId.equalsIgnoreCase(rewardsListJSAry.getJSONObject(i).getString("id"))){
                                                rewardPoints=rewardsListJSAry.getJSONObject(i).getInt("points");
                                                rewardImage=rewardsListJSAry.getJSONObject(i).getString("image");
                                                break;
                                            }
                                        }catch (JSONException ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }// Reward Ends Here
                            // Runs after the reward block, so a failure in rewards stops before
                            // the language, profile and screen updates.
                            Log.e("Dashboard Task", "Values : " + questionJsonArray.toString());

                            // The reply's language is saved first and then read back, so the saved
                            // value decides the locale.
                            SessionStores.setLanguage(language, context);
                            if (SessionStores.getLanguage(context) != null) {
                                Log.e(TAG, "If language------------->>>>" + language);
                                // Only "en" and "spa" change the locale, and "spa" maps to the
                                // "es" locale. Any other value leaves the current locale
                                // unchanged.
                                if (SessionStores.getLanguage(context).equalsIgnoreCase("en")) {
                                    Utils.setLocale(context, "en");

                                } else if (SessionStores.getLanguage(context).equalsIgnoreCase("spa")) {
                                    Utils.setLocale(context, "es");

                                }
                            }
                            Log.e("Dashboard Task", "Language : " + SessionStores.getLanguage(context));
                            // Replaces the shared static profile on each full load. It combines
                            // the user fields with the reward target chosen above.
                            SessionStores.USER_PROFILE = new UserProfileModel(userDisplay_preference, meter_type, points, cashback, language, projectedPoints, userName, badgeTitle, badgeTitleEn, badgeTitleImage,rewardPoints,rewardImage);

                            // Same per-category build as the reload branch, but the listener is
                            // called once after the loop rather than once per item.
                            int iteratorLenth = jsonObject_category_details.length();
                            ArrayList<EHBProgressbarModel> ehbProgressbarArrayList = new ArrayList<>();
                            String categoryID, category_s, category_icon, current_level, level_iamge, multiplier, progressText;
                            double total_points, points_threshold;

                            // category_details and levels must share keys, as in the reload
                            // branch.
                            for (int i = 0; i < iteratorLenth; i++) {
                                categoryID = String.valueOf(jsonObject_category_details.names().get(i));  // Category ID 
                                category_s = jsonObject_category_details.getJSONObject(categoryID).getString("category_s");
                                category_icon = jsonObject_category_details.getJSONObject(categoryID).getString("icon_img");
                                current_level = jsonObject_levels.getJSONObject(categoryID).getString("current_level");
                                level_iamge = jsonObject_levels.getJSONObject(categoryID).getJSONObject("Level").getString("img");
                                multiplier = jsonObject_levels.getJSONObject(categoryID).getJSONObject("Level").getString("multiplier");
                                progressText = jsonObject_levels.getJSONObject(categoryID).getString("progress_text");
                                total_points = jsonObject_levels.getJSONObject(categoryID).getDouble("total_points");
                                // The same ratio and remainder rules apply: 150 points of a 200
                                // threshold gives 0.75 and 50.
                                points_threshold = jsonObject_levels.getJSONObject(categoryID).getJSONObject("Level").getDouble("points_threshold");
                                Log.e(TAG, "mMultiplier : " + multiplier);
                                ehbProgressbarArrayList.add(new EHBProgressbarModel(categoryID,
                                        category_s,
                                        category_icon,
                                        current_level,
                                        level_iamge,
                                        (total_points / points_threshold),
                                        multiplier,
                                        (int) (points_threshold - total_points),
                                        progressText));

                            }
                            Log.e(TAG, "Testing : " + jsonObject.toString());
                            // Every case except DashboardFragment only casts context and pushes
                            // the reward list. Some cases also publish the progress list through
                            // the static Dashboard field. Unknown names do nothing here.
                            switch (fragmentName) {
                                // Settings also refreshes the bottom menu with the progress bars.
                                // It highlights menu entry 6, passing -1 as the second argument.
                                case "SettingsFragment":
                                    Log.e(TAG, "Testing : " + fragmentName);
                                    navListener  = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    navListener.updateBottomMenu(ehbProgressbarArrayList, imageURL, croogoURL);
                                    navListener.highlightSlidingMenu(6, -1);
                                    break;
                                // Upgrade, Question and ArticleView store the progress list in the
                                // static Dashboard.ehbProgressbarArrayList for later reads. The
                                // other cases do not.
                                case "UpgradeFragment":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    Dashboard.ehbProgressbarArrayList=ehbProgressbarArrayList;
                                    navListener  = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                case "ReminderFragment":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    navListener = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                case "StoreFragment":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    navListener = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                case "ContentFragment":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    navListener  = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                case "QuestionFragment":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    Dashboard.ehbProgressbarArrayList=ehbProgressbarArrayList;
                                    navListener = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                case "ArticleViewFragment":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    Dashboard.ehbProgressbarArrayList=ehbProgressbarArrayList;
                                    navListener = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                case "ConfirmActiveReminder":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    navListener = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                case "ShowBellAlert":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    navListener = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                case "RewardTargetFragment":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    navListener = (INavigationActivity) context;
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    break;
                                // Only the dashboard screen gets the progress bars, the raw reply,
                                // the question section, the side menu, the reward list, menu
                                // highlight 0 and the reset-password check.
                                case "DashboardFragment":
                                    Log.e(TAG, "Testing : "+fragmentName);
                                    mListener.onHorisontalProgressUpdate(ehbProgressbarArrayList, imageURL, croogoURL);
                                    // The listener receives the unparsed reply string and can read
                                    // any field this method skips.
                                    mListener.updateAllData(response);
                                    // Only sent when handbook_preview produced at least one
                                    // question with a "question" key.
                                    if(questions!=null && questions.size()>0){
                                        mListener.dashboardQuestionSection(questions);
                                    }                                    navListener  = (INavigationActivity) context;
                                    // The menu is sent only if it has titles, a non-empty "My
                                    // Offerings" list and a marketplace URL. Missing any one of
                                    // the three skips the call.
                                    if(sideMenuStr1!=null && sideMenuStr1.size()>0 && userPrograms1!=null && userPrograms1.size()>0 && marketPlaceURL!=null){
                                        navListener.sideMenuDetails(sideMenuStr1, userPrograms1, marketPlaceURL);
                                    }
                                    navListener.updateHalfCircularProbressBar(rewardTargetModellArraylist);
                                    navListener.highlightSlidingMenu(0,-1);
                                    // Runs last in this case with the full result object, so it
                                    // can read any of the reply's keys.
                                    checkResetPasswordStatus(context, resultJsonObject1, fragmentManager);

                                    break;
                                default:
                                    break;

                            }//switch block Ends here

                            // Runs after the switch for every screen on the full path. A
                            // login_credited value of 1 shows the login alert with the two image
                            // bases; other values do nothing.
                            if(resultJsonObject1.has("siteVisitImplement")) {
                                JSONObject loginJsonObject = resultJsonObject1.getJSONObject("siteVisitImplement");
                                if(loginJsonObject!=null){
                                    // getInt throws if the key is missing or not numeric, and the
                                    // outer catch then ends the handler.
                                    Integer login_credited = loginJsonObject.getInt("login_credited");
                                    if(login_credited!=null){
                                        if (login_credited == 1) {
                                            String login_title = loginJsonObject.getString("login_title");
                                            String login_msg = loginJsonObject.getString("login_msg");
                                            String login_img = loginJsonObject.getString("img");
                                            Utils2.showLoginAlert(context, login_title, login_msg, login_img, imageURL, croogoURL);

                                        }else if(login_credited==0){

                                        }
                                    }

                                }
                            }
                        }
                    }else {
                        // A non-empty tokenError takes priority and is shown as the alert body,
                        // whether or not a "message" key is present.
                        if (!tokenError.equalsIgnoreCase("")) {
                            // On a failed response with a non-empty tokenError, the title comes
                            // from resources and the tokenError text is the alert body.
                            String message = jsonObject.optString("message");
                            String title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, title, tokenError);

                        } else {
                            // Without a tokenError, an alert appears only when the reply has
                            // "message". A failure with neither shows nothing once the dialog is
                            // closed.
                            if (jsonObject.has("message")) {
                                Utils.showAlert(context, jsonObject.getString("message"));
                            }
                        }
                    }
                }catch (JSONException e){

                }

            }
        });

    }
}
