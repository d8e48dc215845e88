/*
 * Sends a login request as soon as the object is constructed and, on success, fills SessionStores
 * from the reply. The constructor opens a progress dialog and calls responseTask, which checks
 * connectivity and posts the given parameters to the URL in ApiCallParams through an anonymous
 * VolleyResponseListener. A reply with responseKey 1 is handled in a fixed order: first the login
 * status, first-visit flag and app name are saved, then the optional tour (copy pages, mask
 * values, questions), then the user's email, id, name, language and token. Last,
 * siteVisitImplement chooses between a credit alert and the welcome screen. A JSONException stops
 * that sequence where it occurs, so earlier values stay saved and later ones are untouched.
 */
package com.peltezo.asyntasks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.AnswerModelRe;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.LoginModel;
import com.peltezo.models.QuestionModelRe;
import com.peltezo.models.TourModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.activity.WelcomeScreenActivity;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one request, and its fields hold state from the single reply it parses.
 */
public class LoginTask {

    private String TAG = "LoginTask";
    private Activity context;
    public CustomProgressDialog mProgressDialog;
    private String status = "";
    private String message = "";
    private String result;
    private String url;
    /**
     * Base prefix taken from the reply's result and placed before every tour image name.
     */
    private String THEME_IMG_URL;
    private String croogoURL;
    private String imageURL;
    /**
     * Rebuilt on each reply that carries a questions array, and saved to SessionStores as it
     * grows.
     */
    ArrayList<QuestionModelRe> questionList;
    private JSONObject jObject;
    private ApiCallParams apiCallParams;
    HashMap<String, String> params;

    /**
     * The activity must implement ConnectivityReceiver.ConnectivityReceiverListener for the
     * offline branch. It may also be finished by the reply handler when login_credited is 0.
     */
    public LoginTask(Activity context, ApiCallParams apiCallParams, HashMap<String, String> params) {
        Log.e(TAG, "Constructor");
        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        responseTask();
    }

    private void responseTask() {
        Log.e(TAG, "ResponseTask");
        boolean isConnected = ConnectivityReceiver.isConnected();
        // When offline, no request is sent; the dialog is closed and the activity is told that the
        // connection is down.
        if (!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    mProgressDialog.dismiss();
                    // A JSON error body with a message key becomes an alert, and one without that
                    // key shows nothing. A non-JSON body falls to the catch and is shown as a
                    // toast.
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
                // Only the reply length is logged here, not the body.
                Log.i("Login_response ", "length " + response.length());


                Utils.isConnected(context.getApplicationContext());


                result = response;
                try {
                    // The dialog is closed before parsing so that a malformed reply cannot leave
                    // it open.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.i("Response Object????", jObject.toString());
                    // getString throws when message is missing, so such a reply ends in the catch
                    // without an alert or any saved state.
                    message = jObject.getString("message");
                    Log.e(TAG, "inside TRY : ");
                    if (jObject.getInt("responseKey") == 1) {

                        // The login status is saved before anything else in result is read, so it
                        // stays set even if a later key is missing and parsing stops.
                        SessionStores.setLoginStatus(jObject.getInt("responseKey"), context);
                        Log.e(TAG, "inside IF : ");
                        JSONObject jresult = jObject.getJSONObject("result");
                        // IMG_URL, CROOGO_DIR, THEME_IMG_URL and firstVisit are required and throw
                        // when absent. program_name uses optString and becomes an empty string
                        // when absent.
                        imageURL = (jresult.getString("IMG_URL"));
                        croogoURL = (jresult.getString("CROOGO_DIR"));
                        THEME_IMG_URL = (jresult.getString("THEME_IMG_URL"));
                        String firstVisitValue = jresult.getString("firstVisit");
                        String appTitle = jresult.optString("program_name");

                        SessionStores.setFirstVisit(firstVisitValue, context);
                        SessionStores.saveAppName(appTitle, context);
                        // The tour block is optional; without a tour object none of its values are
                        // saved, including the active flag.
                        if (jresult.optJSONObject("tour") != null) {
                            JSONObject tourObject = jresult.optJSONObject("tour");
                            // optInt yields 0 when active is missing, and any value other than 1
                            // skips the copy, mask and question parsing below.
                            int active = tourObject.optInt("active");
                            SessionStores.setActiveTour(active, context);
                            if (active == 1) {
                                if (tourObject.optJSONArray("copy") != null) {
                                    JSONArray copyArray = tourObject.optJSONArray("copy");
                                    HashMap<String, ArrayList<TourModel>> tourModellistHashMap = new HashMap<>();
                                    for (int i = 0; i < copyArray.length(); i++) {
                                        JSONObject copyObject = copyArray.getJSONObject(i);
                                        TourModel tourModel = new TourModel();
                                        // Each copy entry gets its own one-element list keyed by
                                        // its id. Entries with ids "a" and "b" give two keys,
                                        // while a repeated id keeps only the later entry.
                                        ArrayList<TourModel> tourModelList = new ArrayList<>();
                                        String id = copyObject.optString("id");
                                        String title = copyObject.optString("title");
                                        String body = copyObject.optString("body");
                                        String disclaimer = copyObject.optString("disclaimer");

                                        String button = copyObject.optString("button");
                                        String img = copyObject.optString("img");
                                        String mobile_background_img = copyObject.optString("mobile_background_img");
                                        String mobile_inside_img = copyObject.optString("mobile_inside_img");


                                        tourModel.setId(id);
                                        tourModel.setTitle(title);
                                        tourModel.setBody(body);
                                        tourModel.setDisclaimer(disclaimer);
                                        tourModel.setButtonText(button);

                                        // Image names are joined to the prefix with no separator
                                        // added, so prefix "base/" and img "p.png" give
                                        // "base/p.png".
                                        tourModel.setImg(THEME_IMG_URL + img);
                                        tourModel.setMobile_background_img(THEME_IMG_URL + mobile_background_img);
                                        tourModel.setMobile_inside_img(THEME_IMG_URL + mobile_inside_img);
                                        tourModelList.add(tourModel);
                                        tourModellistHashMap.put(id, tourModelList);
                                    }
                                    SessionStores.saveTourHashMap(context, tourModellistHashMap);
                                }
                                // Each mask value is read as an int and stored as a float, so [3,
                                // 7] is saved as [3.0, 7.0]. A non-numeric element throws and
                                // stops the login handling there.
                                if (tourObject.has("mask")) {
                                    JSONArray mask = tourObject.optJSONArray("mask");
                                    if (mask != null) {
                                        ArrayList<Float> maskArray = new ArrayList<Float>();
                                        for (int i = 0; i < mask.length(); i++) {
                                            maskArray.add((float) mask.getInt(i));
                                        }
                                        SessionStores.saveMaskArray(maskArray, context);
                                        Log.i(TAG, "maskArray " + maskArray);
                                    }
                                }
                                if (tourObject.optJSONArray("questions") != null) {
                                    JSONArray questionArray = tourObject.optJSONArray("questions");
                                    questionList = new ArrayList<QuestionModelRe>();
                                    // Stored questions are cleared first so that this reply's list
                                    // replaces the old one. If every entry is skipped, the stored
                                    // list stays empty.
                                    SessionStores.clearQuestionList(context);
                                    for (int i = 0; i < questionArray.length(); i++) {
                                        JSONObject questionEntry = questionArray.getJSONObject(i);
                                        // Entries lacking either a Question object or an Answer
                                        // array are skipped without error.
                                        if (questionEntry.optJSONObject("Question") != null && questionEntry.optJSONArray("Answer") != null) {


                                            QuestionModelRe question = new QuestionModelRe();

                                            JSONObject questionObj = questionEntry.optJSONObject("Question");
                                            JSONArray answerArray = questionEntry.optJSONArray("Answer");


                                            String questionCategory = questionObj.optString("question_category");
                                            String questionTxt = questionObj.optString("question");
                                            String questionTxt_s = questionObj.optString("question_s");

                                            ArrayList<AnswerModelRe> answerList = new ArrayList<AnswerModelRe>();
                                            for (int j = 0; j < answerArray.length(); j++) {
                                                JSONObject answerObject = answerArray.getJSONObject(j);
                                                AnswerModelRe answer = new AnswerModelRe();
                                                // Missing answer fields fall back to 0 from optInt
                                                // and to an empty string from optString.
                                                answer.setAnswerId(answerObject.optInt("id"));
                                                answer.setQuestionId(answerObject.optInt("question_id"));
                                                answer.setAnswereTxt(answerObject.optString("answer"));
                                                answer.setAnswereTxt_s(answerObject.optString("answer_s"));
                                                answerList.add(answer);
                                            }
                                            question.setQuestion(questionTxt);
                                            question.setQuestion_s(questionTxt_s);
                                            question.setAnswers(answerList);
                                            question.setQuestionCategory(questionCategory);

                                            questionList.add(question);
                                            // The list is saved after each added question, so the
                                            // stored list grows by one per valid entry and ends up
                                            // holding all of them.
                                            SessionStores.saveQuestionList(questionList, context);
                                        }


                                    }
                                }

                            }
                        }

                        LoginModel model = new LoginModel();
                        // All six user fields are required. A missing one throws after the login
                        // status and tour are already saved, and none of the user fields are
                        // saved.
                        model.setEmail(jresult.getString("email"));
                        model.setId(jresult.getString("id"));
                        model.setUserName(jresult.getString("user_name"));
                        model.setTitle(jresult.getString("title"));
                        model.setLanguage(jresult.getString("language"));
                        model.setToken(jresult.getString("token"));
                        // Language, id, email, name and token are saved only after all six fields
                        // have been read.
                        SessionStores.setLanguage(model.getLanguage(), context);
                        String userId = model.getId();
                        SessionStores.saveUserId(userId, context);
                        SessionStores.saveUserEmail(model.getEmail(), context);
                        SessionStores.saveUserName(model.getUserName(), context);
                        SessionStores.saveUserToken(model.getToken(), context);
                        Log.e(TAG, "userId : " + userId);

                        // Without siteVisitImplement the handler ends here with no navigation and
                        // no alert, so the user stays on the current screen.
                        if (jresult.has("siteVisitImplement")) {
                            JSONObject siteVisitImp = jresult.getJSONObject("siteVisitImplement");
                            if (siteVisitImp != null) {
                                // getInt throws when login_credited is absent or not numeric,
                                // which ends in the catch.
                                Integer loginCredited = siteVisitImp.getInt("login_credited");
                                Log.e(TAG, "login_credited : " + loginCredited);
                                if (loginCredited != null) {
                                    // A value of 1 shows the credit alert with the reply's title,
                                    // message and image plus the two base URLs read earlier. A
                                    // value of 0 opens WelcomeScreenActivity, and any other value
                                    // does nothing.
                                    if (loginCredited == 1) {
                                        String login_title = siteVisitImp.getString("login_title");
                                        String login_msg = siteVisitImp.getString("login_msg");
                                        String img = siteVisitImp.getString("img");
                                        Utils2.showLoginAlertForLogin(context, login_title, login_msg, img, imageURL, croogoURL);
                                    } else if (loginCredited == 0) {
                                        Intent intent = new Intent(context, WelcomeScreenActivity.class);
                                        context.startActivity(intent);
                                        // Finishing the activity keeps the user from returning to
                                        // it with Back.
                                        context.finish();
                                    }
                                }
                            }
                        }
                    } else {
                        // A responseKey other than 1 saves nothing and only shows the message.
                        Log.e("Login Task", "inside Else : ");
                        if (jObject.has("message")) {
                            Utils.showAlert(context, message);
                        }
                    }

                } catch (JSONException e) {
                    // Parse failures are only printed; the dialog is already closed and no alert
                    // appears.
                    e.printStackTrace();
                }
            }
        });
    }

}
