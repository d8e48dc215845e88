/*
 * Loads the energy handbook preview for an Activity right after construction and fills the static
 * list EneryHandbookFragment.energyHandbookList with one EnergyHandbookModel per article. After
 * the connectivity check, ServerResponse posts params and calls back. A reply with responseKey 1
 * rebuilds that list, hands the raw response to the IEnergyHandbook listener and runs the
 * inherited reset-password check. It may also show a login alert that uses the IMG_URL and
 * CROOGO_DIR paths read from the same reply. Other responseKey values show a token error or the
 * server message, and request errors show an alert or a toast.
 */
package com.peltezo.asyntasks;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IEnergyHandbook;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.EnergyHandbookModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.fragment.EneryHandbookFragment;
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

public class EnergyHandbookTask extends AbstractClass {

    private String url;
    /**
     * Typed as Activity because onResponse calls getApplication(). It must also implement
     * ConnectivityReceiver.ConnectivityReceiverListener for the offline path.
     */
    private Activity context;
    private String status = "", message = "";
    private JSONObject jObject = null;
    /**
     * imageURL and croogoURL are set from each successful reply and later passed to
     * Utils2.showLoginAlert.
     */
    private String energyHandbookResponse, imageURL, croogoURL;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    public CustomProgressDialog mProgressDialog;
    private String result, tokenError;
    private IEnergyHandbook mListener;
    private FragmentManager fragmentManager;

    /**
     * All fields, including mListener, are assigned before ResponseTask issues the request.
     */
    public EnergyHandbookTask(Activity context, ApiCallParams apiCallParams, HashMap<String, String> jsonParams, FragmentManager fragmentManager, IEnergyHandbook listener) {
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        mListener = listener;
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = jsonParams;
        this.fragmentManager = fragmentManager;
        mProgressDialog.show();
        ResponseTask();
    }

    private void ResponseTask() {

        Log.e("EnergyHandbookTask", "ResponseTask");
        //check internet connection
        boolean isConnected = ConnectivityReceiver.isConnected();
        // Offline: close the dialog, notify the host, and leave the shared list untouched.
        if (isConnected == false) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }

        ServerResponse server = new ServerResponse(apiCallParams.getUrl());

        server.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {

                    // Here parsing comes before dismissing. If the text is not JSON, the catch
                    // closes the dialog instead.
                    jObject = new JSONObject(message);
                    mProgressDialog.dismiss();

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
            public void onResponse(String response) {
                Log.e("Response????", response);
                Utils.isConnected(context.getApplication());
                result = response;
                ArrayList<JSONObject> handbookArticleArray = new ArrayList<JSONObject>();
                try {
                    jObject = new JSONObject(result);
                    // tokenError must be present in every reply: without it getString throws and
                    // the rest of this method is skipped.
                    tokenError = jObject.getString("tokenError");
                    mProgressDialog.dismiss();
                    if (jObject.getInt("responseKey") == 1) {

                        JSONObject resultObject = jObject.getJSONObject("result");
                        // array's holding values
                        JSONArray contentPreviewArray = resultObject.getJSONArray("content_preview");

                        imageURL = resultObject.getString("IMG_URL");
                        croogoURL = resultObject.getString("CROOGO_DIR");

                        String articleId = "", articleCategory = "";
                        String[] articleTitles, articleTitle_s, articleExcerpts, articleExcerpt_s, articleCatogory, articleImageURL, articlePoints;

                        // Every array takes the preview count as its length so the loop can index
                        // all of them by j.
                        articleTitles = new String[contentPreviewArray.length()];
                        articleTitle_s = new String[contentPreviewArray.length()];
                        articleExcerpts = new String[contentPreviewArray.length()];
                        articleExcerpt_s = new String[contentPreviewArray.length()];
                        articleCatogory = new String[contentPreviewArray.length()];
                        articleImageURL = new String[contentPreviewArray.length()];
                        articlePoints = new String[contentPreviewArray.length()];

                        Log.e("EnergyHandbookTask", "handbookArticleArray : " + contentPreviewArray.length());

                        // The list is static and held by the fragment, so it is emptied here to
                        // hold only this reply's articles. If parsing throws after this point, for
                        // example on a missing versionCheck, the list keeps only the articles
                        // added before the failure.
                        EneryHandbookFragment.energyHandbookList.clear();


                        JSONObject versionCheckObject = resultObject.getJSONObject("versionCheck");
                        // Unlike ContentTask, this check leaves SessionStores.isVersionChecked
                        // set. The three fields are still required whenever a result object
                        // exists.
                        if (SessionStores.isVersionChecked) {
                            if (versionCheckObject.has("result")) {
                                JSONObject versionResult = versionCheckObject.getJSONObject("result");

                                String msg = versionResult.getString("msg");
                                Boolean forceUpgrade = versionResult.getBoolean("forceUpgrade");
                                Boolean recommendUpgrade = versionResult.getBoolean("recommendUpgrade");

                            }
                        }

                        for (int j = 0; j < contentPreviewArray.length(); j++) {
                            handbookArticleArray.add(contentPreviewArray.getJSONObject(j).getJSONObject("Article"));
                            articleId = handbookArticleArray.get(j).getString("id");
                            articleCategory = handbookArticleArray.get(j).getString("category");
                            articleImageURL[j] = handbookArticleArray.get(j).getString("article_image");
                            articleTitles[j] = handbookArticleArray.get(j).getString("title");
                            articleTitle_s[j] = handbookArticleArray.get(j).getString("title_s");
                            articleExcerpts[j] = handbookArticleArray.get(j).getString("excerpt");
                            articleExcerpt_s[j] = handbookArticleArray.get(j).getString("excerpt_s");
                            // The category is stored twice: once as the single value
                            // articleCategory, and once in articleCatogory, which is the array
                            // setArticleContent receives.
                            articleCatogory[j] = handbookArticleArray.get(j).getString("category");
                            // Points are kept as the server sends them; unlike ContentTask, no
                            // multiplier is applied.
                            articlePoints[j] = handbookArticleArray.get(j).getString("points");

                            EnergyHandbookModel energyHandbookModel = new EnergyHandbookModel();

                            // Each model gets its own id and category plus the whole arrays as
                            // filled up to index j.
                            energyHandbookModel.setArticleId(articleId);
                            energyHandbookModel.setCategory(articleCategory);
                            energyHandbookModel.setArticleTitle(articleTitles);
                            energyHandbookModel.setArticleTitle_s(articleTitle_s);
                            energyHandbookModel.setArticleExcerpt(articleExcerpts);
                            energyHandbookModel.setArticleExcerpt_s(articleExcerpt_s);
                            energyHandbookModel.setArticleContent(articleCatogory);
                            energyHandbookModel.setArticleImageURL(articleImageURL);
                            energyHandbookModel.setArticlePoints(articlePoints);

                            EneryHandbookFragment.energyHandbookList.add(energyHandbookModel);
                        }
                        Log.e("EnergyHandbookTask", "energyHandbookList : " + EneryHandbookFragment.energyHandbookList.size());

                        // Called only after the loop, so the shared list is complete by the time
                        // the listener runs.
                        mListener.updateAllData(response);
                        // Inherited from AbstractClass. It receives the whole result object
                        // together with the fragment manager.
                        checkResetPasswordStatus(context, resultObject, fragmentManager);
                        // siteVisitImplement is optional, but when present, login_credited must be
                        // an integer or the reply fails to parse from here on.
                        if (resultObject.has("siteVisitImplement")) {
                            JSONObject siteVisitImplement = resultObject.getJSONObject("siteVisitImplement");

                            if (siteVisitImplement != null) {
                                Integer loginCredited = siteVisitImplement.getInt("login_credited");

                                if (loginCredited != null) {
                                    // Only 1 shows the login alert, which needs login_title,
                                    // login_msg and img plus the two base paths read above. A
                                    // value of 0, or any other value, shows nothing.
                                    if (loginCredited == 1) {
                                        String loginTitle = siteVisitImplement.getString("login_title");
                                        String loginMgs = siteVisitImplement.getString("login_msg");
                                        String img = siteVisitImplement.getString("img");
                                        Utils2.showLoginAlert(context, loginTitle, loginMgs, img, imageURL, croogoURL);
                                    } else if (loginCredited == 0) {

                                    }

                                }
                            }
                        }
                    } else {
                        // A non-empty tokenError takes priority over the server message.
                        mProgressDialog.dismiss();
                        if (!tokenError.equalsIgnoreCase("")) {
                            jObject.optString("message");
                            String alertTitle = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, alertTitle, tokenError);


                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
