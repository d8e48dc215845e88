/*
 * Holds one article-quiz answer: answer and question ids, answer text in a plain and an _s
 * variant, a correct-answer flag, and a list of ArticleQuestionModel objects, which in turn hold
 * ArticleAnswerModel lists. Every field is a boxed or reference type, so an unset value reads as
 * null.
 */
package com.peltezo.models;

import java.util.List;

public class ArticleAnswerModel {
    private Integer answerid;
    private Integer questionid;
    private String answer;
    private String answer_s;
    /**
     * A boxed Boolean, so null means not set; unboxing a null into a boolean throws
     * NullPointerException.
     */
    private Boolean correct_answer;
    private List<ArticleQuestionModel> questionModels;

    /**
     * The no-argument constructor leaves every field null, for filling through setters.
     */
    public ArticleAnswerModel() {

    }

    /**
     * Sets every field except answer_s, which stays null until setAnswer_s runs; the list is
     * stored as the given reference.
     */
    public ArticleAnswerModel(Integer answerid, Integer questionid, String answer, Boolean correct_answer, List<ArticleQuestionModel> questionModels) {
        this.answerid = answerid;
        this.questionid = questionid;
        this.answer = answer;
        this.correct_answer = correct_answer;
        this.questionModels = questionModels;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswer_s() {
        return answer_s;
    }

    public Integer getAnswerid() {
        return answerid;
    }

    public Boolean getCorrect_answer() {
        return correct_answer;
    }

    public List<ArticleQuestionModel> getQuestionModels() {
        return questionModels;
    }

    public Integer getQuestionid() {
        return questionid;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswer_s(String answer_s) {
        this.answer_s = answer_s;
    }

    public void setAnswerid(Integer answerid) {
        this.answerid = answerid;
    }

    public void setCorrect_answer(Boolean correct_answer) {
        this.correct_answer = correct_answer;
    }

    public void setQuestionModels(List<ArticleQuestionModel> questionModels) {
        this.questionModels = questionModels;
    }

    public void setQuestionid(Integer questionid) {
        this.questionid = questionid;
    }
}
