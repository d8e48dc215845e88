/*
 * Holds one dashboard question as strings, namely its id, points, category, text and help tip,
 * together with its list of DashboardAnswerModel options. Every value is stored and returned as
 * given, with no parsing or checks.
 */
package com.peltezo.models;

import java.util.ArrayList;

public class DashboardQuestionModel {
    /**
     * The id and the points are kept as Strings, so numeric use needs parsing. Matching this id
     * against DashboardAnswerModel, whose questionId is an int, also needs a conversion.
     */
    private  String questionID;
    private  String questionPoints;
    private  String questionCategory;
    private  String questionCategory_s;
    private  String question;
    private  String question_s;
    private  String helpTip;
    private  String helpTip_s;

    /**
     * Null until setAnswers is called. The list is stored and returned by reference, so adding to
     * the list a caller got from getAnswers changes this question's answers.
     */
    private ArrayList<DashboardAnswerModel> answers;


    public DashboardQuestionModel() {
    }
    public ArrayList<DashboardAnswerModel> getAnswers() {
        return answers;
    }

    public  String getHelpTip() {
        return helpTip;
    }

    public  String getHelpTip_s() {
        return helpTip_s;
    }

    public  String getQuestion() {
        return question;
    }

    public  String getQuestionCategory() {
        return questionCategory;
    }

    public  String getQuestionCategory_s() {
        return questionCategory_s;
    }

    public  String getQuestionID() {
        return questionID;
    }

    public  String getQuestionPoints() {
        return questionPoints;
    }

    public  String getQuestion_s() {
        return question_s;
    }

    public void setAnswers(ArrayList<DashboardAnswerModel> answers) {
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

    public void setQuestionCategory_s(String questionCategory_s) {
        this.questionCategory_s = questionCategory_s;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public void setQuestionPoints(String questionPoints) {
        this.questionPoints = questionPoints;
    }

    public void setQuestion_s(String question_s) {
        this.question_s = question_s;
    }
}
