package com.peltezo.interfaces;

import com.peltezo.models.DashboardQuestionModel;
import com.peltezo.models.EHBProgressbarModel;

import java.util.ArrayList;

public interface IDashBoard {
    void updateAllData(String success);
    /**
     * Reports an answer result with two separate indexes, a mode string and the current title.
     */
    void updateAnswer(int status, int pos, int position, String mode, String currentTitle);
    void updatedPointsRow(String points, String mode);
    void dashboardQuestionSection(ArrayList<DashboardQuestionModel> dashboardQuestionModels);
    /**
     * Progress items for the horizontal bar, plus two strings passed through for display.
     */
    void onHorisontalProgressUpdate(ArrayList<EHBProgressbarModel> dashboardModels, String messageToDisplay, String displayAdv);
    void versionCheck(boolean appVersion, boolean apkUpdate, String appKey);
}
