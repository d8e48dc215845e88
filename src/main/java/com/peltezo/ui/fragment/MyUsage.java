/*
 * Shows the monthly energy usage screen: it sends a request for one calendar month and fills text
 * views, a weekly breakdown list and line charts as results come back through the IMyUsage
 * callbacks. The month shown is kept in a Calendar field, and monthOffset counts how far the user
 * has moved from the starting month, so the "current month" button can jump back. updateAllData
 * supplies displayPreference, which updateUsageBreakdown and the chart calls read, so it has to
 * arrive first. versionCheck shows an optional or mandatory upgrade dialog, and only one is shown
 * at a time.
 */
package com.peltezo.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.peltezo.R;
import com.peltezo.asyntasks.MyUsageTask;
import com.peltezo.interfaces.IMyUsage;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.BarChartModel;
import com.peltezo.models.LinearChartDataModel;
import com.peltezo.models.LinearChartModel;
import com.peltezo.models.UsageBreakdownModel;
import com.peltezo.models.UsageSummaryModel;
import com.peltezo.support.CustomBarChart;
import com.peltezo.support.CustomLinearChartNew;
import com.peltezo.support.CustomLinearChartTarget;
import com.peltezo.support.CustomViewWeather;
import com.peltezo.support.MyApplication;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.ApiUrlGenerator;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link Fragment} subclass.
 */
public class MyUsage extends BaseFragment implements IMyUsage {

    /**
     * Summary, target and weekly header text views; initUi looks them up and the update callbacks
     * fill them.
     */
    private TextView usageEstimate, myUsageSectionTitle, targetUsage, myusageTarget, myusageTargetMonth, donationDol_tv,
            disclaimer_tview, info_tview, weekly_tv,actual_tv, target_tv, myUsageMonthEstimate, myUsageUsAverage;
    private ToggleButton myUsageWeather;
    private ImageButton myUsageNextMonth, myUsagePreviousMonth, myUsageCurrentMonth;
    RelativeLayout fabArcLayout,fabRelativeLayout;
    private TextView myUsageTitle;
    /**
     * language holds "en" or "spa" from the session, and only those two values change any text;
     * displayPreference holds "$" or "kWh" from the server profile and decides which breakdown
     * fields are shown.
     */
    private String language, displayPreference;
    private LinearLayout linearLayout;
    private CustomLinearChartNew customChart;
    private CustomLinearChartTarget customLinearChartTarget;
    private Context context;
    /**
     * Stays null until updateUsageTodayGraph receives a graph with data, which is why the weather
     * toggle checks it before use.
     */
    private CustomViewWeather customViewWeather;
    private String TAG = "MyUsage";
    private String[] weekdays = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private HorizontalScrollView hsv_scroll;
    View rootView;
    AlertDialog versionDialog;
    /**
     * The same file name is used to build the request URL and is passed along in ApiCallParams.
     */
    String apiFileName = "myusage.json";
    INavigationActivity navigationActivity;
    private LinearLayout parentLayout;
    /**
     * The month being displayed; initUi creates it at the current time and getApiData moves it one
     * month at a time.
     */
    Calendar calendar;
    /**
     * Formatted "month year" title set by updateTextviews; it stays null if the language is
     * neither "en" nor "spa", and in that case the target chart is skipped.
     */
    String monthYear;
    /**
     * Set by any month button; after that, updateUsageSummary stops changing the summary texts.
     */
    boolean monthNavigated = false;
    /**
     * Signed count of months moved from the starting month: next adds one, previous subtracts one,
     * and the current-month action undoes the total and resets it to zero.
     */
    int monthOffset=0;

    public MyUsage() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        language = SessionStores.getLanguage(getContext());
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_usage, container, false);

        // The host activity must implement INavigationActivity; later lines also cast it to
        // NavigationActivity to get its fab layouts.
        navigationActivity = (INavigationActivity) getActivity();


        // Highlight this screen in the sliding menu
        navigationActivity.highlightSlidingMenu(2, -1);

        // Must run before getApiData, because initUi creates the calendar that getApiData reads
        // and moves.
        initUi(rootView);

        // Assigned before getApiData, which reads the user id and token from the session through
        // this context.
        context = getContext();

        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_my_usage_event));

        // Fab layouts of the hosting activity
        fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();
        setFont();

        // Action 3 matches none of the branches in getApiData, so the first request is for the
        // calendar's month as it is, with no offset change.
        getApiData(3);

        updateTextviews();
        return rootView;


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /*Set Font*/
    private void setFont() {
        Utils.setFontTextViewSemiBold(myUsageSectionTitle, getActivity());

        Utils.setFontTextViews(new TextView[]{usageEstimate, targetUsage, myUsageMonthEstimate,
                myusageTarget, weekly_tv, actual_tv, target_tv, donationDol_tv, disclaimer_tview, info_tview}, getActivity());
    }

    /*...Hide fab Button arc on any click event.....*/
    private void fabAction(View touchView) {
        /*Click on any part of fragment*/
        touchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after hiding the arc lets the touch keep going to other
                // handlers.
                fabArcLayout.setVisibility(View.INVISIBLE);

                return false;
            }
        });

        /*Hide again on every layout pass*/
        touchView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass of the tree, so the arc is hidden again
                        // whenever the layout changes.
                        fabArcLayout.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Moves the calendar according to monthAction (0 next, 1 previous, 2 back to the starting
     * month, anything else no move), then builds the request parameters from the session and the
     * calendar's year and month and starts a MyUsageTask with this fragment as its callback
     * receiver.
     */
    private void getApiData(int monthAction) {
        String wholeUrl = ApiUrlGenerator.getApiUrl(this.apiFileName);
        String mUserId = SessionStores.getUserId(context);
        String mToken = SessionStores.getUserToken(context);

        if (monthAction == 0) {
            calendar.add(Calendar.MONTH, 1);
            monthOffset+=1;
        } else if (monthAction == 1) {
            calendar.add(Calendar.MONTH, -1);
            monthOffset-=1;
        } else if (monthAction == 2){
            // The offset is undone by moving the opposite way. With offset +2, the calendar moves
            // back two months. With offset -3, abs gives 3 and the calendar moves forward three.
            // Either way the calendar ends on the starting month.
            if (monthOffset>0){
                calendar.add(Calendar.MONTH, - (monthOffset));
            }else {
                monthOffset = Math.abs(monthOffset);
                calendar.add(Calendar.MONTH, (monthOffset));
            }

            // Reset after the jump so that later next/previous clicks count from the starting
            // month again.
            monthOffset = 0;

        }

        int yearVal = calendar.get(Calendar.YEAR);
        Date month = calendar.getTime();
        // "MM" gives a two-digit month number, so March is sent as "03"; the year is read as an
        // int straight from the calendar.
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        String monthNumber = formatter.format(month);


        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("token", mToken);
        params.put("YearVal", String.valueOf(yearVal));
        params.put("monthVal", monthNumber);
        params.put("appVersion", Utils.versionName());
        // fill_empty is always sent as "0" with the other fields.
        params.put("fill_empty", "0");

        Log.e(TAG, "MyUsage Params YearVal=" + yearVal + ", monthVal=" + monthNumber);

        // The fragment is passed as IMyUsage, so server results come back through updateAllData,
        // updateUsageBreakdown, updateUsageSummary, updateUsageTodayGraph and versionCheck.
        new MyUsageTask(getActivity(), this,
                new ApiCallParams(null, wholeUrl, this.apiFileName),
                params, language, getFragmentManager());
        // The title is refreshed from the moved calendar right away, before any response arrives.
        updateTextviews();
    }

    /**
     * Four fixed month bars, each with two float values; initUi feeds them to the bar chart.
     */
    private ArrayList<BarChartModel> getBarChartTestData() {
        ArrayList<BarChartModel> barChartData = new ArrayList<BarChartModel>();
        barChartData.add(0, new BarChartModel("Jun", 340f, 170f));
        barChartData.add(1, new BarChartModel("Jul", 160f, 110f));
        barChartData.add(2, new BarChartModel("Aug", 340f, 170f));
        barChartData.add(3, new BarChartModel("Sep", 220f, 100f));
        return barChartData;
    }


    private float[] getLineChartTestData() {
        // A fixed series of nine floats starting at zero, for a line chart.
        return new float[]{0f, 15.45f, 55.48f, 53.23f, 22.47f, 27, 35, 17, 25};
    }


    /**
     * Builds 31 day entries with day indexes 0 to 30 and expenses that alternate by parity: index
     * 0 gets 130, index 1 gets 300, index 2 gets 130, and so on.
     */
    private ArrayList<LinearChartDataModel> getData() {
        ArrayList<LinearChartDataModel> dayEntries = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            LinearChartDataModel linearChartDataModel = new LinearChartDataModel();
            linearChartDataModel.setDayIndex(i);
            if (i % 2 == 0)
                linearChartDataModel.setExpence(130f);
            else
                linearChartDataModel.setExpence(300f);
            dayEntries.add(linearChartDataModel);
        }
        return dayEntries;
    }

    /**
     * Looks up every view from the inflated layout, wires the month and weather buttons, fills the
     * bar chart with fixed data and creates the calendar at the current time.
     */
    private void initUi(View rootView) {
        customChart = (CustomLinearChartNew) rootView.findViewById(R.id.myUsageLineChart);
        customLinearChartTarget = (CustomLinearChartTarget) rootView.findViewById(R.id.customLinearChartTarget);
        hsv_scroll = (HorizontalScrollView) rootView.findViewById(R.id.scroll);
        usageEstimate = (TextView) rootView.findViewById(R.id.myUsageMonthAmount);
        targetUsage = (TextView) rootView.findViewById(R.id.myusageTargetAmount);
        myusageTarget = (TextView) rootView.findViewById(R.id.myusageTarget);
        myusageTargetMonth = (TextView) rootView.findViewById(R.id.myusageTargetMonth);
        myUsageSectionTitle = (TextView) rootView.findViewById(R.id.energy_usage_title);
        disclaimer_tview = (TextView) rootView.findViewById(R.id.disclaimer_tview);
        info_tview = (TextView) rootView.findViewById(R.id.info_tview);
        myUsageWeather = (ToggleButton) rootView.findViewById(R.id.myUsageWeather);
        myUsageUsAverage = (TextView) rootView.findViewById(R.id.myUsageUsAverage);
        weekly_tv = (TextView) rootView.findViewById(R.id.weekly_tv);
        actual_tv = (TextView) rootView.findViewById(R.id.actual_tv);
        target_tv = (TextView) rootView.findViewById(R.id.target_tv);
        donationDol_tv = (TextView) rootView.findViewById(R.id.donationDol_tv);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.myusageParent_LLayout);

        /*Previous month*/
        myUsagePreviousMonth = (ImageButton) rootView.findViewById(R.id.myUsagePreviousMonth);
        /*Next month*/
        myUsageNextMonth = (ImageButton) rootView.findViewById(R.id.myUsageNextMonth);
        /*Current month*/
        myUsageCurrentMonth = (ImageButton) rootView.findViewById(R.id.myUsageCurrentMonth);
        myUsagePreviousMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking navigation before the request means the response for another month will
                // not overwrite the summary texts.
                monthNavigated = true;
                getApiData(1);
            }
        });

        myUsageNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthNavigated = true;
                getApiData(0);
            }
        });
        /*Current month*/
        myUsageCurrentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthNavigated = true;
                getApiData(2);
            }
        });

        // The weather toggle starts checked; updateUsageTodayGraph later turns it off and disables
        // it when a month has no temperatures.
        myUsageWeather.setChecked(true);
        myUsageWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle's checked state goes to all three charts so their weather display
                // stays in step.
                customChart.setWeatherStatus(myUsageWeather.isChecked());
                // The weather view is only looked up once graph data has arrived
                if (customViewWeather != null) {
                    customViewWeather.setWeatherStatus(myUsageWeather.isChecked());
                }
                customLinearChartTarget.setWeatherStatus(myUsageWeather.isChecked());
            }
        });

        // The bar chart is local and gets only the fixed sample data, not server data.
        CustomBarChart customBarChart = (CustomBarChart) rootView.findViewById(R.id.myUsageBarChart);
        customBarChart.init(getBarChartTestData());

        linearLayout = (LinearLayout) rootView.findViewById(R.id.llMyUsageWeeklyStatscontent);
        // Calendar.getInstance gives the current date and time in the default time zone and
        // locale.
        calendar = Calendar.getInstance();
        this.myUsageMonthEstimate = (TextView) rootView.findViewById(R.id.myUsageMonthEstimate);
        this.myUsageTitle = (TextView) rootView.findViewById(R.id.myUsageTitle);


    }

    /* title of date */
    private void updateTextviews() {
        // Formats the calendar month as the title in English or Spanish and sets the fixed labels;
        // for any other language the title, labels and monthYear are left as they were.
        Locale es_ES = new Locale("es", "ES");
        if (language != null) {
            if (language.equalsIgnoreCase("en")) {
                SimpleDateFormat month_date = new SimpleDateFormat("MMMM yyyy", Locale.US);
                monthYear = month_date.format(calendar.getTime());
                myUsageTitle.setText(monthYear);
                myUsageUsAverage.setText("My usage");

                myUsageWeather.setText("Daily Temp");
                myUsageWeather.setTextOff("Daily Temp");
                myUsageWeather.setTextOn("Daily Temp");

            } else if (language.equalsIgnoreCase("spa")) {
                SimpleDateFormat month_date = new SimpleDateFormat("MMMM yyyy", es_ES);
                monthYear = month_date.format(calendar.getTime());
                // The Spanish formatter gives a lowercase month name, so the first character is
                // upper-cased to start the title with a capital.
                monthYear = Character.toUpperCase(monthYear.charAt(0)) + monthYear.substring(1);
                myUsageTitle.setText(monthYear);

                myUsageUsAverage.setText("Mi Uso");

                myUsageWeather.setText("Clima");
                myUsageWeather.setTextOff("Clima");
                myUsageWeather.setTextOn("Clima");
            }
        }
    }

    @Override
    public void updateAllData(String response) {

        try {
            // Only a responseKey of 1 is used. A missing result or UserProfile object, or a
            // missing display_preference, throws JSONException, which is caught and printed, and
            // the fields keep their earlier values.
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getInt("responseKey") == 1) {
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                JSONObject userProfile = jsonObjectResult.getJSONObject("UserProfile");

                // optString returns an empty string when the key is missing, and the length checks
                // then keep the text already in the views.
                String disclaimer = jsonObjectResult.optString("disclaimer");
                String info = jsonObjectResult.optString("footnote");

                if (disclaimer.length() > 0) {
                    disclaimer_tview.setText(disclaimer);
                }

                if (info.length() > 0) {
                    info_tview.setText(info);
                }

                // Must be set before the breakdown rows and charts are filled, since both read
                // displayPreference.
                displayPreference = userProfile.getString("display_preference");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUsageBreakdown(ArrayList<UsageBreakdownModel> usageBreakdownList, ArrayList<UsageBreakdownModel> headers) {

        // Old rows are cleared first so repeated responses, such as after changing month, replace
        // the list instead of adding to it.
        linearLayout.removeAllViews();

        Log.e(TAG, "updateUsageBreakdown: " + usageBreakdownList.size());

        String tWeekly = null, tActual = null, tTarget = null, tDonation = null;

        // Titles are taken from fixed positions 0 to 3, so whenever headers is non-empty it needs
        // at least four entries. Each pass repeats the same four reads, and if headers is empty
        // all four titles stay null.
        for (int j = 0; j < headers.size(); j++) {
            tWeekly = headers.get(0).getWeeklyTitle();
            tActual = headers.get(1).getActualTitle();
            tTarget = headers.get(2).getTargetTitle();
            tDonation = headers.get(3).getDonationTitle();
        }


        weekly_tv.setText(tWeekly);
        actual_tv.setText(tActual);
        target_tv.setText(tTarget);
        // The donation title is passed through Utils.fromHtml, so it may contain markup, unlike
        // the other three titles.
        donationDol_tv.setText(Utils.fromHtml(tDonation));


        for (int i = 0; i < usageBreakdownList.size(); i++) {
            UsageBreakdownModel usageBreakdownmodel = usageBreakdownList.get(i);

            // Each week gets its own copy of the row layout, inflated with no parent and then
            // added to the list container.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_usage_weekly_stats, null, false);

            TextView tv_weekly = (TextView) view.findViewById(R.id.tv_weekly);
            TextView tv_actual = (TextView) view.findViewById(R.id.tv_actual);
            TextView tv_cashback = (TextView) view.findViewById(R.id.tv_cashback);
            TextView tv_predicted = (TextView) view.findViewById(R.id.tv_predicted);

            tv_cashback.setText(usageBreakdownmodel.getCashback());
            // The language is read from the session again here; for a value other than "en" or
            // "spa" the week label keeps whatever the layout gives it.
            if (SessionStores.getLanguage(context).equals("en")){
                tv_weekly.setText("Week of "+usageBreakdownmodel.getWeekly());
            }else if (SessionStores.getLanguage(context).equals("spa")){
                tv_weekly.setText("Semana de "+usageBreakdownmodel.getWeekly());
            }


            // In "$" mode both values are prices. In "kWh" mode only the actual usage gets a "kWh"
            // suffix, and the predicted usage is shown as given. Any other preference leaves both
            // views as the layout sets them.
            if (displayPreference.equals("$")) {
                tv_actual.setText(usageBreakdownmodel.getActualPrice());
                tv_predicted.setText(usageBreakdownmodel.getPredictedPrice());
            } else if (displayPreference.equals("kWh")) {
                tv_actual.setText(usageBreakdownmodel.getActualUsage() + "kWh");
                tv_predicted.setText(usageBreakdownmodel.getPredictedUsage());
            }
            Utils.setFontTextViews(new TextView[]{tv_weekly, tv_actual, tv_cashback, tv_predicted}, getActivity());

            linearLayout.addView(view);
        }

    }


    @Override
    public void updateUsageSummary(UsageSummaryModel usageSummaryModel) {
        // Runs only before any month button is used, so the summary keeps showing the first
        // response.
        if (!monthNavigated) {
            Locale es_ES = new Locale("es", "ES");
            if (language != null) {
                if (language.equalsIgnoreCase("en")) {


                    // In English the estimate and target labels come from the model and the month
                    // name is only logged; in Spanish both labels come from string resources, and
                    // the capitalized month name is added to the target label.
                    SimpleDateFormat m_date = new SimpleDateFormat("MMMM", Locale.US);
                    String mName = m_date.format(calendar.getTime());
                    Log.e(TAG, "Month in English : " + mName);
                    myUsageMonthEstimate.setText(usageSummaryModel.getForcastUsgae());
                    myusageTarget.setText(usageSummaryModel.getEarnMonth());
                    myUsageSectionTitle.setText(getString(R.string.energy_usage_title));

                } else if (language.equalsIgnoreCase("spa")) {

                    SimpleDateFormat month_date = new SimpleDateFormat("MMMM", es_ES);
                    String monthName = month_date.format(calendar.getTime());
                    monthName = Character.toUpperCase(monthName.charAt(0)) + monthName.substring(1);
                    Log.e(TAG, "Month in Spanish : " + monthName);
                    myUsageMonthEstimate.setText(getString(R.string.myUsageMonthEstimate));
                    myusageTarget.setText(getString(R.string.cashback_lastweek) + " " + monthName);
                    myUsageSectionTitle.setText(getString(R.string.energy_usage_title));
                }
            }
            usageEstimate.setText(usageSummaryModel.getWeekEstimate());
            Log.e(TAG, "earnedCashback: " + usageSummaryModel.getEarnedCashback() + " usageEstimate: " + usageSummaryModel.getWeekEstimate());
            // A missing earned cashback is shown as "$0.00" rather than left blank.
            if (usageSummaryModel.getEarnedCashback() != null) {
                targetUsage.setText(usageSummaryModel.getEarnedCashback());
            } else {
                targetUsage.setText("$0.00");
            }
        }


    }

    @Override
    public void updateUsageTodayGraph(LinearChartModel linearChartModel) {

        try {
            // An empty data list leaves every chart, button and toggle untouched.
            if (linearChartModel.getData().size() > 0) {

                customChart.setData(linearChartModel, monthYear, this.displayPreference, language, hsv_scroll);
                // A current-month flag of 1 hides the next and current-month buttons, so the user
                // cannot move past the month the server marks as current.
                if (linearChartModel.getCurrMonthFlag() == 1) {
                    myUsageCurrentMonth.setVisibility(View.GONE);
                    myUsageNextMonth.setVisibility(View.GONE);

                } else {
                    myUsageCurrentMonth.setVisibility(View.VISIBLE);
                    myUsageNextMonth.setVisibility(View.VISIBLE);
                }

                Log.e(TAG, "updateUsageTodayGraph:monthYear "+monthYear );
                // The target chart needs the formatted title, so it is skipped while monthYear is
                // null or empty.
                if (monthYear!=null && !monthYear.isEmpty()) {
                    customLinearChartTarget.setData(linearChartModel, this.displayPreference, monthYear,context);
                }

                Log.e(TAG, "updateUsageTodayGraph: "+linearChartModel.getTarget());

                // Found here rather than in initUi, so the weather toggle's click handler must
                // allow for it being null until the first graph arrives.
                customViewWeather = (CustomViewWeather) rootView.findViewById(R.id.customViewWeather);

                // With no temperatures, the toggle is turned off and disabled and every chart
                // hides weather. Otherwise the weather view gets the data, and all three charts
                // follow the toggle's current state.
                if(linearChartModel.getmTemperature().size() == 0){
                    Log.e(TAG, "IF Empty Weather "+linearChartModel.getmTemperature().size() );
                    myUsageWeather.setEnabled(false);
                    myUsageWeather.setChecked(false);

                    customChart.setWeatherStatus(false);
                    customViewWeather.setWeatherStatus(false);
                    customLinearChartTarget.setWeatherStatus(false);
                }
                else if(linearChartModel.getmTemperature().size() > 0){
                    Log.e(TAG, "Else Empty Weather "+linearChartModel.getmTemperature().size() );
                    customViewWeather.setData(linearChartModel);

                    customLinearChartTarget.setWeatherStatus(myUsageWeather.isChecked());
                    customChart.setWeatherStatus(myUsageWeather.isChecked());
                    customViewWeather.setWeatherStatus(myUsageWeather.isChecked());
                }
            }
        } catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Closes any upgrade dialog already showing, then opens a new one only when exactly one of the
     * two flags is true; if both are true or both are false, nothing new is shown.
     */
    @Override
    public void versionCheck(boolean isMandatoryUpdate, boolean isOptionalUpdate, String updateMessage) {

        language = SessionStores.getLanguage(context);

        if (versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();


        }

        if (isOptionalUpdate && !isMandatoryUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(updateMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String appPackageName = "com.xoom_app"; // package name of the app
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(myIntent);
                    getActivity().finish();
                    dialog.cancel();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Choosing cancel on the optional dialog clears the shared version-checked
                    // flag before closing.
                    SessionStores.isVersionChecked = false;

                    dialogInterface.cancel();
                }
            });
            // The dialog is shown before its buttons are fetched, because AlertDialog creates its
            // buttons only when it is shown; show is then called again after the buttons are
            // restyled.
            versionDialog = builder.create();
            versionDialog.show();

            Button positiveButton = versionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = versionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            positiveButton.setTransformationMethod(null);
            negativeButton.setTransformationMethod(null);

            versionDialog.show();

        } else if (isMandatoryUpdate && !isOptionalUpdate) {
            // The mandatory dialog cannot be cancelled and has no negative button, so its only
            // action opens the store page and finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(updateMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String appPackageName = "com.xoom_app"; // package name of the app
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(myIntent);
                    getActivity().finish();
                    dialog.cancel();
                }
            });

            versionDialog = builder.create();
            versionDialog.show();

            Button positiveButton = versionDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            positiveButton.setTransformationMethod(null);

            versionDialog.show();

        }
    }

}
