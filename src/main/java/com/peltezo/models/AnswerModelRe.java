/*
 * Serializable holder for one quiz answer: its id, the id of its question, and two text fields,
 * answereTxt and answereTxt_s, each read and written through plain accessors with no checks.
 */
package com.peltezo.models;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialization; every field is an int or
 * a String, so each serializes directly.
 */
public class AnswerModelRe implements Serializable {
    private int answerId;
    private int questionId;
    private String answereTxt;
    private String answereTxt_s;

    public int getAnswerId() {
        return answerId;
    }

    public String getAnswereTxt() {
        return answereTxt;
    }

    public String getAnswereTxt_s() {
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
