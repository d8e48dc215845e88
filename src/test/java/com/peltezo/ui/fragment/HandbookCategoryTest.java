/*
 * Robolectric tests cover the energy handbook, the category screen with its four tabs (questions,
 * reminders, upgrades and content) and the article screen with its quiz, all against StubBackend.
 * Navigation goes through openHandbook (drawer item 1) and openCategory (the bottom arc menu).
 * Each returns only once the fragment is shown, its request count has risen by exactly one and no
 * progress dialog is up, so tests can count requests from there. Screen reading goes through find,
 * which searches only shown views by text, and through showing, shownMessage and pressOk, which
 * work on Robolectric's shown dialogs, newest first. Most tests use LUIS, whose category and
 * question texts come back in Spanish.
 */
package com.peltezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.adapter.ArticleQuestionAdapter;
import com.peltezo.backend.StubBackend;
import com.peltezo.models.ArticleAnswerModel;
import com.peltezo.models.ArticleQuestionModel;
import com.peltezo.ui.activity.MainActivity;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.Utils2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The energy handbook, the four category tabs and an article with its quiz. */
public class HandbookCategoryTest extends AppTestBase {
    /**
     * The stub backend's second user, whose replies carry Spanish texts; points and activeReminder
     * are looked up by this email.
     */
    private static final String LUIS = StubBackend.USER2_EMAIL;

    @Test
    public void theHandbookShowsPointsArticlesAndCategoriesAndOpensThem() {
        NavigationActivity nav = homeAsLuis();
        openHandbook(nav);
        // The points line must include the backend's current total for this user.
        assertTrue(text(view(nav, R.id.ehb_pointsText_textview)).contains(backend.points(LUIS) + " points"));
        ViewPager pager = view(nav, R.id.article_viewpager);
        // Five articles in the pager, with one dot each.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) view(nav, R.id.viewPagerCountDots)).getChildCount());
        // Only laid-out pages are children; page 0 is the first article.
        pager.getChildAt(0).findViewById(R.id.article_readnow_button).performClick();
        waitFor("the article", () -> shownFragment(nav) instanceof ArticleViewFragment && backend.requestCount("article") == 1);
        assertEquals("1", backend.lastParams("article").get("id"));

        openHandbook(nav);
        RecyclerView rows = view(nav, R.id.rec_ehb_category);
        // The row label is in Spanish, while the request below must carry the English key.
        assertEquals("Calefacción-Refrigeración", text(rows.getChildAt(1).findViewById(R.id.category)));
        rows.getChildAt(1).findViewById(R.id.dashboard_category).performClick();
        waitFor("the category", () -> shownFragment(nav) instanceof EHBCategoryFragment && backend.requestCount("questions") == 1);
        assertEquals("Heating-Cooling", backend.lastParams("questions").get("category"));
        assertNoCredentialLogged(nav, "EneryHandbookFragment");
    }

    @Test
    public void answeringAQuestionSavesItCreditsThePointsAndShowsTheBadge() {
        NavigationActivity nav = homeAsLuis();
        EHBCategoryFragment cat = openCategory(nav, R.id.heatcooling_image);
        RecyclerView list = questionList(cat);
        // both tabs built with the screen have filled the header by now, in Luis's Spanish
        waitFor("the reminders tab", () -> text(cat.getView().findViewById(R.id.reminderDisclaimer_tview)).length() > 0);
        assertEquals("Calefacción-Refrigeración", text(view(nav, R.id.category_title_textview)));
        assertEquals("Level 4", text(view(nav, R.id.user_level_textview)));
        assertEquals("¿Tiene un termostato programable?", text(list.getChildAt(0).findViewById(R.id.questionName)));
        // Baselines for the point credit and the dashboard refresh below.
        int points = backend.points(LUIS), dashboards = backend.requestCount("dashboard");

        find(list, "Yes").performClick();
        waitFor("the badge", () -> showing(R.id.levelup_alert_msg_heading) != null);
        // The badge heading shows the Spanish badge name.
        assertEquals("Campeón", text(showing(R.id.levelup_alert_msg_heading).findViewById(R.id.levelup_alert_msg_heading)));
        Map<String, String> sent = backend.lastParams("saveAnswer");
        // Question 3, answer 31 and the server's category key are sent.
        assertEquals(Arrays.asList("3", "31", "Heating-Cooling"), Arrays.asList(sent.get("questionId"), sent.get("answerId"), sent.get("category")));
        // The answer is worth 40 points.
        assertEquals(points + 40, backend.points(LUIS));
        // The answered question leaves the list and the next one moves to the top, with one
        // question left.
        assertEquals("¿Cuándo cambió el filtro del calefactor?", text(list.getChildAt(0).findViewById(R.id.questionName)));
        assertEquals(1, list.getAdapter().getItemCount());
        // A saved answer also reloads the dashboard once.
        waitFor("the dashboard refresh", () -> backend.requestCount("dashboard") == dashboards + 1);
    }

    @Test
    public void aQuickSecondTapOnTheAnswerSavesItOnceAndKeepsTheNextQuestion() {
        NavigationActivity nav = homeAsLuis();
        RecyclerView list = questionList(openCategory(nav, R.id.heatcooling_image));
        View yes = find(list, "Yes");
        yes.performClick();
        yes.performClick();   // before the answered row has left the list
        // Only the first tap removed a row: one question is left, not zero.
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor("the badge", () -> showing(R.id.levelup_alert_msg_heading) != null);
        assertEquals(1, backend.requestCount("saveAnswer"));
    }

    @Test
    public void aBlankAnswerIsLeftOutAndTheQuestionsOtherAnswersShow() throws IOException {
        NavigationActivity nav = homeAsLuis();
        questionList(openCategory(nav, R.id.heatcooling_image));
        // the second question's first answer comes with a blank text
        backend.replyNext("questions", 200, ownReply("questions", backend.lastParams("questions")).replace("\"This season\"", "\" \""));
        RecyclerView list = questionList(openCategory(nav, R.id.heatcooling_image));
        View second = list.getChildAt(1);
        assertEquals("¿Cuándo cambió el filtro del calefactor?", text(second.findViewById(R.id.questionName)));
        // The blank answer is dropped and the question's other answers still show.
        assertNotNull(find(second, "Last year"));
        assertNotNull(find(second, "I don't know"));
    }

    @Test
    public void aLevelUpShowsItsPopupAndAnsweredOutCategoriesShowTheEmptyState() {
        NavigationActivity nav = homeAsAna();
        // homeAsAna is not followed by awaitDashboard here, so the test waits for the one
        // dashboard reply to be handled before opening a category.
        waitFor("the dashboard", () -> backend.requestCount("dashboard") == 1 && !dialogShowing());
        EHBCategoryFragment cat = openCategory(nav, R.id.kitchen_image);
        RecyclerView list = questionList(cat);

        find(list, "Yes").performClick();     // Kitchen 90 + 10 reaches level 2, no new badge
        waitFor("the level-up", () -> showing(R.id.ehb_levelup_content_titile) != null);
        Dialog levelUp = showing(R.id.ehb_levelup_content_titile);
        assertEquals("Kitchen: Level 2", text(levelUp.findViewById(R.id.ehb_levelup_content_titile)));
        // A level-up without a new badge shows no badge popup.
        assertNull(showing(R.id.levelup_alert_msg_heading));
        levelUp.findViewById(R.id.ehb_levelup_button).performClick();
        waitFor("the dashboard refresh", () -> !dialogShowing());
        // each saved answer reloads the category: its header shows the new level
        waitFor("the reloaded header", () -> text(view(nav, R.id.user_level_textview)).equals("Level 2"));
        // The second answer is the last Kitchen question.
        find(list, "Under 5 years").performClick();
        waitFor("the second answer", () -> backend.requestCount("saveAnswer") == 2 && !dialogShowing());

        // the last one answered, the open category shows its empty state
        View empty = cat.getView().findViewById(R.id.emptyListLayout);
        // isShown needs the view and all its ancestors to be visible.
        waitFor("the empty state", empty::isShown);
        assertEquals("You have completed all Kitchen items for now. Here is what you can do next:",
                text(empty.findViewById(R.id.no_data_text_title)));
    }

    // the badge and level-up popups in a language other than "en" and "spa" (no screen sends one)
    @Test
    public void theBadgeAndLevelUpPopupsShowInAnotherLanguage() {
        NavigationActivity nav = homeAsAna();
        // The image base is the stub's API URL with "api/" replaced by "img/".
        String images = backend.apiBaseUrl().replace("api/", "img/");
        // "fr" is passed as the language, and the test checks only that each popup appears.
        Utils2.showBadgeAlert(nav, "Champion", "Campeón", "Kitchen", "Cocina", "badge.svg", 10, 2, "fr", images, "");
        assertNotNull(showing(R.id.levelup_alert_points));
        Utils2.showLevelupAlert(nav, "Kitchen", "0.25", "level.svg", 2, "fr", images, "");
        assertNotNull(showing(R.id.ehb_levelup_button));
    }

    // An older server's reply whose question set is an empty object: the empty state
    @Test
    public void anEmptyQuestionSetShowsTheEmptyState() {
        NavigationActivity nav = homeAsLuis();
        // "Questions" is an empty object rather than an array.
        backend.replyNext("questions", 200, "{\"responseKey\":1,\"message\":\"\",\"tokenError\":\"\",\"result\":{\"IMG_URL\":\"\","
                + "\"CROOGO_DIR\":\"\",\"versionCheck\":{},\"category_details\":{},\"handbook_questions\":{\"Questions\":{}}}}");
        View empty = openCategory(nav, R.id.kitchen_image).getView().findViewById(R.id.emptyListLayout);
        waitFor("the empty state", empty::isShown);
    }

    @Test
    public void aReminderIsCheckedInOrderThenSavedAndListedActive() {
        NavigationActivity nav = homeAsLuis();
        View row = expandedReminderRow(openCategory(nav, R.id.heatcooling_image));
        View save = row.findViewById(R.id.reminderSaveButton);

        // The checks run in a fixed order: time, weeks, days, then notification type. Each is
        // refused until its own field is filled.
        assertRefused(save, "Please select a reminder time");
        pickTime(row);
        // 21 hours and the "30" step show as "09:30 PM".
        assertEquals("09:30 PM", text(row.findViewById(R.id.reminderTime)));
        assertRefused(save, "Please select the number of weeks");
        pickWeeks(row);
        assertRefused(save, "Please select at least one day");
        row.findViewById(R.id.reminderDayMonday).performClick();
        row.findViewById(R.id.reminderDayFriday).performClick();
        assertRefused(save, "Please select at least one notification type");
        row.findViewById(R.id.reminderTypeSMS).performClick();
        save.performClick();
        confirmOverride();

        // Two reminder requests: the tab's first load and the reload after the save.
        waitFor("the reloaded list", () -> backend.requestCount("reminders") == 2 && !progressShowing());
        Map<String, String> sent = backend.lastParams("saveReminder");
        // Weeks "4" comes from list item 2 in pickWeeks; days and channels go out as indexed
        // parameters, with the device's time zone ID.
        assertEquals(Arrays.asList("102", "09:30 PM", "4", "Mon", "Fri", "SMS", TimeZone.getDefault().getID()),
                Arrays.asList(sent.get("habit_id"), sent.get("time"), sent.get("weeks"), sent.get("days[0]"), sent.get("days[1]"),
                        sent.get("notification[0]"), sent.get("timezone")));
        assertEquals("Mon,Fri", backend.activeReminder(LUIS).get("days"));
        assertTrue(shownMessage().startsWith("Reminder saved"));
        // The active habit's title gets the "Active: " prefix.
        assertEquals("Active: Baje el termostato de noche", text(reminderList(nav).getChildAt(0).findViewById(R.id.reminderTitle)));
    }

    @Test
    public void theActiveReminderIsCancelledFromItsRow() {
        NavigationActivity nav = homeAsLuis();
        EHBCategoryFragment cat = openCategory(nav, R.id.heatcooling_image);
        View row = expandedReminderRow(cat);
        pickTime(row);
        pickWeeks(row);
        row.findViewById(R.id.reminderDayMonday).performClick();
        row.findViewById(R.id.reminderTypePush).performClick();
        row.findViewById(R.id.reminderSaveButton).performClick();
        confirmOverride();
        waitFor("the saved reminder", () -> backend.requestCount("reminders") == 2 && !progressShowing());
        // Dismisses the "Reminder saved" message.
        pressOk();

        // Row 0 is now the active reminder, which shows a cancel button.
        View active = expandedReminderRow(cat);
        assertTrue(active.findViewById(R.id.cancel_reminder_button).isShown());
        active.findViewById(R.id.cancel_reminder_button).performClick();
        // A third reminder request: the reload after the cancel.
        waitFor("the reloaded list", () -> backend.requestCount("reminders") == 3 && !progressShowing());
        // The cancel goes out as a saveReminder with cancelFlag "1".
        assertEquals("1", backend.lastParams("saveReminder").get("cancelFlag"));
        assertNull(backend.activeReminder(LUIS));
        // Without an active reminder the title loses its prefix.
        assertEquals("Baje el termostato de noche", text(reminderList(nav).getChildAt(0).findViewById(R.id.reminderTitle)));
    }

    @Test
    public void aCategoryOpenedAtItsRemindersWithoutATipListsTheHabits() {
        NavigationActivity nav = homeAsLuis();
        Bundle at = new Bundle();
        at.putInt("viewpager_pos", 1);
        EHBCategoryFragment cat = new EHBCategoryFragment();
        cat.setArguments(at);
        // The static category name is set before the commit.
        NavigationActivity.categoryName = "Heating-Cooling";
        nav.getSupportFragmentManager().beginTransaction().addToBackStack("root_fragment").replace(R.id.frame, cat).commit();
        waitFor("the habits", () -> cat.getView() != null && reminderList(nav).getChildCount() > 0 && !progressShowing());
        // The pager starts on tab 1, Reminders.
        assertEquals(1, ((ViewPager) view(nav, R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void anotherHabitOpenedAfterTheActiveReminderShowsItsDaysFreeToPick() throws Exception {
        NavigationActivity nav = homeAsLuis();
        openCategory(nav, R.id.heatcooling_image);
        waitFor("the reminders tab", () -> backend.requestCount("reminders") == 1 && !progressShowing());
        // an active reminder on Monday and Friday, and two more habits of the category
        JSONObject body = new JSONObject(ownReply("reminders", backend.lastParams("reminders")));
        JSONObject habits = body.getJSONObject("result").getJSONObject("handbook_habits");
        // The active reminder is a copy of the first habit, on Monday and Friday.
        JSONObject active = new JSONObject(habits.getJSONArray("Habits").getJSONObject(0).toString())
                .put("time", "09:30 PM").put("finalReminder", "Jan 28, 2027").put("days", "Mon,Fri").put("notification", "Push");
        habits.put("ActiveHabit", new JSONArray().put(active));
        // Habits 0 and 1 are replaced by copies with new ids and titles; with the active one, the
        // list has three rows.
        habits.getJSONArray("Habits").put(0, new JSONObject(active.toString()).put("tip_id", 106).put("tip_title", "Close the curtains at night"))
                .put(1, new JSONObject(active.toString()).put("tip_id", 107).put("tip_title", "Wear a sweater"));
        backend.replyNext("reminders", 200, body.toString());
        // The category is reopened below, so the edited reply must be the next reminders request.
        int before = backend.requestCount("reminders");
        EHBCategoryFragment cat = openCategory(nav, R.id.heatcooling_image);
        ((TabLayout) cat.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView list = cat.getView().findViewById(R.id.reminder_recyclerview);
        waitFor("the three rows", () -> backend.requestCount("reminders") == before + 1 && list.getChildCount() == 3);

        // the user goes back and forth between the rows, opening and closing them
        int open = -1;
        // Tapping the open row closes it; tapping any other row opens that one.
        for (int row : new int[]{0, 1, 0, 2, 0, 1, 2, 0, 2, 1, 0, 1, 1, 2}) {
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.reminderTitle).performClick();
            later(1000);   // the rows' change animations
            // Traced: 0 opens 0, 1 opens 1, and so on; the final "1, 1" opens row 1 and then
            // closes it, leaving -1.
            open = open == row ? -1 : row;
            if (open == -1) continue;
            ToggleButton monday = list.findViewHolderForAdapterPosition(open).itemView.findViewById(R.id.reminderDayMonday);
            // Only row 0, the active reminder, has Monday checked and locked; the other habits
            // leave it free to pick.
            assertEquals("row " + open + " Monday", open == 0, monday.isChecked());
            assertEquals("row " + open + " clickable", open != 0, monday.isClickable());
        }
    }

    @Test
    public void anUpgradeMarkedDoneLeavesTheListCreditsPointsAndRefreshesTheDashboard() {
        NavigationActivity nav = homeAsLuis();
        EHBCategoryFragment cat = openCategory(nav, R.id.heatcooling_image);
        ((TabLayout) view(nav, R.id.tabs)).getTabAt(2).select();
        // The tab fragment may not exist or have a view until it is selected, so both are waited
        // for.
        waitFor("the upgrades", () -> tab(cat, UpgradeFragment.class) != null && find(tab(cat, UpgradeFragment.class).getView(), "I did it") != null);
        View upgrades = tab(cat, UpgradeFragment.class).getView();
        assertNotNull(find(upgrades, "Instale un termostato inteligente"));
        int points = backend.points(LUIS), dashboards = backend.requestCount("dashboard");

        find(upgrades, "I did it").performClick();
        waitFor("the confirmation", () -> shownMessage() != null);
        // The upgrade with id 202 is worth 80 points.
        assertEquals("Nice upgrade! You earned 80 points.", shownMessage());
        assertEquals("202", backend.lastParams("saveUpgrade").get("upgradeId"));
        assertEquals(points + 80, backend.points(LUIS));
        // The finished upgrade leaves the list.
        assertNull(find(upgrades, "Instale un termostato inteligente"));
        // The dashboard refresh comes only after the confirmation's OK.
        assertEquals(dashboards, backend.requestCount("dashboard"));
        pressOk();
        waitFor("the dashboard refresh", () -> backend.requestCount("dashboard") == dashboards + 1);
        assertNoCredentialLogged(nav, "UpgradeAdapter", "UpgradeFragment");
    }

    @Test
    public void theContentTabShowsTheCardsAndOpensTheArticle() {
        NavigationActivity nav = homeAsLuis();
        EHBCategoryFragment cat = openCategory(nav, R.id.kitchen_image);
        ((TabLayout) view(nav, R.id.tabs)).getTabAt(3).select();
        // Tab 3 is Content, which holds one card for Kitchen.
        waitFor("the cards", () -> tab(cat, ContentFragment.class) != null && contentCards(cat).getChildCount() == 1 && !progressShowing());
        View card = contentCards(cat).getChildAt(0);
        assertEquals("Cocinar con menos energía", text(card.findViewById(R.id.contenttitle_textview)));
        assertEquals("+30 Points", text(card.findViewById(R.id.article_points_textview)));
        assertEquals(View.GONE, card.findViewById(R.id.read_state_img).getVisibility());

        // The click below needs a laid-out card.
        assertTrue("the card is laid out with a height", card.getHeight() > 0);
        card.performClick();
        waitFor("the article", () -> shownFragment(nav) instanceof ArticleViewFragment && backend.requestCount("article") == 1);
        assertEquals("1", backend.lastParams("article").get("id"));
        assertNoCredentialLogged(nav, "ContentFragment");
    }

    @Test
    public void backBeforeTheContentTabHasLoadedReturnsToTheDashboard() {
        NavigationActivity nav = homeAsLuis();
        openCategory(nav, R.id.kitchen_image);
        int contents = backend.requestCount("content"), upgrades = backend.requestCount("upgrades");
        // the content request and that of the upgrades tab beside it go out; Back comes before their replies are run
        ((TabLayout) view(nav, R.id.tabs)).getTabAt(3).select();
        nav.onBackPressed();
        waitFor("the replies", () -> backend.requestCount("content") == contents + 1 && backend.requestCount("upgrades") == upgrades + 1
                && !progressShowing());
        // Replies that arrive after Back must leave the dashboard shown.
        assertTrue(shownFragment(nav) instanceof Dashboard);
    }

    @Test
    public void backBeforeTheArticleHasLoadedReturnsToTheHandbook() {
        NavigationActivity nav = homeAsLuis();
        openHandbook(nav);
        ((ViewPager) view(nav, R.id.article_viewpager)).getChildAt(0).performClick();
        nav.onBackPressed();
        // The reply has been handled once the request is counted and no progress dialog is up.
        waitFor("the article's reply", () -> backend.requestCount("article") == 1 && !progressShowing());
        assertTrue(shownFragment(nav) instanceof EneryHandbookFragment);
    }

    @Test
    public void anArticleQuizAnswerIsJudgedAndTheTabsOpenTheCategory() {
        NavigationActivity nav = homeAsLuis();
        openHandbook(nav);
        ((ViewPager) view(nav, R.id.article_viewpager)).getChildAt(0).performClick();
        // The quiz has two questions.
        waitFor("the quiz", () -> shownFragment(nav) instanceof ArticleViewFragment && quizCount(nav) == 2);
        assertEquals("Cooking with less energy", text(view(nav, R.id.articletitle_textview)));
        int points = backend.points(LUIS), dashboards = backend.requestCount("dashboard");

        // "Stirring" is a wrong answer: the reply shows the right one, the article is reloaded and
        // one question is left.
        find(view(nav, R.id.article_question_recyclerview), "Stirring").performClick();
        waitFor("the verdict", () -> shownMessage() != null && backend.requestCount("article") == 2 && quizCount(nav) == 1);
        assertEquals("The right answer is: Una tapa", shownMessage());
        Map<String, String> sent = backend.lastParams("answerQuiz");
        // Answer 3 to question 1 of node 1.
        assertEquals(Arrays.asList("3", "1", "1"), Arrays.asList(sent.get("answerId"), sent.get("questionId"), sent.get("nodeId")));
        pressOk();
        find(view(nav, R.id.article_question_recyclerview), "A small pot").performClick();
        waitFor("the verdict", () -> shownMessage() != null && quizCount(nav) == 0);
        // The right answer is worth 30 points.
        assertEquals("That's right! You earned 30 points.", shownMessage());
        assertEquals(points + 30, backend.points(LUIS));
        // As with the upgrade, the dashboard refresh waits for the OK.
        assertEquals(dashboards, backend.requestCount("dashboard"));
        pressOk();
        waitFor("the dashboard refresh", () -> backend.requestCount("dashboard") == dashboards + 1);

        ((TabLayout) view(nav, R.id.article_tabs)).getTabAt(3).select();
        waitFor("the content tab", () -> shownFragment(nav) instanceof EHBCategoryFragment && tab((EHBCategoryFragment) shownFragment(nav), ContentFragment.class) != null
                && contentCards((EHBCategoryFragment) shownFragment(nav)).getChildCount() == 1
                && !progressShowing());   // the upgrades tab beside it loads too, behind its progress dialog
        assertEquals(3, ((ViewPager) view(nav, R.id.viewpager)).getCurrentItem());
        assertEquals("Kitchen", backend.lastParams("content").get("category"));
        // The card now shows the read marker.
        assertEquals(View.VISIBLE, contentCards((EHBCategoryFragment) shownFragment(nav)).getChildAt(0).findViewById(R.id.read_state_img).getVisibility());

        // Back must reload the article once.
        int articles = backend.requestCount("article");
        nav.onBackPressed();
        waitFor("the article again", () -> shownFragment(nav) instanceof ArticleViewFragment && backend.requestCount("article") == articles + 1
                && !progressShowing());
        int questions = backend.requestCount("questions");
        ((TabLayout) view(nav, R.id.article_tabs)).getTabAt(0).select();   // already selected: a reselect
        waitFor("the questions tab", () -> shownFragment(nav) instanceof EHBCategoryFragment && backend.requestCount("questions") == questions + 1);
        assertEquals(0, ((ViewPager) view(nav, R.id.viewpager)).getCurrentItem());
        assertEquals("Kitchen", backend.lastParams("questions").get("category"));
    }

    @Test
    public void aQuizBoundWithoutALanguageStillListsItsAnswers() {
        // The answer and question models are built directly, with a null language.
        ArticleAnswerModel lid = new ArticleAnswerModel(1, 1, "A lid", true, null);
        ArticleQuestionModel question = new ArticleQuestionModel(1, "What makes water boil faster?", 0, new ArrayList<>(Arrays.asList(lid)));
        question.setNodeId(1);
        question.setPoints(20);
        MainActivity screen = launch();
        // no screen binds a quiz without a language: the adapter is bound directly
        ArticleQuestionAdapter quiz = new ArticleQuestionAdapter(screen, new ArrayList<>(Arrays.asList(question)), null, null, "", "");
        RecyclerView.ViewHolder row = quiz.onCreateViewHolder(new LinearLayout(screen), 0);
        quiz.onBindViewHolder(row, 0);
        // answer_layout's first child holds one view per answer: one here.
        assertEquals(1, ((ViewGroup) ((ViewGroup) row.itemView.findViewById(R.id.answer_layout)).getChildAt(0)).getChildCount());
    }

    // ---------------------------------------------------------------- the ways there

    /** Drawer item 1. */
    private void openHandbook(NavigationActivity nav) {
        // The count is taken first, so reopening the handbook still waits for a fresh reply.
        int before = backend.requestCount("energyhandbook");
        openDrawerItem(nav, 1);
        // Five category rows and no progress dialog mark the handbook as loaded.
        waitFor("the handbook", () -> shownFragment(nav) instanceof EneryHandbookFragment && backend.requestCount("energyhandbook") == before + 1
                && ((RecyclerView) view(nav, R.id.rec_ehb_category)).getChildCount() == 5 && !progressShowing());
    }

    /** The bottom arc menu: open it and tap the category's icon (taps within a second are ignored). */
    private EHBCategoryFragment openCategory(NavigationActivity nav, int icon) {
        // Moving the clock first lets a test call this twice in a row.
        later(1000);
        int before = backend.requestCount("questions");
        // The plus button opens the arc; then the category icon is tapped.
        nav.findViewById(R.id.fab_plus).performClick();
        nav.findViewById(icon).performClick();
        waitFor("the category", () -> shownFragment(nav) instanceof EHBCategoryFragment && backend.requestCount("questions") == before + 1
                && !progressShowing());
        return (EHBCategoryFragment) shownFragment(nav);
    }

    private RecyclerView questionList(EHBCategoryFragment cat) {
        RecyclerView list = cat.getView().findViewById(R.id.question_recyclerview);
        // Rows appear after the reply is bound.
        waitFor("the questions", () -> list.getChildCount() > 0);
        return list;
    }

    private static RecyclerView reminderList(NavigationActivity nav) {
        return view(nav, R.id.reminder_recyclerview);
    }

    /** The Reminders tab, its first row tapped open. */
    private View expandedReminderRow(EHBCategoryFragment cat) {
        ((TabLayout) cat.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // The reminders list belongs to the category's view, so it is found after the tab is
        // selected.
        RecyclerView list = cat.getView().findViewById(R.id.reminder_recyclerview);
        waitFor("the habits", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.reminderTitle).performClick();
        // The row's content is shown only once the row has expanded.
        waitFor("the row to open", () -> list.getChildAt(0).findViewById(R.id.reminderContent).isShown());
        return list.getChildAt(0);
    }

    /** The time picker, limited to quarter hours by the code: 21 h and the third step, 30. */
    private void pickTime(View row) {
        row.findViewById(R.id.reminderTime).performClick();
        idle();   // the dialog's show listener narrows the minutes
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The platform's picker frame is found by name at runtime, since its id is not in
        // android.R.
        int frameId = row.getResources().getIdentifier("timePickerLayout", "id", "android");
        // Child 2 of the frame's first group is taken as the minute picker; the displayed values
        // below confirm it.
        NumberPicker minutes = (NumberPicker) ((ViewGroup) ((ViewGroup) dialog.findViewById(frameId)).getChildAt(0)).getChildAt(2);
        assertEquals(Arrays.asList("00", "15", "30", "45"), Arrays.asList(minutes.getDisplayedValues()));
        View picker = minutes;
        while (!(picker instanceof TimePicker)) picker = (View) picker.getParent();
        ((TimePicker) picker).setHour(21);
        // Value 2 is the third shown step, "30", so the time becomes 21:30.
        minutes.setValue(2);
        dialog.findViewById(android.R.id.button1).performClick();
    }

    private void pickWeeks(View row) {
        row.findViewById(R.id.reminderEndTime).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("4 Weeks", text(row.findViewById(R.id.reminderEndTime)));
    }

    private void assertRefused(View save, String message) {
        save.performClick();
        assertEquals(message, shownMessage());
        // A refused save must send nothing.
        assertEquals(0, backend.requestCount("saveReminder"));
        pressOk();
    }

    private void confirmOverride() {
        assertEquals("Are you sure? Saving this reminder will override your existing one?", shownMessage());
        pressOk();   // "Yes"
    }

    private static RecyclerView contentCards(EHBCategoryFragment cat) {
        // Callers first check that tab(...) is non-null, since a missing tab throws here.
        return tab(cat, ContentFragment.class).getView().findViewById(R.id.content_recyclerview);
    }

    private static int quizCount(NavigationActivity nav) {
        RecyclerView.Adapter<?> quiz = ((RecyclerView) view(nav, R.id.article_question_recyclerview)).getAdapter();
        // -1 means no adapter yet, which keeps it apart from an empty quiz (0).
        return quiz == null ? -1 : quiz.getItemCount();
    }

    // ---------------------------------------------------------------- reading the screen

    private static <T extends Fragment> T tab(EHBCategoryFragment cat, Class<T> type) {
        // Only a child fragment that already has a view is returned.
        for (Fragment f : cat.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first shown view under root with this text. */
    private static View find(View root, String text) {
        // Hidden subtrees are skipped, so collapsed rows and tabs that are not shown never match;
        // the search is depth first.
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && text(root).equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        // Keeps only dialogs still showing, drops repeats, and puts each at the front, so dialogs
        // recorded later come first.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !shown.contains(d)) shown.add(0, d);
        return shown;   // newest first
    }

    /** The newest dialog on screen that holds this view, or null. */
    private static Dialog showing(int id) {
        // The first match in newest-first order wins, so a dialog underneath is never chosen over
        // the one on top.
        for (Dialog d : shownDialogs()) if (d.findViewById(id) != null) return d;
        return null;
    }

    private static boolean progressShowing() {
        // R.id.message is the app's own id, unlike android.R.id.message, and marks a progress
        // dialog.
        return showing(R.id.message) != null;
    }

    /** The message of the newest alert on screen (either AlertDialog kind), or null. */
    private static String shownMessage() {
        Dialog alert = showing(android.R.id.message);
        return alert == null ? null : text(alert.findViewById(android.R.id.message));
    }

    /** Presses the newest alert's positive button (OK, Yes). */
    private void pressOk() {
        // Throws when no alert is up; idle() then runs what the press queued.
        showing(android.R.id.message).findViewById(android.R.id.button1).performClick();
        idle();
    }
}
