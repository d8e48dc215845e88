/*
 * Callback that delivers a list of QuestionModelRe items to updateQuesionList.
 */
package com.peltezo.interfaces;

import com.peltezo.models.QuestionModelRe;

import java.util.ArrayList;

public interface ITourQuestionListener {
    void updateQuesionList(ArrayList<QuestionModelRe> questionViewPagerModels);
}
