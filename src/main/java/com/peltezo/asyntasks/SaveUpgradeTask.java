/*
 * Posts an upgrade request as soon as it is constructed and keeps a loading dialog up until the
 * server answers. The constructor stores its arguments, builds a Glide SVG request builder and
 * then calls responseTask. responseTask checks connectivity and sends a POST through
 * ServerResponse with an anonymous callback. On a reply with responseKey 1, the callback tells the
 * IUpgrade listener to refresh and shows a confirmation dialog whose OK button starts a
 * DashBoardTask. It may also show a badge or level-up alert built from the result, while other
 * replies show a token-error alert or the server message.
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
import com.peltezo.interfaces.IUpgrade;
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

/**
 * Request inputs and parsed reply values live in fields so that the anonymous callback can read
 * and write them after the constructor has returned.
 */
public class SaveUpgradeTask {

    private Context context;
    private String url;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private String TAG = "SaveUpgradeTask";
    private String result;
    private String message;
    private String tokenError;
    private String status = "";
    private JSONObject jObject = null;
    /**
     * Told to refresh its upgrade data once the reply has responseKey 1, before the success dialog
     * appears.
     */
    IUpgrade upgradeListener;
    /**
     * Shown in the constructor and dismissed on every exit path: when offline, at the start of the
     * error callback, and at the start of the response callback.
     */
    public CustomProgressDialog mProgressDialog;
    /**
     * Glide pipeline that loads a Uri as an input stream, decodes it to SVG and transcodes the
     * result to a PictureDrawable, with placeholder and error icons.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;
    private FragmentManager fragmentManager;
    /**
     * Base locations read from the success result and passed to the badge and level-up alerts
     * along with each image name.
     */
    private String imageURL, croogoURL;

    /**
     * The network call starts inside the constructor, so creating the object is the whole call.
     * The progress dialog is shown before any field is set, so the context must be able to host a
     * dialog.
     */
    public SaveUpgradeTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, IUpgrade upgradeListener, FragmentManager fragmentManager) {
        message = "";
        Log.e("UpgradeTask", "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.upgradeListener = upgradeListener;
        this.fragmentManager = fragmentManager;
        // cacheDecoder reads a cached file back as a stream and decodes SVG from it, while decoder
        // handles fresh source streams. SvgSoftwareLayerSetter is attached as the request
        // listener.
        this.requestBuilder = Glide.with(context)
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
                .listener(new SvgSoftwareLayerSetter<Uri>())
        ;
        // Called last so that every field the callback reads is already assigned.
        responseTask();
    }

    /**
     * Returns early with no request when offline; otherwise the outcome arrives later in one of
     * the two callback methods.
     */
    private void responseTask() {

        Log.e(TAG, "Start");
        boolean connected = ConnectivityReceiver.isConnected();
        // When offline, the context is cast to ConnectivityReceiverListener and told of the
        // change, so the caller's context must implement that interface or a ClassCastException is
        // thrown.
        if(!connected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(connected);
            return;
        }


        // The endpoint comes from apiCallParams, and the params map given to the constructor is
        // sent with the POST.
        ServerResponse response = new ServerResponse(apiCallParams.getUrl());
        response.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {

            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();

                    // The error body must be a JSON object with a "message" key. A non-JSON body
                    // or a missing key throws JSONException, and then the dialog is dismissed and
                    // the text is shown as a toast.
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
                SaveUpgradeTask.this.result = result;

                try {
                    // The dialog is dismissed before parsing, so it closes even when the reply is
                    // not valid JSON.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(SaveUpgradeTask.this.result);
                    Log.e(TAG, "inside TRY : ");

                    message = jObject.getString("message");
                    // Both message and tokenError must exist in every reply. getString throws
                    // JSONException when either is absent, and the catch below only logs it.
                    tokenError = jObject.getString("tokenError");

                    // A responseKey of 1 selects the success path. Any other value goes to the
                    // token-error or message branch at the bottom.
                    if (jObject.getInt("responseKey") == 1) {
                        Log.e(TAG, "inside If : ");

                        JSONObject jsonResult = jObject.getJSONObject("result");


                        // The top-level message is replaced by the one inside result, and the
                        // success dialog shows this inner text.
                        message = jsonResult.getString("message");

                        // IMG_URL and CROOGO_DIR are read with getString, so a missing key throws
                        // before the listener is told to refresh.
                        imageURL = jsonResult.getString("IMG_URL");
                        croogoURL = jsonResult.getString("CROOGO_DIR");


                        // The listener refreshes before any dialog is built, so its data is
                        // updated even if a later step throws.
                        upgradeListener.updateUpgrades();
                        // show success message

                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        // On OK, the session profile is replaced with a new UserProfileModel.
                        // DashBoardTask is then started with the stored user id, token and app
                        // version, tagged "UpgradeFragment", so the dashboard reloads after the
                        // upgrade.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, final int id) {

                                // call dashboard api for new result
                                SessionStores.USER_PROFILE = new UserProfileModel();
                                String keySendUserId = SessionStores.getUserId(context);
                                String keySendToken = SessionStores.getUserToken(context);
                                Dashboard fragment = new Dashboard();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("userId", keySendUserId);
                                params.put("token", keySendToken);
                                params.put("appVersion", Utils.versionName());

                                new DashBoardTask(context, SessionStores.USER_PROFILE.userProfileData(), fragment, params, "UpgradeFragment", fragmentManager);

                                // Closes the confirmation dialog after the dashboard request has
                                // been started.
                                dialog.cancel();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // AlertDialog only creates its buttons once it is shown, which is why show
                        // runs before the positive button is styled here.
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setBackgroundColor(Color.TRANSPARENT);
                        positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        dialog.show();


                        // check for levelup or badge up

                        if (jsonResult.has("updateResult")) {

                            // optJSONObject yields null when updateResult is not an object, for
                            // example JSON null, and the check below skips the alerts in that
                            // case.
                            JSONObject updateResult = jsonResult.optJSONObject("updateResult");
                            String language = SessionStores.getLanguage(context);


                            if (!(updateResult == null || updateResult.equals("null"))) {
                                Log.e(TAG, "inside If 1 :  update result " + updateResult.toString());

                                if (updateResult.has("level_up")) {

                                    JSONObject levelup_object = updateResult.optJSONObject("level_up");
                                    if (!(levelup_object == null || levelup_object.equals("null"))) {
                                        Log.d("levelsup ", "Length " + levelup_object.length());

                                        // new_level and category are required once level_up is an
                                        // object. A missing one throws, and the catch only logs
                                        // it.
                                        Integer newlevel = levelup_object.getInt("new_level");
                                        String category = levelup_object.getString("category");


                                        JSONObject newbadge_object;

                                        // A badge alert appears when newBadge holds an object.
                                        // When the key is present but holds no object, such as
                                        // JSON null, the level-up alert in the else branch is
                                        // shown instead. When the key is absent, neither alert
                                        // runs.
                                        if (levelup_object.has("newBadge")) {
                                            newbadge_object = levelup_object.optJSONObject("newBadge");
                                            if (!(newbadge_object == null)) {
                                                Log.d("newbadge ", "Length " + newbadge_object.length());


                                                if (!(levelup_object == null || newbadge_object == null)) {

                                                    Log.e(TAG, "inside If 2 : " + levelup_object.toString() + newbadge_object.toString());

                                                    String badge_img = newbadge_object.getString("img");

                                                    // For languages

                                                    String titel = newbadge_object.getString("title");
                                                    // Both the plain and the _s variants of title and
                                                    // description are passed to the alert together with
                                                    // the session language.
                                                    String titel_s = newbadge_object.getString("title_s");
                                                    String description = newbadge_object.getString("description");
                                                    String description_s = newbadge_object.getString("description_s");

                                                    newbadge_object.getString("badge_level");


                                                    // newPts is optional. Without it the badge alert is
                                                    // shown with 0 points, for example new level 3 and 0
                                                    // points.
                                                    if (updateResult.has("newPts")) {
                                                        Integer newPoint = updateResult.getInt("newPts");

                                                        if (!(badge_img == null || titel == null || description == null || newPoint == null || newlevel == null
                                                                || language == null)) {

                                                            Utils2.showBadgeAlert(context, titel, titel_s, description, description_s, badge_img, newPoint, newlevel, language, imageURL, croogoURL);
                                                        }
                                                    } else {
                                                        if (!(badge_img == null || titel == null || description == null || newlevel == null
                                                                || language == null)) {
                                                            Utils2.showBadgeAlert(context, titel, titel_s, description, description_s, badge_img, 0, newlevel, language, imageURL, croogoURL);

                                                        }
                                                    }


                                                }
                                            } else {
                                                //levelup alert

                                                JSONObject levelsObject = updateResult.getJSONObject("levels");

                                                JSONObject levelObject = levelsObject.getJSONObject("Level");

                                                // For languages

                                                String level_img = levelObject.getString("img");
                                                String title = category;
                                                String multiplier = levelObject.getString("multiplier");


                                                // A new level of 0 skips the level-up alert.
                                                if (!(title == null || newlevel == 0 || newlevel == null || multiplier == null || level_img == null
                                                        || language == null)) {
                                                    Utils2.showLevelupAlert(context, title, multiplier, level_img, newlevel, language, imageURL, croogoURL);

                                                }


                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {

                        // A non-empty tokenError takes priority over the message and is shown
                        // under the app's alert title string.
                        if (!tokenError.equalsIgnoreCase("")) {
                            jObject.getString("message");
                            String alert_title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, alert_title, tokenError);

                        } else if (jObject.has("message")) {

                            // Reached only when tokenError is empty; the top-level message read
                            // earlier is shown.
                            Utils.showAlert(context, message);

                        }


                    }

                } catch (JSONException e) {
                    // Parse failures are only logged, because the dialog was already dismissed at
                    // the start of the try block.
                    e.printStackTrace();
                }

            }
        });

    }


}
