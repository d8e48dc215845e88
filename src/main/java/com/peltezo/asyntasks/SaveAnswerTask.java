/*
 * Posts an answer to the server as soon as the object is constructed, and turns the reply into
 * screen refreshes, analytics and reward dialogs. The constructor stores the context, listeners
 * and params, prepares a Glide SVG request builder, then calls responseTask. responseTask stops
 * when offline, or registers a listener for the reply. On responseKey 1, result drives two stages
 * in order. First comes a refresh: a DashBoardTask plus a question reload when an IQuestion
 * listener is given, otherwise a points-row update on the IDashBoard listener. Then comes a badge
 * or level-up alert taken from result.updateResult.level_up. Other replies show a token-error or
 * message alert.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.interfaces.IDashBoard;
import com.peltezo.interfaces.IQuestion;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.UserProfileModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.MyApplication;
import com.peltezo.support.ServerResponse;
import com.peltezo.support.SvgDecoder;
import com.peltezo.support.SvgDrawableTranscoder;
import com.peltezo.support.SvgSoftwareLayerSetter;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveAnswerTask {
    private String TAG = "SaveAnswerTask";
    private ApiCallParams apiCallParams;
    private String url, status = "", message = "", result, tokenError;
    private JSONObject jObject = null;
    public CustomProgressDialog mProgressDialog;
    private HashMap<String, String> params;
    private Context context;
    private FragmentManager fragmentManager;

    private RecyclerView mRecyclerView;
    private IQuestion mListener;
    IDashBoard dashBoardListener;
    /**
     * Configured in the constructor: a Uri is fetched as an InputStream, decoded into an SVG and
     * transcoded to a PictureDrawable. The source stream is cached and read back from the disk
     * cache through SvgDecoder. R.drawable.icon_kitchen is the placeholder and
     * R.drawable.icon_circle is shown on error.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;
    public static String level, categoryInfo, categoryImage, levelImage, handbookCategory;
    private String imageURL, croogoURL;


    public SaveAnswerTask(Context context, ApiCallParams apiCallParams, HashMap<String,
            String> params, IDashBoard dashBoardListener, IQuestion mListener, FragmentManager supportFragmentManager) {
        Log.e(TAG, "Constructor");
        // The dialog is shown before the request, and each exit path (offline, onError,
        // onResponse) dismisses it.
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.mListener = mListener;
        this.dashBoardListener=dashBoardListener;
        this.fragmentManager = supportFragmentManager;

        // init Request Builder
        requestBuilder = Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_kitchen)
                .error(R.drawable.icon_circle)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

        // Construction fires the request. The listeners and fragment manager are stored first
        // because the callbacks and DashBoardTask read them.
        responseTask();
    }


    private void responseTask() {
        Log.e(TAG, "Start");
        boolean isConnected = ConnectivityReceiver.isConnected();
        // The context must implement ConnectivityReceiverListener for this offline notification,
        // or the cast throws ClassCastException.
        if (!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }
        // The new instance is not kept, and apiCallParams' URL is handed over only here, since the
        // static call below is not given it.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();
                    // The error body must be a JSON object with "message". Otherwise getString
                    // throws and the text is shown as a toast.
                    jObject = new JSONObject(message);
                    String messageForValidation = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, messageForValidation);
                        }
                    } else {
                        Toast.makeText(context, messageForValidation, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    // The raw error text is shown when it is not JSON or has no "message" key.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("Response????", response);

                Utils.isConnected(context);
                result = response;
                try {
                    // Dismissing before parsing closes the dialog even when the reply is malformed
                    // and the catch only prints the stack trace.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");
                    // tokenError, message and responseKey are required at the top level. A missing
                    // one throws and nothing is shown.
                    tokenError = jObject.getString("tokenError");
                    message = jObject.getString("message");
                    int responseKey = jObject.getInt("responseKey");
                    if (responseKey == 1) {
                        Log.e(TAG, "inside If : ");
                        JSONObject resultObject = jObject.getJSONObject("result");
                        // In the success branch, message is replaced by result.message. result
                        // must also carry IMG_URL and CROOGO_DIR, which the badge and level-up
                        // alerts receive later. A missing key throws and skips every step after
                        // it.
                        message = resultObject.getString("message");
                        imageURL = resultObject.getString("IMG_URL");
                        croogoURL = resultObject.getString("CROOGO_DIR");

                        MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_answered_questions_event),
                                context.getString(R.string.google_analytics_answered_questions_event),
                                SessionStores.getUserName(context));
                        // USER_PROFILE is replaced by a fresh UserProfileModel before its
                        // userProfileData() is handed to DashBoardTask below.
                        SessionStores.USER_PROFILE = new UserProfileModel();
                        String userId = SessionStores.getUserId(context);
                        String userToken = SessionStores.getUserToken(context);
                        Dashboard dashboard = new Dashboard();
                        HashMap<String, String> dashboardParams = new HashMap<String, String>();
                        dashboardParams.put("userId", userId);
                        dashboardParams.put("token", userToken);
                        dashboardParams.put("appVersion", Utils.versionName());


                        // With an IQuestion listener, a DashBoardTask is started with a new
                        // Dashboard and the "QuestionFragment" tag, and the listener then reloads
                        // its questions. Without one, the IDashBoard listener is updated instead,
                        // so dashBoardListener must be non-null on that path.
                        if(mListener != null) {
                            new DashBoardTask(context, SessionStores.USER_PROFILE.userProfileData(), dashboard, dashboardParams,"QuestionFragment",fragmentManager);
                            mListener.updateQuestions();
                        }
                        else
                        {
                                Log.e(TAG, "saveAnswer: ");
                                // updateResult is expected to hold levels.Level. If either is
                                // absent, optJSONObject returns null and the next lookup throws
                                // NullPointerException, which the JSONException catch does not
                                // cover.
                                if (resultObject.optJSONObject("updateResult") != null) {
                                    JSONObject updateResult = resultObject.optJSONObject("updateResult");
                                    // levels //
                                    JSONObject levelsObj = updateResult.optJSONObject("levels");
                                    JSONObject levelObj = levelsObj.optJSONObject("Level");
                                    String newPTS = updateResult.optString("newPts");

                                    String progressText = levelsObj.optString("progress_text");
                                    String totalPoints = levelsObj.optString("total_points");
                                    String pointsThreshold = levelObj.optString("points_threshold");
                                    Log.e(TAG, "progressText: " + progressText+" category "+params.get("category"));
                                    // total_points and points_threshold must be integer strings; a
                                    // missing key gives "" and parseInt throws
                                    // NumberFormatException. With threshold "500" and total "320",
                                    // pointsNeeded is 180.
                                    int pointsNeeded = Integer.parseInt(pointsThreshold) - Integer.parseInt(totalPoints);
                                    // The row is picked by the request's own "category" param, not
                                    // by a field in the reply.
                                    dashBoardListener.updatedPointsRow(progressText,params.get("category"));


                                }
                            }


                        // This stage runs whichever refresh path was taken above, and only when
                        // result has an updateResult key.
                        if (resultObject.has("updateResult")) {
                            JSONObject updateResult = resultObject.optJSONObject("updateResult");
                            String language = SessionStores.getLanguage(context);
                            if (updateResult != null && !updateResult.equals("null")) {
                                Log.e(TAG, "inside If 1 :  update result " + updateResult.toString());


                                if (updateResult.has("level_up")) {
                                    // optJSONObject returns null when level_up is JSON null or not
                                    // an object, and then no alert is shown. Otherwise new_level
                                    // and category are required.
                                    JSONObject levelUp = updateResult.optJSONObject("level_up");
                                    if (levelUp != null && !levelUp.equals("null")) {
                                        Log.d("levelsup ", "Length " + levelUp.length());

                                        Integer levelUpNumber = levelUp.getInt("new_level");
                                        String category_Id = levelUp.getString("category");


                                        // newBadge decides the alert. An object gives the badge
                                        // alert, and a present but non-object value such as null
                                        // gives the level-up alert. With no newBadge key at all,
                                        // nothing is shown.
                                        if (levelUp.has("newBadge")) {
                                            JSONObject newBadge = levelUp.optJSONObject("newBadge");
                                            if (newBadge != null) {
                                                Log.d("newbadge ", "Length " + newBadge.length());

                                                if (levelUp != null && newBadge != null) {
                                                    Log.e(TAG, "inside If 2 : " + levelUp.toString() + newBadge.toString());

                                                    // All six badge fields must be present, or getString
                                                    // throws and no alert appears.
                                                    String badgeImg = newBadge.getString("img");
                                                    String badgeTitle = newBadge.getString("title");
                                                    String badgeTitle_s = newBadge.getString("title_s");
                                                    String badgeDesc = newBadge.getString("description");
                                                    String badgeDesc_s = newBadge.getString("description_s");
                                                    String badgeLevel = newBadge.getString("badge_level");
                                                    // pts defaults to 0 and is replaced by
                                                    // updateResult.newPts when present. A reply with
                                                    // "newPts": 25 passes 25 to the badge alert, and one
                                                    // without it passes 0.
                                                    Integer pts = 0;
                                                    if (updateResult.has("newPts")) {

                                                        pts = updateResult.getInt("newPts");

                                                        if (pts != null && levelUpNumber != null) {
                                                            if (badgeImg != null && badgeTitle != null && badgeDesc != null && pts != null && levelUpNumber != null && language != null) {
                                                                Utils2.showBadgeAlert(context, badgeTitle, badgeTitle_s, badgeDesc, badgeDesc_s, badgeImg, pts, levelUpNumber, language, imageURL, croogoURL);
                                                            }
                                                        }
                                                    } else {
                                                        // Same badge alert as above, with pts still 0
                                                        // because newPts is absent.
                                                        if (badgeImg != null && badgeTitle != null && badgeDesc != null && levelUpNumber != null) {
                                                            if (badgeImg != null && badgeTitle != null && badgeDesc != null && levelUpNumber != null && language != null) {
                                                                Utils2.showBadgeAlert(context, badgeTitle, badgeTitle_s, badgeDesc, badgeDesc_s, badgeImg, pts, levelUpNumber, language, imageURL, croogoURL);
                                                            }

                                                        }

                                                    }
                                                }
                                            } else {
                                                // The level-up alert needs levels.Level with img and
                                                // multiplier, each read with a throwing getter.
                                                JSONObject levels = updateResult.getJSONObject("levels");
                                                JSONObject levelObj = levels.getJSONObject("Level");
                                                String levelImg = levelObj.getString("img");
                                                String levelMultiplier = levelObj.getString("multiplier");

                                                // A new_level of 0 suppresses the level-up alert.
                                                if (category_Id != null
                                                        && levelUpNumber != null
                                                        && levelUpNumber != 0
                                                        && levelUpNumber != null
                                                        && levelMultiplier != null
                                                        && levelImg != null
                                                        && language != null) {
                                                    Utils2.showLevelupAlert(context, category_Id, levelMultiplier, levelImg, levelUpNumber, language, imageURL, croogoURL);
                                                }

                                            }
                                        }


                                    }

                                }


                            }
                        }

                    } else {
                        // With responseKey other than 1, a non-empty tokenError shows a token
                        // alert under the standard alert title. Otherwise the top-level message is
                        // shown when present.
                        if (!tokenError.equalsIgnoreCase("")) {
                            message = jObject.getString("message");
                            String titleForDialog = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, titleForDialog, tokenError);
                        } else {
                            if (jObject != null) {
                                if (jObject.has("message")) {
                                    Utils.showAlert(context, message);

                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the R.id.frame content with a new Dashboard without a back-stack entry, so Back
     * does not return to the replaced fragment. It needs the fragment manager passed to the
     * constructor.
     */
    public void setFragment() {
        Log.e(TAG, "Set Dashboard Frag");
        Dashboard dashboard = new Dashboard();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame, dashboard);                //This "R.id.frame" is the id of the layout in which the fragment is loaded
        transaction.commit();
    }


}
