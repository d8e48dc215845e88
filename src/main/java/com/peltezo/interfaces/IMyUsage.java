package com.peltezo.interfaces;

import com.peltezo.models.LinearChartModel;
import com.peltezo.models.UsageBreakdownModel;
import com.peltezo.models.UsageSummaryModel;

import java.util.ArrayList;

public interface IMyUsage {
    void updateAllData(String success);
    void updateUsageSummary(UsageSummaryModel usageSummaryModel);
    /**
     * Both lists hold UsageBreakdownModel items; the second one carries the energy handbook
     * entries.
     */
    void updateUsageBreakdown(ArrayList<UsageBreakdownModel> usageBreakdownModels, ArrayList<UsageBreakdownModel> energyHandbooks);
    void updateUsageTodayGraph(LinearChartModel linearChartModel);
    void versionCheck(boolean appVersion, boolean apkUpdate, String appKey);
}
