/*
 * Turns usage JSON into model objects for list and chart screens: breakdown rows, a summary, and a
 * daily line chart with an optional weather line and a current-week day list. Each public method
 * takes parsed JSON and returns a new model. getUsageTodayChartModel also writes the flags it
 * reads into instance fields before copying them to the chart, so the latest call's values stay on
 * the instance. Reset-password handling is inherited from AbstractClass.
 */
package com.peltezo.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.peltezo.models.LinearChartDataModel;
import com.peltezo.models.LinearChartModel;
import com.peltezo.models.UsageBreakdownModel;
import com.peltezo.models.UsageSummaryModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class  MyUsageJsonFormat extends AbstractClass {

    private final String TAG = "My usageJson Format";
    private HashMap<String, String> weekHashMap;
    private boolean isFirstWeek, isFirstDay;
    /**
     * Set from the "flags" object on each getUsageTodayChartModel call and then copied into the
     * chart model, so these values are shared by every call on one instance.
     */
    private int yearFlag, monthFlag, dayFlag, hourFlag, weatherFlag, axisFlag, fillEmptyFlag, ticksFlag;


    @Override
    public Integer checkResetPasswordStatus(Context mContext, JSONObject responseBody, FragmentManager fragmentManager) {
        // Delegates straight to AbstractClass, keeping its 0, null or reset-value results.
        return super.checkResetPasswordStatus(mContext, responseBody, fragmentManager);
    }


    public ArrayList<UsageBreakdownModel> getUsageSummaryArray(JSONArray resultJsonArray, String openFragment) {
        ArrayList<UsageBreakdownModel> usageBreakdownArrayList = new ArrayList<>();
        for (int i = 0; i < resultJsonArray.length(); i++) {
            // The try is per entry: an entry missing any of the six keys throws, is skipped, and
            // the loop goes on, so the list can be shorter than the input array.
            try {
                JSONObject entry = resultJsonArray.getJSONObject(i);
                UsageBreakdownModel usageBreakDownModel = new UsageBreakdownModel();
                usageBreakDownModel.setWeekly(entry.getString("date"));
                usageBreakDownModel.setActualPrice(entry.getString("price"));
                usageBreakDownModel.setActualUsage(entry.getString("usage"));
                usageBreakDownModel.setPredictedPrice(entry.getString("predicted_price"));
                usageBreakDownModel.setPredictedUsage(entry.getString("predicted_usage"));
                usageBreakDownModel.setCashback(entry.getString("cashback"));
                usageBreakdownArrayList.add(usageBreakDownModel);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        Log.e(TAG, "getUsageSummaryArray: " + usageBreakdownArrayList.size());
        return usageBreakdownArrayList;
    }


    public UsageSummaryModel getUsageSummaryModel(JSONObject jsonObject) {
        UsageSummaryModel usageSummaryModel = new UsageSummaryModel();
        JSONArray headerArray = jsonObject.optJSONArray("headers");

        // Each pass writes the same two values from index 0 and index 1, so they are set only when
        // "headers" has at least one element.
        for (int i = 0; i < headerArray.length(); i++) {
            usageSummaryModel.setForcastUsgae(headerArray.optString(0));
            usageSummaryModel.setEarnMonth(headerArray.optString(1));
        }
        // optString gives an empty string for an absent key, so these fields are never null
        // because of a missing key.
        usageSummaryModel.setWeekEstimate(jsonObject.optString("weekEstimate"));
        usageSummaryModel.setPrevMonthPercent(jsonObject.optString("prevMonthPercent"));
        usageSummaryModel.setPrevYearPercent(jsonObject.optString("prevYearPercent"));
        usageSummaryModel.setEarnedCashback(jsonObject.optString("monthCashback"));
        Log.e(TAG, "monthCashback: " + usageSummaryModel.getEarnedCashback());
        return usageSummaryModel;
    }


    public LinearChartModel getUsageTodayChartModel(JSONObject responseBody) {
        LinearChartModel linearChartModel = new LinearChartModel();
        ArrayList<LinearChartDataModel> chartModelArrayList;
        ArrayList<String> currentWeekDays = new ArrayList<>();
        try {
            // All reads come before any setter on linearChartModel, so a missing key here ends in
            // the catch and a blank model is returned.
            JSONObject flagsObject = responseBody.getJSONObject("flags");
            JSONObject ticksObject = responseBody.getJSONObject("ticks");
            JSONObject usageObject = responseBody.getJSONObject("usage");
            JSONObject weatherObject = responseBody.getJSONObject("weather");
            double monthlyTargetUsage = responseBody.getDouble("monthTargetDaily");
            int currentMonth = responseBody.getInt("currMonthFlag");
            JSONObject y1Axis = responseBody.getJSONObject("y1_axis");
            JSONObject y2Axis = responseBody.getJSONObject("y2_axis");
            JSONObject y1AxisDaily = y1Axis.getJSONObject("daily");
            JSONObject y2AxisDaily = y2Axis.getJSONObject("daily");


            hourFlag = flagsObject.getInt("hourFlag");
            dayFlag = flagsObject.getInt("dayFlag");
            monthFlag = flagsObject.getInt("monthFlag");
            yearFlag = flagsObject.getInt("yearFlag");
            weatherFlag = flagsObject.getInt("weatherFlag");
            ticksFlag = flagsObject.getInt("ticksFlag");
            axisFlag = flagsObject.getInt("axisFlag");
            fillEmptyFlag = flagsObject.getInt("fill_empty");

            int minUsageAxis = y1AxisDaily.getInt("min");
            int maxUsageAxis = y1AxisDaily.getInt("max");

            int minWeatherAxis = y2AxisDaily.getInt("min");
            int maxWeatherAxis = y2AxisDaily.getInt("max");

            JSONArray currentWeekArray = ticksObject.optJSONArray("currWeek");
            JSONArray dailyTickArray = ticksObject.getJSONArray("daily");
            JSONArray dailyUsageArray = usageObject.getJSONArray("daily");
            JSONArray dailyWeatherArray = weatherObject.getJSONArray("daily");

            Log.e(TAG, "dailyTickArray: " + dailyTickArray.length());
            Log.e(TAG, "dailyUsageArray: " + dailyUsageArray.length());
            Log.e(TAG, "dailyWeatherArray: " + dailyWeatherArray.length());


            chartModelArrayList = new ArrayList<>();

            // fill_empty 0 marks days without data: usage is read by position, but a tick whose
            // day number exceeds the usage count gets -1. With ticks 1 to 31 and 10 usage values,
            // days 1 to 10 get values and days 11 to 31 get -1.
            if (fillEmptyFlag == 0) {
                for (int i = 0; i < dailyTickArray.length(); i++) {
                    LinearChartDataModel usageChartModel = new LinearChartDataModel();
                    usageChartModel.setDayIndex(dailyTickArray.getInt(i));

                    if (dailyTickArray.getInt(i) <= dailyUsageArray.length()) {
                        Log.e(TAG, "If: " + dailyTickArray.getInt(i));
                        usageChartModel.setExpence((float) dailyUsageArray.getDouble(i));
                    } else if (dailyTickArray.getInt(i) > dailyUsageArray.length()) {
                        usageChartModel.setExpence(-1);
                    }
                    chartModelArrayList.add(usageChartModel);
                    Log.e(TAG, "For: " + dailyTickArray.getInt(i) + " " + usageChartModel.getExpence());
                }
            } else if (fillEmptyFlag == 1) {
                for (int i = 0; i < dailyTickArray.length(); i++) {
                    LinearChartDataModel usageChartModel = new LinearChartDataModel();
                    usageChartModel.setDayIndex(dailyTickArray.getInt(i));
                    usageChartModel.setExpence((float) dailyUsageArray.getDouble(i));
                    chartModelArrayList.add(usageChartModel);
                    Log.e(TAG, "For: " + dailyTickArray.getInt(i) + " " + usageChartModel.getExpence());
                }
            }


            ArrayList<LinearChartDataModel> weatherList = new ArrayList<>();

            // One point per weather entry, keyed by the tick at the same position; a point whose
            // tick exceeds the weather count is added with no value set. weatherFlag 0 leaves the
            // list empty.
            if (weatherFlag == 1) {
                for (int i = 0; i < dailyWeatherArray.length(); i++) {
                    LinearChartDataModel weatherModel = new LinearChartDataModel();
                    weatherModel.setDayIndex(dailyTickArray.getInt(i));
                    if (dailyTickArray.getInt(i) <= dailyWeatherArray.length()) {
                        weatherModel.setExpence((float) dailyWeatherArray.getDouble(i));
                        Log.e(TAG, "Weather Val: " + weatherModel.getExpence());
                    }
                    weatherList.add(weatherModel);
                }
            } else if (weatherFlag == 0) {
                weatherList.clear();
            }

            linearChartModel.setData(chartModelArrayList);
            linearChartModel.setmTemperature(weatherList);
            linearChartModel.setTarget((float) monthlyTargetUsage);
            linearChartModel.setCurrMonthFlag(currentMonth);

            linearChartModel.setMinUsageAxis(minUsageAxis);
            linearChartModel.setMaxUsageAxis(maxUsageAxis);
            linearChartModel.setMinWeatherAxis(minWeatherAxis);
            linearChartModel.setMaxWeatherAxis(maxWeatherAxis);
            linearChartModel.setWeatherFlag(weatherFlag);

            linearChartModel.setDayFlag(dayFlag);
            linearChartModel.setHourFlag(hourFlag);
            linearChartModel.setMonthFlag(monthFlag);
            linearChartModel.setAxisFlag(axisFlag);
            linearChartModel.setFillEmptyFlag(fillEmptyFlag);
            linearChartModel.setTicksFlag(ticksFlag);

            // currWeek is read only for the current month, as day-of-month strings.
            if (currentMonth == 1) {

                for (int k = 0; k < currentWeekArray.length(); k++) {
                    currentWeekDays.add(currentWeekArray.getString(k));
                }
                Log.e(TAG, "currentWeekArray: " + currentWeekArray.length() + " currentWeekDays: " + currentWeekDays.size());
            }

            // Week of the month for today's date under US week rules, where weeks start on Sunday.
            Calendar cal = Calendar.getInstance(new Locale("en", "US"));
            int currentWeeks = cal.get(Calendar.WEEK_OF_MONTH);
            ArrayList<String> currentWeek = new ArrayList<>();

            // Trims a week that crosses a month boundary. With ["29","30","31","1","2","3","4"] in
            // week 5, the loop stops at "1" and keeps 29, 30 and 31.
            if (currentMonth == 1) {
                if (Integer.parseInt(currentWeekDays.get(0)) != 1 && currentWeekDays.contains("1") && currentWeeks != 1) {
                    Log.e(TAG, "getUsageTodayChartModel:IF ");
                    for (int j = 0; j < currentWeekDays.size(); j++) {
                        if (currentWeekDays.get(j).equals("1")) {
                            break;
                        } else {
                            currentWeek.add(currentWeekDays.get(j));
                        }
                    }
                } else if (currentWeeks == 1 && currentWeekDays.contains("1")) {
                    Log.e(TAG, "getUsageTodayChartModel:Else IF ");
                    ArrayList<Integer> weeks = convertToInteger(currentWeekDays);
                    for (int j = 0; j < weeks.size(); j++) {
                        if (weeks.get(j) <= 7) {
                            Log.e(TAG, "elseIF:currentWeekDays.get(j) " + currentWeekDays.get(j));
                            currentWeek.add(currentWeekDays.get(j));
                        }
                    }
                } else {
                    Log.e(TAG, "getUsageTodayChartModel:Else ");
                    for (int j = 0; j < currentWeekArray.length(); j++) {
                        currentWeek.add(currentWeekArray.getString(j));
                    }
                }
            }
            Log.e(TAG, "onDraw:currMonthFlag " + currentMonth + " currentWeeks: " + currentWeeks);
            // Stays empty when the response is not for the current month.
            linearChartModel.setCurrentWeek(currentWeek);

            Log.e(TAG, "getUsage: " + chartModelArrayList.size());
            Log.e(TAG, "getTarget: " + monthlyTargetUsage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return linearChartModel;
    }


    /**
     * Parses each day string in order; a non-numeric entry throws NumberFormatException, which the
     * JSONException handler in getUsageTodayChartModel does not catch.
     */
    private ArrayList<Integer> convertToInteger(ArrayList<String> array) {
        ArrayList<Integer> weeksArray = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            weeksArray.add(Integer.parseInt(array.get(i)));
        }
        return weeksArray;

    }


}
