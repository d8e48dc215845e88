/*
 * Callbacks for an article screen: raw response text, a parsed ArticleModel list, quiz answer and
 * question updates, and version-check flags with a message.
 */
package com.peltezo.interfaces;

import com.peltezo.models.ArticleModel;

import java.util.ArrayList;

public interface IArticleView {
    void updateAllData(String response);
    void articleData(ArrayList<ArticleModel> articleModels);

    void updateQuizAnswer(int nodeId, int answerId, int questionId, int points, String category);
    void updateQuizQuestion();
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
