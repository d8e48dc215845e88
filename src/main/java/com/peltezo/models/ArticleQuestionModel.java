/*
 * Holds one article-quiz question: its id, question text in a plain and an _s variant, a status
 * code, a category, a node id, points, and its list of ArticleAnswerModel answers. The numeric
 * fields are boxed Integers, so unset ones are null, and unboxing them into int throws
 * NullPointerException.
 */
package com.peltezo.models;

import java.util.List;

public class ArticleQuestionModel {
    private Integer quizquestionId;
    private String question;
    private String question_s;
    private Integer status;
    private List<ArticleAnswerModel> answerModels;
    private String category;
    private Integer nodeId;
    private Integer points;

    /**
     * Leaves every field null, for filling through setters.
     */
    public ArticleQuestionModel() {

    }

    /**
     * Sets only the id, the text, the status and the answers; question_s, category, nodeId and
     * points stay null. The answer list is stored as the given reference.
     */
    public ArticleQuestionModel(Integer quizquestionId, String question, Integer status, List<ArticleAnswerModel> articleAnswerModels) {
        this.quizquestionId = quizquestionId;
        this.question = question;
        this.status = status;
        this.answerModels = articleAnswerModels;
    }

    public List<ArticleAnswerModel> getAnswerModels() {
        return answerModels;
    }

    public String getCategory() {
        return category;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public Integer getPoints() {
        return points;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestion_s() {
        return question_s;
    }

    public Integer getQuizquestionId() {
        return quizquestionId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAnswerModels(List<ArticleAnswerModel> answerModels) {
        this.answerModels = answerModels;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestion_s(String question_s) {
        this.question_s = question_s;
    }

    public void setQuizquestionId(Integer quizquestionId) {
        this.quizquestionId = quizquestionId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
