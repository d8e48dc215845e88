package com.peltezo.interfaces;

import com.peltezo.models.DashboardQuestionModel;
import com.peltezo.models.EHBProgressbarModel;

import java.util.ArrayList;

public interface IDashBoard {
    void updateAllData(String response);
    /**
     * Reports an answer result with the answer and question ids, points, category and current title.
     */
    void updateAnswer(int answerId, int questionId, int points, String category, String currentTitle);
    void updatedPointsRow(String progressText, String category);
    void dashboardQuestionSection(ArrayList<DashboardQuestionModel> dashboardQuestionModels);
    /**
     * Progress items for the horizontal bar, plus the image and croogo URLs.
     */
    void onHorisontalProgressUpdate(ArrayList<EHBProgressbarModel> ehbProgressbarModels, String imageUrl, String croogoUrl);
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
