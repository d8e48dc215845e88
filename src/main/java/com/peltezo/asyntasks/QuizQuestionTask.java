/*
 * Sends a POST request when the task is constructed and reports the server's verdict in an alert.
 * The constructor shows a progress dialog, stores its arguments, builds a Glide request builder
 * for SVG images and then calls responseTask, which sends the request only when a connection is
 * present. On a reply with responseKey 1, it notifies the IArticleView, shows an alert built from
 * result.title and the server message, and, when correct is 1, the alert's OK button starts a
 * DashBoardTask with a fresh user profile. It then reads result.updateResult.level_up to show
 * either a new-badge alert or a level-up alert. Other replies show a token-error alert or the
 * message.
 */
package com.peltezo.asyntasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.interfaces.IArticleView;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.UserProfileModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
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

public class QuizQuestionTask {

    private String TAG = "QuizAuestionTask";
    private String result, status = "", message = "", tokenError;
    private JSONObject jObject = null;
    private String url, imageURL, croogoURL;
    public static String handbookCategory;
    public CustomProgressDialog mProgressDialog;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private IArticleView iArticleView;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Configured for Uri sources read as InputStream, decoded to SVG by SvgDecoder from both
     * source and cache files, and transcoded to PictureDrawable. It shows icon_kitchen while
     * loading and icon_circle on error, and fades the result in.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

    public QuizQuestionTask(Context ctx, ApiCallParams apiCallParams, HashMap<String, String> params, IArticleView iArticleView, FragmentManager fragmentManager) {
        Log.e(TAG, "Constructor");
        // Shown before the connectivity check, so the offline path opens the dialog and then
        // dismisses it at once.
        mProgressDialog = CustomProgressDialog.show(ctx, Constants.LOADING, true, false);
        context = ctx;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.iArticleView = iArticleView;
        this.fragmentManager = fragmentManager;
        // Glide.with needs a live context, so the builder is made after context is stored and
        // before the request starts.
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
        // Called last so the callbacks find iArticleView, context and fragmentManager already
        // assigned.
        responseTask();
    }

    private void responseTask() {
        Log.e(TAG, "Start");
      /*   check the network connection */
        boolean isConnected = ConnectivityReceiver.isConnected();
        // When offline, the host is notified and the POST below is not sent.
        if (!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }
        // Only the constructor runs, with the URL; the object is dropped, and the static request
        // below takes no URL itself.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context,  new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // The error body must be JSON with a "message" key. Otherwise the catch
                // dismisses the dialog and shows the text as a toast.
                try {
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(message);
                    String tempMsg = jObject.getString("message");
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, tempMsg);
                        }
                    } else {
                        Toast.makeText(context, tempMsg, Toast.LENGTH_LONG).show();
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
                    // Dismissed before parsing so the dialog closes even when the reply is
                    // malformed.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");
                    // Both keys are required: a missing "message" or "tokenError" throws to the
                    // catch, where nothing is shown to the user.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");
                    if (jObject.getInt("responseKey") == 1) {
                        Log.e(TAG, "inside If : ");
                        JSONObject resultObject = jObject.getJSONObject("result");
                        // The opt readers fill in defaults instead of throwing: a missing title
                        // gives "", and a missing correct gives 0, which leads to the plain alert;
                        // missing URLs become "".
                        String title = resultObject.optString("title");
                        int correct = resultObject.optInt("correct");
                        imageURL = resultObject.optString("IMG_URL");
                        croogoURL = resultObject.optString("CROOGO_DIR");
                        // The view is told to update before any alert, whether the answer was
                        // correct or not.
                        iArticleView.updateQuizQuestion();
                        if (correct == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Pressing OK replaces the session profile with a new
                                            // model, builds dashboard parameters from the stored
                                            // user id, token and app version, and constructs a
                                            // DashBoardTask with a new Dashboard fragment and the
                                            // "ArticleViewFragment" label.
                                            SessionStores.USER_PROFILE = new UserProfileModel();
                                            String userId = SessionStores.getUserId(context);
                                            String token = SessionStores.getUserToken(context);
                                            Dashboard mFragment = new Dashboard();
                                            HashMap<String,String> params = new HashMap<>();
                                            params.put("userId", userId);
                                            params.put("token", token);
                                            params.put("appVersion", Utils.versionName());
                                            new DashBoardTask(context, SessionStores.USER_PROFILE.userProfileData(), mFragment, params, "ArticleViewFragment", fragmentManager);
                                            dialog.cancel();

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                            // getButton returns the dialog's button only once the dialog has been
                            // shown, so the button is styled after the first show().
                            Button theButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            theButton.setBackgroundColor(Color.TRANSPARENT);
                            theButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            alert.show();
                        } else {
                            Log.e(TAG, "inside else : ");
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                            Button theButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            theButton.setBackgroundColor(Color.TRANSPARENT);
                            theButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            alert.show();
                        }

                        // updateResult is optional. optJSONObject gives null when the value is not
                        // an object, such as JSON null, and the null check then skips all badge
                        // and level handling.
                        if (resultObject.has("updateResult")) {
                            JSONObject updateResultObject = resultObject.optJSONObject("updateResult");
                            // Read once here and passed to whichever alert is chosen below.
                            String cuLang = SessionStores.getLanguage(context);
                            if (updateResultObject != null && !updateResultObject.equals("null")) {
                                Log.e(TAG, "inside If 1 : " + " update result " + updateResultObject.toString());
                                if (updateResultObject.has("level_up")) {
                                    JSONObject levelUp = updateResultObject.optJSONObject("level_up");
                                    if (levelUp != null && !levelUp.equals("null")) {
                                        Log.d("levelsup ", "Length " + levelUp.length());
                                        // Once level_up is an object, new_level and category are
                                        // required. A missing one throws to the catch, after the
                                        // result alert has already been shown.
                                        Integer newLevel = levelUp.getInt("new_level");
                                        String category = levelUp.getString("category");
                                        // A level_up without a "newBadge" key shows neither alert.
                                        // A newBadge that is present but not an object, for
                                        // example false, takes the level-up path below instead.
                                        if (levelUp.has("newBadge")) {
                                            JSONObject newBadge = levelUp.optJSONObject("newBadge");
                                            if (newBadge != null) {
                                                Log.d("newbadge ", "Length " + newBadge.length());
                                                if (levelUp != null && newBadge != null) {
                                                    Log.e(TAG, "inside If 2 : " + levelUp.toString() + newBadge.toString());
                                                    // img, title, title_s, description, description_s
                                                    // and badge_level are all required on the badge
                                                    // object.
                                                    String badgeImg = newBadge.getString("img");
                                                    String badgeTitle = newBadge.getString("title");
                                                    String badgeTitle_s = newBadge.getString("title_s");
                                                    String badgeDesc = newBadge.getString("description");
                                                    String badgeDesc_s = newBadge.getString("description_s");
                                                    String newBadgeLevel = newBadge.getString("badge_level");
                                                    // newPts is optional. Without it, the badge alert is
                                                    // shown with 0 points.
                                                    if (updateResultObject.has("newPts")) {
                                                        Integer newPts = updateResultObject.getInt("newPts");
                                                        if (badgeImg != null && badgeTitle != null && badgeDesc != null && newPts != null && newLevel != null && cuLang != null) {
                                                            Utils2.showBadgeAlert(context, badgeTitle, badgeTitle_s, badgeDesc, badgeDesc_s, badgeImg, newPts, newLevel, cuLang, imageURL, croogoURL);
                                                        }
                                                    } else {
                                                        if (badgeImg != null && badgeTitle != null && badgeDesc != null && newLevel != null && cuLang != null) {
                                                            Utils2.showBadgeAlert(context, badgeTitle, badgeTitle_s, badgeDesc, badgeDesc_s, badgeImg, 0, newLevel, cuLang, imageURL, croogoURL);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // The level-up path requires
                                                // updateResult.levels.Level with img and multiplier.
                                                // A new_level of 0 shows no alert; for example,
                                                // new_level 2 shows the level-up alert for level 2
                                                // with the category and multiplier.
                                                JSONObject levels = updateResultObject.getJSONObject("levels");
                                                JSONObject level = levels.getJSONObject("Level");
                                                String levelImg = level.getString("img");
                                                String levelMultiply = level.getString("multiplier");
                                                if (category != null && newLevel != 0 && newLevel != null && levelMultiply != null && levelImg != null && cuLang != null) {
                                                    Utils2.showLevelupAlert(context, category, levelMultiply, levelImg, newLevel, cuLang, imageURL, croogoURL);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-empty tokenError takes precedence over the plain message alert.
                        if(!(tokenError.equalsIgnoreCase(""))){
                            String alertTxt = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, alertTxt, tokenError);
                        } else if (jObject.has("message")){
                            Utils.showAlert(context, message);
                        }
                    }
                } catch (JSONException e) {
                    // Failures are only printed. updateQuizQuestion and the result alert may
                    // already have run if the failure came from the updateResult section.
                    e.printStackTrace();
                }
            }
        });
    };
}
