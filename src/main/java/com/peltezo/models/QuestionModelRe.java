/*
 * Holds one question with its text, help tip and their _s counterparts, a point value, a category
 * and a list of AnswerModelRe answers, and builds request descriptors for two endpoints.
 * questionData and saveAnswerData each resolve an action name to a URL through
 * ApiUrlGenerator.getApiUrl, log it at error level and return a new ApiCallParams. The class
 * implements Serializable, so an instance can be written with Java serialization together with its
 * answer list.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

import java.util.HashMap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization succeeds only if each AnswerModelRe in answers is itself serializable, as the list
 * is written along with the strings.
 */
public class QuestionModelRe implements Serializable {
    private String question;
    private String question_s;
    /**
     * questionPoints is an int, so it reads 0 until setQuestionPoints runs.
     */
    private int questionPoints;
    private String helpTip;
    private String helpTip_s;
    private String questionCategory;
    /**
     * The field is public, so callers can read or replace the list directly as well as through
     * getAnswers and setAnswers.
     */
    public ArrayList<AnswerModelRe> answers;

    public ArrayList<AnswerModelRe> getAnswers() {
        return answers;
    }
    public String getHelpTip() {
        return helpTip;
    }

    public String getHelpTip_s() {
        return helpTip_s;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionCategory() {
        return questionCategory;
    }

    public int getQuestionPoints() {
        return questionPoints;
    }

    public String getQuestion_s() {
        return question_s;
    }
    public void setAnswers(ArrayList<AnswerModelRe> answers) {
        this.answers = answers;
    }
    public void setHelpTip(String helpTip) {
        this.helpTip = helpTip;
    }

    public void setHelpTip_s(String helpTip_s) {
        this.helpTip_s = helpTip_s;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionCategory(String questionCategory) {
        this.questionCategory = questionCategory;
    }

    public void setQuestionPoints(int questionPoints) {
        this.questionPoints = questionPoints;
    }

    public void setQuestion_s(String question_s) {
        this.question_s = question_s;
    }

    /**
     * Builds the descriptor for questions.json; nothing in this question is read, and each call
     * recomputes and logs the URL.
     */
    public ApiCallParams questionData() {

        String actionName = "questions.json";
        HashMap<String, String> params = null;
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        // Prefixing "" makes a null URL log as the text "null".
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params, apiurl, actionName);
    }
    /**
     * Like questionData, this reads no fields and sends none of the answers; params stays null.
     */
    public ApiCallParams saveAnswerData() {

        String actionName="saveAnswer.json";
        HashMap<String, String> params = null;
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params,apiurl,actionName);
    }

}
