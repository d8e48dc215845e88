/*
 * Fetches the handbook articles of one category, with their quiz questions and answers, and hands
 * them to an article view. Creating the object starts the work: the constructor shows a loading
 * dialog and sends a POST through ServerResponse at once. A successful response is parsed into
 * ArticleModel and ArticleQuestionModel entries kept in static lists of ArticleViewFragment. The
 * listener then gets both the raw response and the article list, after which the inherited
 * reset-password check and an optional login alert run. A failed request or a non-success response
 * ends in an alert, a token-error alert or a toast.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IArticleView;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.ArticleAnswerModel;
import com.peltezo.models.ArticleModel;
import com.peltezo.models.ArticleQuestionModel;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.fragment.ArticleViewFragment;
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

public class ArticleTask extends AbstractClass {

    private String TAG = "ArticleTask";
    private HashMap<String, String> params;
    private JSONObject jObject = null;
    private String result;
    private String url;
    private Context context;
    private String message = "";
    private ApiCallParams apiCallParams;
    private String status = "";
    private IArticleView mListener;
    /**
     * Shown in the constructor and dismissed in each callback path, so it stays on screen only
     * while the request is pending.
     */
    public CustomProgressDialog mProgressDialog;

    private INavigationActivity iNavigationActivity;
    /**
     * Filled from every parsed response. An empty value means there is no token problem and lets
     * the plain message alert be used instead.
     */
    public String tokenError;
    /**
     * Set from the response and copied onto every question built from it.
     */
    public String handbookCategory;

    private FragmentManager fragmentManager;
    /**
     * Base paths read from the success result and passed to the login alert. They stay null until
     * a successful response has been parsed.
     */
    public String imageURL,croogoURL;
    /**
     * Taken from the user profile in the response and also saved through SessionStores.
     */
    public String language;
    /**
     * Key used to pick this category's entry from both the "levels" and the "category_details"
     * objects of the response.
     */
    private String articleCate;

    /**
     * Any caller's construction is also the request: the dialog is shown first, the fields are
     * stored, and then the call is sent.
     */
    public ArticleTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, IArticleView mListener,
                       FragmentManager fragmentManager, String articleCate) {
        Log.e(TAG, "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);

        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.mListener = mListener;
        this.fragmentManager = fragmentManager;
        this.articleCate = articleCate;


        // The context must implement INavigationActivity. Otherwise this cast throws
        // ClassCastException in the constructor, before any request is sent.
        iNavigationActivity = (INavigationActivity) context;

        // Called last, after every field is assigned, because the callbacks read context, params,
        // the listener and articleCate.
        ResponseTask();

    }

    private void ResponseTask() {

    Log.e(TAG, "ResponseTask");
    // Built with the endpoint URL just before the static request call below. The new object itself
    // is not stored.
    new ServerResponse(apiCallParams.getUrl());
    // Sends params as a POST. Exactly one of the two callbacks below receives the outcome.
    ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
        @Override
        public void onError(String message) {
            // Only an error body that parses as JSON and has a "message" key produces an alert.
            // A body that is not JSON is shown as a toast.
            try {
                // Dismissed before the parse, so the dialog closes whether or not the error body
                // turns out to be JSON.
                mProgressDialog.dismiss();
                jObject = new JSONObject(message);
                if (null != jObject) {
                    if (jObject.has("message")) {
                        Utils.showAlert(context, jObject.getString(("message")));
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
            Utils.isConnected(context);
            result = response;

            ArrayList<ArticleAnswerModel> arrAnsModels = new ArrayList<>();
            try {

                mProgressDialog.dismiss();
                // Passes -1 for both arguments before any parsing, so this runs even when the
                // response turns out to be malformed or a failure.
                iNavigationActivity.highlightSlidingMenu(-1, -1);

                jObject = new JSONObject(result);
                // getString throws JSONException when "message" or "tokenError" is absent. The
                // catch at the end only prints the trace, so no alert appears and the listener is
                // never called.
                message = jObject.getString("message");
                tokenError = jObject.getString("tokenError");

                // Only responseKey 1 takes the success path. Any other value goes to the token or
                // message alert in the else branch.
                if (jObject.getInt("responseKey") == 1) {
                    Log.e(TAG, "inside IF : ");

                    // These lists are static and shared with ArticleViewFragment. Clearing them
                    // means each response replaces the previous content. If parsing fails partway,
                    // they hold only what was added before the failure.
                    ArticleViewFragment.quetionmodels.clear();
                    ArticleViewFragment.articleRowList.clear();
                    JSONObject resultMainJson = jObject.getJSONObject("result");
                    JSONObject userProfile = resultMainJson.getJSONObject("UserProfile");
                    final JSONArray hbArray = resultMainJson.getJSONArray("handbook_article");
                    JSONObject levelJSONObject = resultMainJson.getJSONObject("levels");
                    JSONObject categoryJSONObject = resultMainJson.getJSONObject("category_details");

                    // optJSONObject returns null when articleCate is not a key. The getString
                    // calls below would then hit a NullPointerException, which the JSONException
                    // handler does not catch, so articleCate must exist in both objects.
                    JSONObject jsonObjLevelTemp = levelJSONObject.optJSONObject(articleCate);
                    JSONObject jsonObjCategoryTemp = categoryJSONObject.optJSONObject(articleCate);

                    Log.e(TAG, "onResponseLevel: " + articleCate + " ->" + jsonObjLevelTemp);
                    Log.e(TAG, "onResponseCate: " + articleCate + " ->" + jsonObjCategoryTemp);

                    String currentLevel = jsonObjLevelTemp.getString("current_level");
                    JSONObject levelObj = jsonObjLevelTemp.getJSONObject("Level");
                    String levelImage = levelObj.getString("img");
                    handbookCategory = resultMainJson.getString("handbook_category");
                    String categoryTitle = jsonObjCategoryTemp.getString("category");
                    String categoryTitle_s = jsonObjCategoryTemp.getString("category_s");
                    imageURL = resultMainJson.getString("IMG_URL");
                    croogoURL = resultMainJson.getString("CROOGO_DIR");

                    language = userProfile.getString("language");
                    // Stores the profile language for later use, before any article is built.
                    SessionStores.setLanguage(language,context);

                    JSONObject versionCheckObj = resultMainJson.getJSONObject("versionCheck");
                    if(SessionStores.isVersionChecked) {
                        if (versionCheckObj.has("result")) {
                            JSONObject versionResult = versionCheckObj.getJSONObject("result");
                            String msg = versionResult.getString("msg");
                            boolean forceUpgrade = versionResult.getBoolean("forceUpgrade");
                            boolean recommendUpgrade = versionResult.getBoolean("recommendUpgrade");

                        }
                    }

                    if (hbArray.length() > 0) {

                        // Each element must hold an "Article" object and a "QuizQuestion" array. A
                        // missing key throws and stops the parse at that element.
                        for (int i = 0; i < hbArray.length(); i++) {

                            JSONObject quesObj = hbArray.getJSONObject(i);
                            JSONObject articleObject = quesObj.getJSONObject("Article");
                            String articleImage = articleObject.getString("article_image");  // add handbook image url.


                            String points = articleObject.getString("points");
                            String body = articleObject.getString("body");
                            String title = articleObject.getString("title");

                            String title_s = articleObject.getString("title_s");
                            String body_s = articleObject.getString("body_s");

                            ArticleModel article = new ArticleModel();
                            article.setArticleTitle(title);
                            article.setArticleExcerpt(body);
                            article.setArticleTitle_s(title_s);
                            article.setArticleExcerpt_s(body_s);
                            article.setArticlePoints(points);
                            article.setArticleImageURL(articleImage);
                            // The category titles, level and level icon come from the selected
                            // category, so every article in this response gets the same values.
                            article.setCategoryTitle(categoryTitle);
                            article.setCategoryTitle_s(categoryTitle_s);
                            article.setLevel(currentLevel);
                            article.setLevelIcon(levelImage);


                            // Articles are appended in server order.
                            ArticleViewFragment.articleRowList.add(article);

                            Log.e(TAG, "inside For : " + articleObject.toString());
                            ArrayList<ArticleQuestionModel> quetionarylist = new ArrayList<>();
                            // Questions from all articles go into one flat list, so which article
                            // a question belongs to is not recorded here.
                            JSONArray quesArray = quesObj.getJSONArray("QuizQuestion");

                            for (int j = 0; j < quesArray.length(); j++) {
                                Integer id = quesArray.getJSONObject(j).getInt("id");
                                String question = quesArray.getJSONObject(j).getString("question_text");
                                String question_s = quesArray.getJSONObject(j).getString("question_text_s");
                                Integer status = quesArray.getJSONObject(j).getInt("status");
                                Integer nodeid = quesArray.getJSONObject(j).getInt("node_id");

                                // The article's points string is parsed again for each question.
                                // For example, "15" gives 15 points on every question of that
                                // article. A non-numeric value throws NumberFormatException, which
                                // is not caught here.
                                Integer points_int = Integer.parseInt(points);

                                ArticleQuestionModel quetion = new ArticleQuestionModel();
                                quetion.setQuizquestionId(id);
                                quetion.setQuestion(question);
                                quetion.setQuestion_s(question_s);
                                quetion.setStatus(status);
                                quetion.setNodeId(nodeid);
                                quetion.setPoints(points_int);
                                // handbookCategory comes from the top-level result, not from the
                                // article, so all questions share it.
                                quetion.setCategory(handbookCategory);

                                ArrayList<ArticleAnswerModel> ansList = new ArrayList<>();
                                JSONArray ansarray = quesArray.getJSONObject(j).getJSONArray("QuizAnswer");

                                for (int k = 0; k < ansarray.length(); k++) {
                                    Integer Ansid = ansarray.getJSONObject(k).getInt("id");
                                    Integer QuesIds = ansarray.getJSONObject(k).getInt("quiz_question_id");
                                    String answer = ansarray.getJSONObject(k).getString("answer_text");
                                    String answer_s = ansarray.getJSONObject(k).getString("answer_text_s");
                                    // org.json's getBoolean accepts a JSON boolean or the strings
                                    // "true"/"false". Anything else throws and ends the parse.
                                    Boolean correct_answer = ansarray.getJSONObject(k).getBoolean("correct_answer");

                                    ArticleAnswerModel ansModel = new ArticleAnswerModel();
                                    ansModel.setAnswerid(Ansid);
                                    ansModel.setQuestionid(QuesIds);
                                    ansModel.setAnswer(answer);
                                    ansModel.setAnswer_s(answer_s);
                                    ansModel.setCorrect_answer(correct_answer);

                                    ansList.add(ansModel);

                                }

                                // Each question owns the answers built in its own loop. The
                                // quiz_question_id read from the JSON is stored as given and not
                                // checked against id.
                                quetion.setAnswerModels(ansList);
                                ArticleViewFragment.quetionmodels.add(quetion);
                            }
                        }

                    }

                    // The raw response goes first, then the article list. The list passed is the
                    // static list itself, not a copy.
                    mListener.updateAllData(response);
                    mListener.articleData(ArticleViewFragment.articleRowList);

                    // Inherited from AbstractClass and given the success result. It runs only
                    // after the listener has been updated.
                    checkResetPasswordStatus(context, resultMainJson, fragmentManager);

                    // When the key is present, getInt throws if "login_credited" is missing. A
                    // value of 1 shows the login alert using the image base paths parsed from this
                    // same response.
                    if(resultMainJson.has("siteVisitImplement")) {
                        JSONObject siteVisitImplement = resultMainJson.getJSONObject("siteVisitImplement");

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

                } else {

                    mProgressDialog.dismiss();
                    // A non-empty token error takes precedence: the message alert is shown only
                    // when tokenError is empty and a "message" key exists.
                    if (!tokenError.equalsIgnoreCase("")) {
                        String alertTitle = context.getString(R.string.alert_title);
                        Utils2.showTokenErrorAlert(context, alertTitle, tokenError);
                    } else {
                        if (jObject.has("message")) {

                            Utils.showAlert(context, message);
                        }
                    }
                }

            } catch (JSONException e) {
                // Only JSON errors land here. The dialog was already dismissed at the start of
                // onResponse, so the screen is left without an alert or a listener update.
                e.printStackTrace();
            }
        }
    });
}

}
