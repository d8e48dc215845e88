package com.peltezo.interfaces;

import com.peltezo.models.ArticleModel;

import java.util.ArrayList;

public interface IArticleView {
    void updateAllData(String success);
    void articleData(ArrayList<ArticleModel> articleModels);

    /**
     * Delivers the outcome of one quiz answer, together with the question and answer ids it
     * belongs to.
     */
    void updateQuizAnswer(int status, int points, int questionId, int answerId, String mode);
    void updateQuizQuestion();
    void versionCheck(boolean appVersion, boolean apkUpdate, String appKey);
}
