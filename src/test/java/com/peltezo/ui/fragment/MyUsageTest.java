package com.peltezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.models.LinearChartDataModel;
import com.peltezo.models.LinearChartModel;
import com.peltezo.support.CustomLinearChartNew;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** My Usage, as Luis (Spanish, kWh). */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MyUsageTest extends AppTestBase {

    @Test
    public void myUsageShowsTheMonthAndMovesBetweenMonths() {
        NavigationActivity nav = homeAsLuis();
        view(nav, R.id.circularProgressbar).performClick();
        awaitUsage(nav, 1);
        assertTrue(shownFragment(nav) instanceof MyUsage);
        openDrawerItem(nav, 2);
        awaitUsage(nav, 2);

        Calendar month = Calendar.getInstance();
        int today = month.get(Calendar.DAY_OF_MONTH), days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertMonthShown(nav, month);
        assertEquals(View.GONE, view(nav, R.id.myUsageNextMonth).getVisibility());
        assertTrue(text(nav, R.id.myUsageMonthAmount).matches("\\d+ kWh"));
        assertEquals("Cashback earned in " + spanish("MMMM", month), text(nav, R.id.myusageTarget));
        // a usage dot per day so far, and while Daily Temp is on a weather dot per day of the month
        assertEquals(today + days, draw(view(nav, R.id.myUsageLineChart)).getCirclePaintHistoryCount());
        assertTrue(texts(view(nav, R.id.customViewWeather)).contains("[°F]"));
        view(nav, R.id.myUsageWeather).performClick();
        assertEquals(today, draw(view(nav, R.id.myUsageLineChart)).getCirclePaintHistoryCount());
        assertTrue(texts(view(nav, R.id.customViewWeather)).isEmpty());
        view(nav, R.id.myUsageWeather).performClick();
        assertEquals(today + days, draw(view(nav, R.id.myUsageLineChart)).getCirclePaintHistoryCount());

        view(nav, R.id.myUsagePreviousMonth).performClick();
        awaitUsage(nav, 3);
        view(nav, R.id.myUsagePreviousMonth).performClick();
        awaitUsage(nav, 4);
        month.add(Calendar.MONTH, -2);
        assertMonthShown(nav, month);
        assertEquals(View.VISIBLE, view(nav, R.id.myUsageNextMonth).getVisibility());
        view(nav, R.id.myUsageNextMonth).performClick();
        awaitUsage(nav, 5);
        month.add(Calendar.MONTH, 1);
        assertMonthShown(nav, month);
        view(nav, R.id.myUsageCurrentMonth).performClick();
        awaitUsage(nav, 6);
        month.add(Calendar.MONTH, 1);
        assertMonthShown(nav, month);
        assertEquals(View.GONE, view(nav, R.id.myUsageCurrentMonth).getVisibility());
        assertNoCredentialLogged(nav, "MyUsage");
    }

    @Test
    public void aMonthWithNoReadingsShowsWithoutACrash() {
        NavigationActivity nav = homeAsLuis();
        openDrawerItem(nav, 2);
        awaitUsage(nav, 1);
        // the readings go back one year
        for (int i = 1; i <= 13; i++) {
            view(nav, R.id.myUsagePreviousMonth).performClick();
            awaitUsage(nav, 1 + i);
        }
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -13);
        assertEquals(spanishTitle(month), text(nav, R.id.myUsageTitle));
        assertEquals(0, ((LinearLayout) view(nav, R.id.llMyUsageWeeklyStatscontent)).getChildCount());
        List<String> days = texts(view(nav, R.id.myUsageLineChart));
        assertEquals(String.valueOf(month.getActualMaximum(Calendar.DAY_OF_MONTH)), days.get(days.size() - 1));
        assertTrue(texts(view(nav, R.id.customLinearChartTarget)).contains(spanishTitle(month)));
        draw(view(nav, R.id.customViewWeather));
    }

    // a server that fills the days to come (fill_empty 1) and sends no temperatures
    @Test
    public void aFilledMonthWithoutTemperaturesStillShowsItsDays() throws Exception {
        NavigationActivity nav = homeAsLuis();
        JSONObject reply = filledReply(nav);
        JSONObject chart = reply.getJSONObject("result").getJSONObject("UsageResponse");
        chart.getJSONObject("flags").put("weatherFlag", 0);
        chart.getJSONObject("weather").put("daily", new JSONArray());
        backend.replyNext("myusage", 200, reply.toString());
        openDrawerItem(nav, 2);
        awaitUsage(nav, 2);
        // a day label per day of the month
        List<String> texts = texts(view(nav, R.id.myUsageLineChart));
        assertTrue(texts.contains("1") && texts.contains(String.valueOf(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH))));
    }

    /** The stand-in's own reply for this month, asked with fill_empty 1. */
    private JSONObject filledReply(NavigationActivity nav) throws Exception {
        Calendar now = Calendar.getInstance();
        Map<String, String> form = new HashMap<>();
        form.put("userId", SessionStores.getUserId(nav));
        form.put("token", SessionStores.getUserToken(nav));
        form.put("fill_empty", "1");
        form.put("YearVal", String.valueOf(now.get(Calendar.YEAR)));
        form.put("monthVal", String.format(Locale.US, "%02d", now.get(Calendar.MONTH) + 1));
        return new JSONObject(ownReply("myusage", form));
    }

    // A month whose first day has no reading (-1), then one with no reading at all, each
    // with two temperatures so far, draw without a crash
    @Test
    public void daysWithoutAReadingAndFewTemperaturesDrawWithoutACrash() throws Exception {
        NavigationActivity nav = homeAsLuis();
        openDrawerItem(nav, 2);
        awaitUsage(nav, 1);
        backend.replyNext("myusage", 200, usageReply("[-1, 5, 6]", "[60, 61]"));
        view(nav, R.id.myUsagePreviousMonth).performClick();
        awaitUsage(nav, 3);
        // two usage dots and two temperature dots
        assertEquals(2 + 2, draw(view(nav, R.id.myUsageLineChart)).getCirclePaintHistoryCount());
        assertTrue(texts(view(nav, R.id.customViewWeather)).contains("[°F]"));

        backend.replyNext("myusage", 200, usageReply("[]", "[60, 61]"));
        view(nav, R.id.myUsagePreviousMonth).performClick();
        awaitUsage(nav, 5);
        assertEquals(2, draw(view(nav, R.id.myUsageLineChart)).getCirclePaintHistoryCount());
    }

    /** The stand-in's reply to the app's last usage request, with these daily usage values and temperatures. */
    private String usageReply(String usage, String temperatures) throws Exception {
        JSONObject reply = new JSONObject(ownReply("myusage", backend.lastParams("myusage")));
        JSONObject chart = reply.getJSONObject("result").getJSONObject("UsageResponse");
        chart.getJSONObject("usage").put("daily", new JSONArray(usage));
        chart.getJSONObject("weather").put("daily", new JSONArray(temperatures));
        return reply.toString();
    }

    // The current month scrolls to this week's target when shown; a redraw then leaves
    // the chart where the user scrolled it
    @Test
    public void theCurrentMonthScrollsToItsTargetOnceAndThenStaysWhereTheUserScrolled() {
        NavigationActivity nav = homeAsLuis();
        openDrawerItem(nav, 2);
        awaitUsage(nav, 1);
        HorizontalScrollView scroll = view(nav, R.id.scroll);
        frames(nav);
        assertTrue(scroll.getScrollX() > 0);
        scroll.scrollTo(0, 0); // the user scrolls back to the first days
        view(nav, R.id.myUsageWeather).performClick(); // Daily Temp off: the chart draws again
        frames(nav);
        assertEquals(0, scroll.getScrollX());
    }

    /** Draws the screen, and again a second later: a smooth scroll moves on as frames are drawn. */
    private static void frames(NavigationActivity nav) {
        draw(nav.getWindow().getDecorView());
        later(1000);
        draw(nav.getWindow().getDecorView());
    }

    // The chart, given the same usage once more (no screen does so, hence the direct calls),
    // still shows it and leaves the usage whole
    @Test
    public void theChartGivenTheSameUsageAgainStillShowsIt() {
        NavigationActivity nav = homeAsLuis();
        openDrawerItem(nav, 2);
        awaitUsage(nav, 1);
        ArrayList<LinearChartDataModel> days = new ArrayList<>();
        for (int d = 1; d <= 2; d++) {
            LinearChartDataModel day = new LinearChartDataModel();
            day.setDayIndex(d);
            day.setExpence(5 * d);
            days.add(day);
        }
        LinearChartModel usage = new LinearChartModel();
        usage.setData(days);
        usage.setmTemperature(days);
        CustomLinearChartNew chart = view(nav, R.id.myUsageLineChart);
        chart.setData(usage, "", "kWh", "es", view(nav, R.id.scroll));
        chart.setData(usage, "", "kWh", "es", view(nav, R.id.scroll));
        assertEquals(2, usage.getData().size());
        assertEquals(2 + 2, draw(chart).getCirclePaintHistoryCount());
    }

    private void assertMonthShown(NavigationActivity nav, Calendar month) {
        Map<String, String> sent = backend.lastParams("myusage");
        assertEquals(String.valueOf(month.get(Calendar.YEAR)), sent.get("YearVal"));
        assertEquals(String.format(Locale.US, "%02d", month.get(Calendar.MONTH) + 1), sent.get("monthVal"));
        assertEquals(spanishTitle(month), text(nav, R.id.myUsageTitle));
        // the line chart has a day label per day, the target chart the month's title
        List<String> days = texts(view(nav, R.id.myUsageLineChart));
        assertEquals("1", days.get(0));
        assertEquals(String.valueOf(month.getActualMaximum(Calendar.DAY_OF_MONTH)), days.get(month.getActualMaximum(Calendar.DAY_OF_MONTH) - 1));
        assertTrue(texts(view(nav, R.id.customLinearChartTarget)).contains(spanishTitle(month)));
        // the weekly rows start with the month's first week
        LinearLayout rows = view(nav, R.id.llMyUsageWeeklyStatscontent);
        View first = rows.getChildAt(0);
        assertEquals("Semana de " + new SimpleDateFormat("MMM", Locale.US).format(month.getTime()) + " 1",
                ((TextView) first.findViewById(R.id.tv_weekly)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_actual)).getText().toString().endsWith("kWh"));
    }

    private static String spanish(String pattern, Calendar month) {
        String s = new SimpleDateFormat(pattern, new Locale("es", "ES")).format(month.getTime());
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String spanishTitle(Calendar month) {
        return spanish("MMMM yyyy", month);
    }

    private static ShadowCanvas draw(View chart) {
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    /** The texts a chart draws, in order. */
    private static List<String> texts(View chart) {
        ShadowCanvas canvas = draw(chart);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) texts.add(canvas.getDrawnTextEvent(i).text);
        return texts;
    }

    private void awaitUsage(NavigationActivity nav, int requests) {
        waitFor("myusage reply " + requests, () -> backend.requestCount("myusage") >= requests
                && !dialogShowing());
    }
}
