/*
 * Posts params to the content endpoint as soon as it is constructed and turns a successful reply
 * into ContentModel rows for an IContent listener. ResponseTask checks connectivity, then
 * ServerResponse calls back with onError or onResponse. When responseKey is 1, the handbook
 * category is stored in a static field. When articles are present, the raw response goes to
 * updateAllData, and each article is read into parallel arrays with its points scaled by the
 * server's multiplier before contentRowList receives the rows. Any other responseKey shows a
 * token-error alert or the server message.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IContent;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.ContentModel;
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

public class ContentTask extends AbstractClass {

    private String url;
    private Context context;
    private String status = "", message = "";
    private JSONObject jObject = null;
    /**
     * Static, so the value outlives this instance and is shared by every ContentTask; each
     * successful reply overwrites it.
     */
    public static String handbookCategory;
    public static String categoryInfo, level;
    public static String levelImage;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    public CustomProgressDialog mProgressDialog;
    private String result;
    private IContent mListener;
    private FragmentManager fragmentManager;
    /**
     * Read from every reply before any branch. The else branch below treats a non-empty value as a
     * token failure.
     */
    private String tokenError;

    /**
     * context must implement ConnectivityReceiver.ConnectivityReceiverListener for the offline
     * path. The dialog is shown first, and the request is issued before the constructor returns.
     */
    public ContentTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> jsonParams, IContent mListener, FragmentManager fragmentManager) {
        Log.e("ContentTask", "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = jsonParams;
        this.mListener = mListener;
        this.fragmentManager = fragmentManager;
        ResponseTask();
    }

    private void ResponseTask() {

        Log.e("ContentTask", "ResponseTask");
        //check internet connection
        boolean isConnected = ConnectivityReceiver.isConnected();
        // Offline: close the dialog, notify the host and send nothing. mListener is never called
        // in this case.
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
                    mProgressDialog.dismiss();

                    // Error text that is JSON but lacks a message key closes the dialog and shows
                    // nothing.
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
            public void onResponse(String response) {
                Log.e("Response????", response);
                result = response;
                // Collects the Article objects in order, so index j here lines up with index j of
                // the arrays filled in the loop.
                ArrayList<JSONObject> handbookArticleArray = new ArrayList<JSONObject>();
                try {
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    // getString throws JSONException when tokenError is missing, and the catch at
                    // the end only prints it, so such a reply updates no listener and shows no
                    // alert.
                    tokenError = jObject.getString("tokenError");


                    ArrayList<ContentModel> contentModelArrayList = new ArrayList<ContentModel>();
                    String[] articleTitles, articleExcerpts, articleTitle_s, articleExcerpt_s, articleImageURL, articlePoints, articleReadState;

                    // Logs the static value left by the previous successful reply, since it is
                    // reassigned only further down.
                    Log.e("Content Response", "handbookCategory : " + handbookCategory);

                    if (jObject.getInt("responseKey") == 1) {
                        JSONObject resultObject = jObject.getJSONObject("result");

                        handbookCategory = resultObject.getString("handbook_category");
                        // optString returns empty text instead of throwing when multiplier is
                        // absent. The value is parsed as a float once for every article below.
                        String multiplier = resultObject.optString("multiplier");

                        Log.e("Content Task", "inside IF : ");
                        // handbook_content is required here: without it getJSONObject throws and
                        // no row list is delivered.
                        JSONObject handbookContentObject = resultObject.getJSONObject("handbook_content");
                        String articleId = "", articleCategory = "";


                        // Without a Content key the listener gets an empty list and updateAllData
                        // is not called.
                        if (handbookContentObject.has("Content")) {
                            JSONArray contentArray = handbookContentObject.getJSONArray("Content");

                            articleCategory = "";
                            articleId = "";

                            // All seven arrays take the article count as their length, so the loop
                            // can index every one of them by j.
                            articleTitles = new String[contentArray.length()];
                            articleExcerpts = new String[contentArray.length()];
                            articleTitle_s = new String[contentArray.length()];
                            articleExcerpt_s = new String[contentArray.length()];
                            articleImageURL = new String[contentArray.length()];
                            articlePoints = new String[contentArray.length()];
                            articleReadState = new String[contentArray.length()];


                            // versionCheck is read only when Content exists, but then it is
                            // required; if it is absent, parsing stops before any listener call.
                            JSONObject versionCheckObject = resultObject.getJSONObject("versionCheck");
                            if (SessionStores.isVersionChecked) {
                                if (versionCheckObject.has("result")) {

                                    // The session flag is cleared before the fields are read, so
                                    // the check is used up once even if a field below is missing
                                    // and throws.
                                    SessionStores.isVersionChecked = false;
                                    JSONObject versionResult = versionCheckObject.getJSONObject("result");

                                    String msg = versionResult.getString("msg");
                                    Boolean forceUpgrade = versionResult.getBoolean("forceUpgrade");
                                    Boolean recommendUpgrade = versionResult.getBoolean("recommendUpgrade");

                                }
                            }


                            // The listener gets the unparsed response before any row is built, and
                            // before the loop can fail on a bad article.
                            mListener.updateAllData(response);

                            for (int j = 0; j < contentArray.length(); j++) {
                                handbookArticleArray.add(contentArray.getJSONObject(j).getJSONObject("Article"));

                                // articleId and articleCategory are single values overwritten on
                                // each pass, while the arrays keep every article's values by
                                // index.
                                articleId = handbookArticleArray.get(j).getString("id");
                                articleCategory = handbookArticleArray.get(j).getString("category");
                                articleImageURL[j] = handbookArticleArray.get(j).getString("article_image");
                                articleTitles[j] = handbookArticleArray.get(j).getString("title");
                                articleExcerpts[j] = handbookArticleArray.get(j).getString("excerpt");
                                articleTitle_s[j] = handbookArticleArray.get(j).getString("title_s");
                                articleExcerpt_s[j] = handbookArticleArray.get(j).getString("excerpt_s");
                                articlePoints[j] = handbookArticleArray.get(j).getString("points");
                                articleReadState[j] = handbookArticleArray.get(j).getString("read");

                                // Scaled points are truncated toward zero by intValue. With points
                                // "7" and multiplier "1.5", 7 × 1.5 = 10.5 becomes "10", while
                                // points "10" give "15".
                                Float pointsMultiplied = (Float.parseFloat(articlePoints[j]) * Float.parseFloat(multiplier));
                                articlePoints[j] = String.valueOf(pointsMultiplied.intValue());


                                ContentModel content = new ContentModel();
                                content.setArticleId(articleId);
                                content.setCategory(articleCategory);
                                // Each model is handed the whole arrays as filled up to index j,
                                // not a single entry, together with its own id and category.
                                content.setArticleImageURL(articleImageURL);
                                content.setArticleTitle(articleTitles);
                                content.setArticleExcerpt(articleExcerpts);
                                content.setArticleTitle_s(articleTitle_s);
                                content.setArticleExcerpt_s(articleExcerpt_s);
                                content.setArticlePoints(articlePoints);
                                content.setArticleReadState(articleReadState);

                                contentModelArrayList.add(content);
                            }
                            // Rows reach the listener only after every article has parsed, so one
                            // malformed article means no list is sent.
                            mListener.contentRowList(contentModelArrayList);
                        } else {
                            mListener.contentRowList(contentModelArrayList);
                        }

                        Log.e("Content Response", "handbookContentArray : " + handbookArticleArray.size());
                    } else {
                        // The dialog was already dismissed at the top. A non-empty tokenError
                        // takes priority over the server message.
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
