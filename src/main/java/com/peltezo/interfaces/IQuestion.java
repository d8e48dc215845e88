package com.peltezo.interfaces;

import com.peltezo.models.QuestionModelRe;

import java.util.ArrayList;

public interface IQuestion {
    void updateAllData(String response);
    /**
     * Reports an answer result with its answer and question ids and its points.
     */
    void updateAnswer(int answerId, int questionId, int points);
    void updateQuestions();
    void questionRowList(ArrayList<QuestionModelRe> questionViewPagerList);
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
