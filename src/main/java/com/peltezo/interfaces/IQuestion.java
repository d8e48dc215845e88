package com.peltezo.interfaces;

import com.peltezo.models.QuestionModelRe;

import java.util.ArrayList;

public interface IQuestion {
    void updateAllData(String success);
    /**
     * Reports an answer result with its status and two separate position indexes.
     */
    void updateAnswer(int status, int pos, int position);
    void updateQuestions();
    void questionRowList(ArrayList<QuestionModelRe> questionViewPagerList);
    void versionCheck(boolean appVersion, boolean apkUpdate, String appKey);
}
