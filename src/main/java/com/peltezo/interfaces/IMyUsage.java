/*
 * Callbacks for a usage screen, each delivering one piece of data: raw response text, a
 * UsageSummaryModel, two UsageBreakdownModel lists, a LinearChartModel for the today graph, and
 * version-check flags with a message.
 */
package com.peltezo.interfaces;

import com.peltezo.models.LinearChartModel;
import com.peltezo.models.UsageBreakdownModel;
import com.peltezo.models.UsageSummaryModel;

import java.util.ArrayList;

public interface IMyUsage {
    void updateAllData(String response);
    void updateUsageSummary(UsageSummaryModel usageSummaryModel);
    /**
     * Both lists hold UsageBreakdownModel items; the second one carries the titles.
     */
    void updateUsageBreakdown(ArrayList<UsageBreakdownModel> usageBreakdownModels, ArrayList<UsageBreakdownModel> titleModels);
    void updateUsageTodayGraph(LinearChartModel linearChartModel);
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
