/*
 * Holds one answer option as an id, a question id and two text fields, which are set and read only
 * through the setters and getters.
 */
package com.peltezo.models;

public class DashboardAnswerModel {

    /**
     * Both int ids default to 0 until set, so an unset id reads the same as a real id of 0.
     */
    private int answerId;
    private  String answereTxt,answereTxt_s;
    private int questionId;
    public DashboardAnswerModel() {
    }
    public int getAnswerId() {
        return answerId;
    }

    public  String getAnswereTxt() {
        return answereTxt;
    }

    public  String getAnswereTxt_s() {
        return answereTxt_s;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setAnswereTxt(String answereTxt) {
        this.answereTxt = answereTxt;
    }

    public void setAnswereTxt_s(String answereTxt_s) {
        this.answereTxt_s = answereTxt_s;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
