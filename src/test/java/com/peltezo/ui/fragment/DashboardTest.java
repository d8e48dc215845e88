/*
 * Robolectric tests drive the Dashboard fragment inside NavigationActivity against the StubBackend
 * held in `backend`, then check both the screen and the requests the backend recorded. Each test
 * starts from home(), which signs in and returns only once the dashboard is shown and its question
 * list has rows. The helpers read laid-out RecyclerView children by index and drive the bell's
 * usage-alert dialog by taps. Request counts and last parameters on `backend` carry over between
 * steps, so several tests take a count first and then assert on the difference. The static fields
 * SessionStores.isVersionChecked and NavigationActivity.categoryName are also set or read.
 */
package com.peltezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.PictureDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.backend.StubBackend;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DashboardTest extends AppTestBase {

    /**
     * The stub backend's main user; backend.points, usageAlert and setMonthlyTarget are looked up
     * by this email.
     */
    private static final String ANA = StubBackend.USER_EMAIL;

    /** Ana signs in, skips the tour and waits until her dashboard is filled. */
    private NavigationActivity home() {
        NavigationActivity nav = homeAsAna();
        // Tests read dashboard rows right after home(), so it must not return before the reply has
        // been bound.
        awaitDashboard(nav);
        return nav;
    }

    private void awaitDashboard(NavigationActivity nav) {
        // A non-empty question list is taken as the sign that the dashboard reply has been bound;
        // checking only the fragment type could pass while the lists are still empty.
        waitFor("the dashboard", () -> shownFragment(nav) instanceof Dashboard && rows(nav, R.id.questionSection_rview) > 0);
    }

    private <F extends Fragment> F awaitShown(NavigationActivity nav, Class<F> type) {
        // The view must also exist, so callers can read the fragment's widgets at once; the cast
        // cannot fail because isInstance has already held.
        waitFor(type.getSimpleName(), () -> type.isInstance(shownFragment(nav)) && shownFragment(nav).getView() != null);
        return type.cast(shownFragment(nav));
    }

    private static int rows(NavigationActivity nav, int list) {
        RecyclerView r = nav.findViewById(list);
        // Returns 0 while the list is not on screen, so the method can sit inside waitFor
        // conditions without a null check. It counts laid-out children, not adapter items.
        return r == null ? 0 : r.getChildCount();
    }

    private static View row(NavigationActivity nav, int list, int i) {
        // i is a child index, not an adapter position: after a row leaves the list, the rows below
        // shift up by one.
        return ((RecyclerView) view(nav, list)).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Dialog openBell(NavigationActivity nav) {
        view(nav, R.id.alerticon_imageview).performClick();
        // The latest dialog Robolectric recorded is taken to be the one this click opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the bell dialog by taps, which reach only what is laid out inside its window, and saves. */
    private static void fill(Dialog bell, int radio, int field, String amount, int... channels) {
        tap(bell.findViewById(radio));
        if (field != 0) ((EditText) bell.findViewById(field)).setText(amount);
        for (int c : channels) tap(bell.findViewById(c));
        // Save is tapped last, so the form's checks see the radio, amount and channels together.
        tap(bell.findViewById(R.id.button_save));
    }

    @Test
    public void theDashboardShowsUsageCategoriesArticleChecklistQuestionAndFillsTheShell() {
        NavigationActivity nav = home();
        // The dashboard request carries the app version as a parameter.
        assertEquals("1.1", backend.lastParams("dashboard").get("appVersion"));
        assertTrue(text(nav, R.id.usage_date_title_textview).startsWith("Usage through"));
        assertEquals(5, rows(nav, R.id.recDashboardHorisontalProgress));
        assertEquals("Kitchen", text(row(nav, R.id.recDashboardHorisontalProgress, 0), R.id.category));
        // the row's own icon (the SVG drawn as a picture), not the bottom menu's tinted bitmap of it
        ImageView icon = row(nav, R.id.recDashboardHorisontalProgress, 0).findViewById(R.id.icon_img);
        // The icon is set after the row is bound, so it is waited for rather than read at once.
        waitFor("the Kitchen icon", () -> icon.getDrawable() instanceof PictureDrawable);
        assertEquals("Cooking with less energy", text(nav, R.id.article_title_textview));
        assertEquals(3, rows(nav, R.id.energy_checkList_rview));
        assertEquals("Buy an ENERGY STAR fridge", text(row(nav, R.id.energy_checkList_rview, 0), R.id.enery_list_tview));
        assertTrue(view(nav, R.id.alerticon_imageview).hasOnClickListeners());
        // The navigation drawer's expandable list has ten groups.
        assertEquals(10, ((ExpandableListView) view(nav, R.id.explist_view_inside_nav)).getExpandableListAdapter().getGroupCount());
        assertEquals("Kitchen", text(nav, R.id.kitchen_head));
        assertTrue(text(nav, R.id.userpoints_textview).contains("12.5"));
    }

    // A proxy's error text in place of the dashboard: the loading dialog closes and the text is shown
    @Test
    public void aDashboardLoadAnsweredWithAProxysErrorTextClosesTheDialogAndSaysSo() {
        // replyNext makes only the next dashboard request return a 502 with plain text in place of
        // the JSON reply.
        backend.replyNext("dashboard", 502, "Bad Gateway");
        homeAsAna();
        // Both conditions are needed: the toast alone could appear while the loading dialog is
        // still up.
        waitFor("the error", () -> "Bad Gateway".equals(ShadowToast.getTextOfLatestToast()) && !dialogShowing());
    }

    // Over target, the ring still draws its amount, subtitles and target mark
    @Test
    public void overTargetTheUsageRingStillDrawsItsTexts() {
        // A monthly target of 1 puts any usage over target.
        backend.setMonthlyTarget(ANA, 1);
        NavigationActivity nav = home();
        // The clock is moved past the animation, so the final frame's texts are the ones drawn.
        later(3000);   // the ring's animation
        View ring = view(nav, R.id.circularProgressbar);
        List<String> drawn = new ArrayList<>();
        // The Canvas subclass records every drawText call instead of pixels; the bitmap only gives
        // the canvas the ring's size.
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The texts are counted, so a text that is skipped over target shows up as a size below
        // five.
        assertEquals(5, drawn.size());
        assertTrue(drawn.contains("Target through"));
    }

    @Test
    public void theUsageRingOpensMyUsage() {
        NavigationActivity nav = home();
        view(nav, R.id.circularProgressbar).performClick();
        awaitShown(nav, MyUsage.class);
        waitFor("the usage request", () -> backend.requestCount("myusage") > 0);
    }

    // The article must open with its own category, not the last listed one's
    @Test
    public void theArticleImageAndReadNowOpenTheShownArticleWithItsOwnCategory() {
        NavigationActivity nav = home();
        // Both views get the same checks, and each pass ends back on the dashboard for the next
        // one.
        for (int button : new int[] {R.id.article_imageview, R.id.articlereadnow_button}) {
            later(1000); // Read now drops taps within a second
            // The count is taken per pass, so each click must add exactly one article request.
            int before = backend.requestCount("article");
            view(nav, button).performClick();
            ArticleViewFragment article = awaitShown(nav, ArticleViewFragment.class);
            assertEquals("1", article.getArguments().getString("articleId"));
            assertEquals("Kitchen", article.getArguments().getString("articleCategory"));
            // the reply shown before Back: the app does not survive one that comes after the screen has gone
            waitFor("the article", () -> ((TextView) article.getView().findViewById(R.id.articlepoints_textview))
                    .getText().toString().startsWith("+ "));
            assertEquals(before + 1, backend.requestCount("article"));
            assertEquals("1", backend.lastParams("article").get("id"));
            nav.onBackPressed();
            awaitDashboard(nav);
        }
    }

    @Test
    public void skipShowsAnotherArticleAndHidesItselfAtTheLastOne() {
        NavigationActivity nav = home();
        int dashboards = backend.requestCount("dashboard");
        // Set.add returns false for a duplicate, so each assertTrue(titles.add(...)) proves the
        // title is new.
        Set<String> titles = new HashSet<>();
        titles.add(text(nav, R.id.article_title_textview));
        view(nav, R.id.articleskip_button).performClick();
        assertTrue(titles.add(text(nav, R.id.article_title_textview)));
        assertEquals(View.VISIBLE, view(nav, R.id.articleskip_button).getVisibility());
        view(nav, R.id.articleskip_button).performClick();
        assertTrue(titles.add(text(nav, R.id.article_title_textview)));
        // After two skips, three different titles have been seen and Skip is gone on the last one.
        assertEquals(View.GONE, view(nav, R.id.articleskip_button).getVisibility());
        assertEquals(dashboards, backend.requestCount("dashboard"));
    }

    // The article skipped to shows its own excerpt, not the first article's
    @Test
    public void skipShowsTheShownArticlesOwnExcerpt() {
        NavigationActivity nav = home();
        view(nav, R.id.articleskip_button).performClick();
        String title = text(nav, R.id.article_title_textview);
        // The test does not fix which article Skip lands on; it accepts either of the two others
        // and pairs each title with its own excerpt.
        assertEquals(title.equals("Thermostat basics") ? "Set it and save." : "Water heating is a big part of your bill.",
                text(nav, R.id.article_excerpt_textview));
    }

    @Test
    public void aCategoryRowOpensThatCategory() {
        NavigationActivity nav = home();
        // Row 1's tap must send the server's category key, "Heating-Cooling".
        row(nav, R.id.recDashboardHorisontalProgress, 1).findViewById(R.id.dashboard_category).performClick();
        awaitShown(nav, EHBCategoryFragment.class);
        waitFor("the category's questions", () -> backend.requestCount("questions") > 0);
        assertEquals("Heating-Cooling", backend.lastParams("questions").get("category"));
    }

    @Test
    public void answeringTheQuestionCardSavesTheAnswerAndUpdatesThePoints() {
        NavigationActivity nav = home();
        View card = row(nav, R.id.questionSection_rview, 0);
        int points = backend.points(ANA);
        assertEquals("10 points to level 2", text(row(nav, R.id.recDashboardHorisontalProgress, 0), R.id.tip));
        // firstText searches depth first, so this taps the first answer shown on the card.
        firstText((ViewGroup) card.findViewById(R.id.answer_layout)).performClick();
        waitFor("the answer to be saved", () -> backend.requestCount("saveAnswer") > 0);
        Map<String, String> sent = backend.lastParams("saveAnswer");
        assertEquals("Kitchen", sent.get("category"));
        assertTrue(backend.points(ANA) > points);
        waitFor("the Kitchen row to show the new points", () -> text(row(nav, R.id.recDashboardHorisontalProgress, 0), R.id.tip).equals("150 points to level 3"));
    }

    // An older server's reply whose updateResult is null: the dashboard stays as it was
    @Test
    public void anAnswerWhoseReplyHasANullUpdateResultLeavesThePointsRow() {
        NavigationActivity nav = home();
        // A saveAnswer reply that is otherwise valid but carries "updateResult": null.
        backend.replyNext("saveAnswer", 200, "{\"responseKey\":1,\"message\":\"\",\"tokenError\":\"\",\"result\":"
                + "{\"message\":\"Saved\",\"IMG_URL\":\"\",\"CROOGO_DIR\":\"\",\"updateResult\":null}}");
        firstText((ViewGroup) row(nav, R.id.questionSection_rview, 0).findViewById(R.id.answer_layout)).performClick();
        // The reply has been handled once the single request is counted and no dialog is up, so
        // the assertion below reads the settled row.
        waitFor("the reply", () -> backend.requestCount("saveAnswer") == 1 && !dialogShowing());
        assertEquals("10 points to level 2", text(row(nav, R.id.recDashboardHorisontalProgress, 0), R.id.tip));
    }

    // a quick second tap on Skip, before the card has changed, skips no second question
    @Test
    public void aQuickSecondTapOnTheQuestionsSkipSkipsOnlyIt() {
        NavigationActivity nav = home();
        RecyclerView card = view(nav, R.id.questionSection_rview);
        // Skip is captured once, so both clicks reach the same view before the card is rebound.
        View skip = row(nav, R.id.questionSection_rview, 0).findViewById(R.id.skip_now_button);
        skip.performClick();
        skip.performClick();
        // idle() runs the work the two taps queued.
        idle();
        // of the three questions one is left after the next card's Skip
        row(nav, R.id.questionSection_rview, 0).findViewById(R.id.skip_now_button).performClick();
        // Three questions: the first tap leaves 2, and the Skip on the next card leaves 1. If the
        // quick second tap had also skipped, 0 would be left.
        assertEquals(1, card.getAdapter().getItemCount());
    }

    /**
     * Depth-first search in child order for the first TextView; returns null when the group holds
     * none. A nested group is searched twice, once to test it and once to return the result.
     */
    private static TextView firstText(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof TextView) return (TextView) c;
            if (c instanceof ViewGroup && firstText((ViewGroup) c) != null) return firstText((ViewGroup) c);
        }
        return null;
    }

    @Test
    public void checklistItemsExpandSkipAndOpenTheirTabOrProgramme() {
        NavigationActivity nav = home();
        // Row 2 is the water-heater item, whose arrow expands its description.
        View upgrade = row(nav, R.id.energy_checkList_rview, 2);
        upgrade.findViewById(R.id.arrow).performClick();
        // The row is looked up again on each poll because the list may rebind its views.
        waitFor("the description", () -> row(nav, R.id.energy_checkList_rview, 2).findViewById(R.id.excerpt_layout).getVisibility() == View.VISIBLE);
        assertEquals("A blanket keeps the heat in.", text(row(nav, R.id.energy_checkList_rview, 2), R.id.enery_desc_tview));
        View skip = row(nav, R.id.energy_checkList_rview, 1).findViewById(R.id.skip_item_tview);
        skip.performClick();
        skip.performClick();   // a quick second tap, before the row has left, skips nothing more
        // Going from 3 rows to 2 proves only one row was removed.
        waitFor("the skipped row to go", () -> rows(nav, R.id.energy_checkList_rview) == 2);
        // With row 1 gone, the former row 2 is now at index 1.
        View bathroom = row(nav, R.id.energy_checkList_rview, 1);
        assertEquals("Insulate the water heater", text(bathroom, R.id.enery_list_tview));
        bathroom.findViewById(R.id.enery_list_tview).performClick();
        EHBCategoryFragment category = awaitShown(nav, EHBCategoryFragment.class);
        // The tip opens its category at pager position 2 and passes the tip's id; the category
        // name goes into NavigationActivity's static field.
        assertEquals(2, category.getArguments().getInt("viewpager_pos"));
        assertEquals("203", category.getArguments().getString("tipId"));
        assertEquals("Bathroom-Water", NavigationActivity.categoryName);
        // the tabs load behind progress dialogs that Back can't pass
        waitFor("the tabs", () -> backend.requestCount("upgrades") == 1 && backend.requestCount("content") == 1 && !dialogShowing());
        nav.onBackPressed();
        awaitDashboard(nav);
        // Row 0 opens the programmes screen instead of a category.
        row(nav, R.id.energy_checkList_rview, 0).findViewById(R.id.enery_list_tview).performClick();
        ProgramsFragment programs = awaitShown(nav, ProgramsFragment.class);
        assertEquals(5, programs.getArguments().getInt("childPosition"));
    }

    // A new alert, replaced twice after the override question, then cancelled
    @Test
    public void theBellSetsReplacesAndCancelsAUsageAlert() {
        NavigationActivity nav = home();
        Dialog bell = openBell(nav);
        // With no alert saved yet, the form has no Cancel.
        assertEquals(View.GONE, bell.findViewById(R.id.button_cancel).getVisibility());
        fill(bell, R.id.bell_radioButton, R.id.bell_percentage_edittext, "80", R.id.reminderTypePush);
        assertTrue(awaitAlert("the saved alert").contains("80%"));
        // Map.of compares the whole stored alert, so an extra or missing key fails.
        assertEquals(Map.of("type", "targetPercent", "value", "80", "notification", "Push"), backend.usageAlert(ANA));
        okAlert();
        awaitDashboard(nav);

        bell = openBell(nav);
        // The form reopens filled with the saved alert.
        assertEquals("80", ((EditText) bell.findViewById(R.id.bell_percentage_edittext)).getText().toString());
        fill(bell, R.id.bell_radioButton2, R.id.bell_dollart_text, "25", R.id.reminderTypeEmail);
        // With an alert already saved, the override question comes before any request; saveAlert
        // is still at 1.
        assertEquals(nav.getString(R.string.override_message), awaitAlert("the override question"));
        assertEquals(1, backend.requestCount("saveAlert"));
        okAlert();
        awaitAlert("the replaced alert");
        assertEquals(Map.of("type", "dollarsUsed", "value", "25", "notification", "Push,Email"), backend.usageAlert(ANA));
        okAlert();
        awaitDashboard(nav);

        bell = openBell(nav);
        // The daily alert has no amount; it is stored with the value "-1".
        fill(bell, R.id.bell_radioButton3, 0, null, R.id.reminderTypeSMS);
        // This OK answers the override question.
        okAlert();
        awaitAlert("the daily alert");
        assertEquals(Map.of("type", "dailyAlert", "value", "-1", "notification", "Push,Email,SMS"), backend.usageAlert(ANA));
        okAlert();
        awaitDashboard(nav);

        openBell(nav).findViewById(R.id.button_cancel).performClick();
        awaitAlert("the cancelled alert");
        assertNull(backend.usageAlert(ANA));
        // A cancel is sent as save "0".
        assertEquals("0", backend.lastParams("saveAlert").get("save"));
    }

    // A proxy's error text in place of the saved alert's reply: the dialog closes and the text is shown
    @Test
    public void aUsageAlertAnsweredWithAProxysErrorTextClosesTheDialogAndSaysSo() {
        NavigationActivity nav = home();
        backend.replyNext("saveAlert", 502, "Bad Gateway");
        fill(openBell(nav), R.id.bell_radioButton, R.id.bell_percentage_edittext, "80", R.id.reminderTypePush);
        waitFor("the error", () -> "Bad Gateway".equals(ShadowToast.getTextOfLatestToast()) && !dialogShowing());
    }

    // The checks: a channel and a non-empty amount are required, for a new alert and after
    // the override question; nothing is sent without them
    @Test
    public void theBellSendsNothingWithoutAChannelOrAnAmount() {
        NavigationActivity nav = home();
        // No channel is tapped, so the channel check refuses.
        fill(openBell(nav), R.id.bell_radioButton, R.id.bell_percentage_edittext, "80");
        assertEquals(nav.getString(R.string.select_notification_type), awaitAlert("the channel check"));
        fill(openBell(nav), R.id.bell_radioButton, R.id.bell_percentage_edittext, "", R.id.reminderTypePush);
        assertEquals(nav.getString(R.string.enter_valid_percentage), awaitAlert("the percent check"));
        fill(openBell(nav), R.id.bell_radioButton2, R.id.bell_dollart_text, "", R.id.reminderTypePush);
        assertEquals(nav.getString(R.string.enter_dollar_amount), awaitAlert("the dollar check"));
        // None of the three refused forms reached the backend.
        assertEquals(0, backend.requestCount("saveAlert"));

        fill(openBell(nav), R.id.bell_radioButton, R.id.bell_percentage_edittext, "80", R.id.reminderTypePush);
        awaitAlert("the saved alert");
        okAlert();
        awaitDashboard(nav);
        fill(openBell(nav), R.id.bell_radioButton, R.id.bell_percentage_edittext, "80", R.id.reminderTypePush); // Push off
        awaitAlert("the override question");
        okAlert();
        assertEquals(nav.getString(R.string.select_notification_type), awaitAlert("the channel check after it"));
        fill(openBell(nav), R.id.bell_radioButton2, R.id.bell_dollart_text, "", R.id.reminderTypeEmail);
        awaitAlert("the override question");
        okAlert();
        assertEquals(nav.getString(R.string.enter_dollar_amount), awaitAlert("the dollar check after it"));
        assertEquals(1, backend.requestCount("saveAlert"));
        assertEquals(Map.of("type", "targetPercent", "value", "80", "notification", "Push"), backend.usageAlert(ANA));

        // the server's refusal shows its reason, and the alert stays
        fill(openBell(nav), R.id.bell_radioButton, R.id.bell_percentage_edittext, "0", R.id.reminderTypeEmail);
        awaitAlert("the override question");
        okAlert();
        assertEquals("Please enter a number above zero.", awaitAlert("the refusal"));
        assertEquals(Map.of("type", "targetPercent", "value", "80", "notification", "Push"), backend.usageAlert(ANA));
    }

    // The checks: a failed one leaves the form open with what was typed, to be corrected,
    // for a new alert and after the override question
    @Test
    public void aFailedCheckKeepsTheBellOpenToBeCorrected() {
        NavigationActivity nav = home();
        Dialog bell = openBell(nav);
        // No channel is tapped, so the bell must stay open for correcting.
        fill(bell, R.id.bell_radioButton, R.id.bell_percentage_edittext, "80");
        awaitAlert("the channel check");
        okAlert();
        assertTrue(bell.isShowing());
        fill(bell, R.id.bell_radioButton, R.id.bell_percentage_edittext, "80", R.id.reminderTypePush);
        awaitAlert("the saved alert");
        okAlert();
        awaitDashboard(nav);

        bell = openBell(nav);
        fill(bell, R.id.bell_radioButton2, R.id.bell_dollart_text, "", R.id.reminderTypeEmail);
        awaitAlert("the override question");
        okAlert();
        awaitAlert("the dollar check");
        okAlert();
        assertTrue(bell.isShowing());
        fill(bell, R.id.bell_radioButton2, R.id.bell_dollart_text, "25");
        awaitAlert("the override question");
        okAlert();
        awaitAlert("the replaced alert");
        assertEquals(Map.of("type", "dollarsUsed", "value", "25", "notification", "Push,Email"), backend.usageAlert(ANA));
    }

    @Test
    public void aNewerServerVersionShowsTheUpgradeDialogWhoseButtonOpensTheStore() {
        backend.setCurrentAppVersion("1.2");
        // A static field, so it is set here before the activity starts.
        SessionStores.isVersionChecked = true; // as in a freshly started app
        NavigationActivity nav = home();
        assertTrue(awaitAlert("the upgrade dialog").contains("1.2"));
        okAlert();
        Intent store = shadowOf(nav).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(nav).getNextStartedActivity(); // past the permission prompts
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(nav.getString(R.string.playstore_app_link), store.getDataString());
        // After the store opens, the activity is finishing.
        assertTrue(nav.isFinishing());
    }
}
