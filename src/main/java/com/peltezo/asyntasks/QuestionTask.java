/*
 * Sends a POST request to the URL from apiCallParams when the task is constructed, and turns a
 * successful JSON reply into a list of question models for an IQuestion listener. The constructor
 * shows a progress dialog, stores its arguments and then calls responseTask. When the device is
 * offline, responseTask dismisses the dialog and reports the lost connection to the host context;
 * otherwise it registers error and response callbacks. A reply with responseKey 1 is parsed into
 * QuestionModelRe objects, each with its AnswerModelRe list, and handed to the listener together
 * with the raw text. Other replies show either a token-error alert or the server message.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IQuestion;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.AnswerModelRe;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.QuestionModelRe;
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

/**
 * Extends AbstractClass, which supplies the checkResetPasswordStatus call made after a successful
 * reply.
 */
public class QuestionTask extends AbstractClass  {

    private String TAG = "QuestionTask";
    /**
     * message and tokenError are overwritten from each reply, and tokenError decides the alert
     * shown when responseKey is not 1.
     */
    private String result, status = "", message = "", tokenError;
    private JSONObject jObject = null;
    private String url, imageURL, croogoURL;
    public static String categoryImage, categoryInfo, handbookCategory, level, levelImage;
    /**
     * Created in the constructor and dismissed on every path: offline, in both branches of
     * onError, and at the start of onResponse.
     */
    public CustomProgressDialog mProgressDialog;
    private RecyclerView mRecyclerView;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;
    private IQuestion mListener;
    private Context context;
    private FragmentManager fragmentManager;

    /**
     * Creating the object is what starts the request, so callers need not keep a reference. The
     * callbacks run later and write to this object's fields.
     */
    public QuestionTask(Context ctx, RecyclerView recyclerView, ApiCallParams apiCallParams, HashMap<String, String> params, IQuestion listener, FragmentManager fragmentManager) {
        Log.e(TAG, "Constructor");
        // The dialog is shown before the connectivity check, so even the offline path opens it and
        // then dismisses it immediately.
        mProgressDialog = CustomProgressDialog.show(ctx, Constants.LOADING, true, false);
        context = ctx;
        mRecyclerView = recyclerView;
        this.apiCallParams = apiCallParams;
        this.params = params;
        mListener = listener;
        this.fragmentManager = fragmentManager;
        // Called last because the callbacks read context, mListener and fragmentManager, so every
        // field must already be assigned.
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
        // The instance is not kept: only its constructor runs with the URL, and the static request
        // that follows takes no URL argument of its own.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context,  new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // The error body is parsed as JSON and must contain "message". If it is not JSON
                // or lacks that key, the catch dismisses the dialog and shows the text as a toast.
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
                    // Dismissing first, inside the try, closes the dialog even when the parsing
                    // below fails.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e(TAG, "inside TRY : ");
                    // Both "message" and "tokenError" are required: if either is missing,
                    // getString throws and control jumps to the catch, where no alert is shown.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");
                    // Only a responseKey of exactly 1 counts as success; any other number takes
                    // the alert branch.
                    if (jObject.getInt("responseKey") == 1) {
                        Log.e(TAG, "inside If : ");
                        // category_details, handbook_questions, Questions, IMG_URL, CROOGO_DIR and
                        // versionCheck are all required, so a missing one aborts before the
                        // listener is called.
                        JSONObject resultObject = jObject.getJSONObject("result");
                        JSONObject categoryDetailsJsonObject = resultObject.getJSONObject("category_details");
                        JSONObject handbookQuestions = resultObject.getJSONObject("handbook_questions");
                        JSONObject questions = handbookQuestions.getJSONObject("Questions");
                        imageURL = resultObject.getString("IMG_URL");
                        croogoURL = resultObject.getString("CROOGO_DIR");
                        Log.e(TAG, "Result : ");
                        JSONObject versionCheck = resultObject.getJSONObject("versionCheck");
                        // Clearing the session flag means the version block runs at most once
                        // until other code sets isVersionChecked back to true.
                        if (SessionStores.isVersionChecked && versionCheck.has("result")) {
                            SessionStores.isVersionChecked = false;
                            JSONObject versionResult = versionCheck.getJSONObject("result");
                            // values are read but not acted on
                            versionResult.getString("msg");
                            versionResult.getBoolean("forceUpgrade");
                            versionResult.getBoolean("recommendUpgrade");
                        }
                        // The optional "details" entry is only logged. For example, answered 3 and
                        // total 10 logs "3/10 : 7".
                        if (questions.has("details")) {
                            JSONObject detailsJsonObject = questions.getJSONObject("details");
                            int answered = detailsJsonObject.getInt("answered");
                            int total = detailsJsonObject.getInt("total");
                            Log.e(TAG, "detailsJsonObject :" + "questionSize " + answered + "/" + total + " : " + (total - answered));
                        }
                        System.out.println("pocetni json:" + questions.toString());
                        ArrayList<QuestionModelRe> questionsModel = new ArrayList<>();
                        // List order follows the key order returned by names(). An empty
                        // Questions object gives an empty list.
                        for (int i = 0; i < questions.length(); i++) {
                            String questionKey = questions.names().getString(i);
                            if (!questionKey.equals("details")) {
                                QuestionModelRe questionModel = new QuestionModelRe();
                                JSONObject questionJsonObject = questions.getJSONObject(questionKey);
                                System.out.println("question object: " + questionJsonObject.toString());
                                // Entries without Question, or without Question.question, are
                                // silently skipped. Once question is present, question_s,
                                // help_tip, help_tip_s, points and the Answer array are all
                                // required, and a missing one throws and aborts the whole list.
                                if (questionJsonObject.has("Question")) {
                                    if (questionJsonObject.getJSONObject("Question").has("question")) {
                                        String question = questionJsonObject.getJSONObject("Question").getString("question");
                                        String question_s = questionJsonObject.getJSONObject("Question").getString("question_s");
                                        String helpTip = questionJsonObject.getJSONObject("Question").getString("help_tip");
                                        String helpTip_s = questionJsonObject.getJSONObject("Question").getString("help_tip_s");
                                        int points = questionJsonObject.getJSONObject("Question").getInt("points");
                                        JSONArray answerArray = questionJsonObject.getJSONArray("Answer");
                                        ArrayList<AnswerModelRe> answerList = new ArrayList<AnswerModelRe>();
                                        // Answers keep the order of the JSON array; an empty array
                                        // gives a question with an empty answer list.
                                        for (int answereRow = 0; answereRow < answerArray.length(); answereRow++) {
                                            JSONObject answerObj = answerArray.getJSONObject(answereRow);
                                            AnswerModelRe answereModel = new AnswerModelRe();
                                            answereModel.setAnswerId(answerObj.getInt("id"));
                                            answereModel.setQuestionId(answerObj.getInt("question_id"));
                                            answereModel.setAnswereTxt(answerObj.getString("answer"));
                                            answereModel.setAnswereTxt_s(answerObj.getString("answer_s"));
                                            answerList.add(answereModel);
                                        }
                                        questionModel.setQuestion(question);
                                        questionModel.setQuestion_s(question_s);
                                        questionModel.setHelpTip(helpTip);
                                        questionModel.setHelpTip_s(helpTip_s);
                                        questionModel.setQuestionPoints(points);
                                        questionModel.setAnswers(answerList);
                                        questionsModel.add(questionModel);
                                    }
                                }
                            }
                        }
                        Log.e(TAG, "Testing : " + jObject.toString());
                        // The listener first receives the parsed list and then the raw response,
                        // before the password-reset check and the login alert run.
                        mListener.questionRowList(questionsModel);
                        mListener.updateAllData(response);
                        checkResetPasswordStatus(context, resultObject, fragmentManager);
                        // siteVisitImplement is optional. When it is present, login_credited must
                        // be present too; a value of 1 shows the login alert with the two base
                        // URLs read above, and any other value does nothing.
                        if(resultObject.has("siteVisitImplement")) {
                            JSONObject siteVisitImplement = resultObject.getJSONObject("siteVisitImplement");
                            if(siteVisitImplement != null) {
                               Integer loginCredited = siteVisitImplement.getInt("login_credited");
                                if(loginCredited != null) {
                                    if(loginCredited == 1) {
                                        String alertTitle = siteVisitImplement.getString("login_title");
                                        String alertMsg = siteVisitImplement.getString("login_msg");
                                        String img = siteVisitImplement.getString("img");
                                        Utils2.showLoginAlert(context, alertTitle, alertMsg, img, imageURL, croogoURL);
                                    } else if(loginCredited == 0){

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
                    // Failures are only printed. The dialog is already gone, and anything sent to
                    // the listener before the failure, such as the question list before a bad
                    // siteVisitImplement, stays sent.
                    e.printStackTrace();
                }
            }
        });
    };
}
