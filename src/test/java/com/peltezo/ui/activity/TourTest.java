/*
 * Walks the onboarding tour that follows a successful sign-in as the stub's first user, whose tour
 * is active and carries questions. Helpers sign in and follow to WelcomeScreenActivity, or also
 * jump the ViewPager to index 6, the seventh page, which lists the questions in a RecyclerView.
 * Tests then press page buttons and answer chips and check the page dots, the session store, and
 * the saveTour and saveAnswer requests the stub backend records. A finished tour ends at
 * NavigationActivity; a refused token instead ends at MainActivity with the session cleared.
 */
package com.peltezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.backend.StubBackend;
import com.peltezo.utils.SessionStores;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The onboarding tour as Ana (tour active, three tour questions) meets it after signing in.
 */
public class TourTest extends AppTestBase {

    /**
     * Expected text colours of the indicator dot for the current page and for every other page;
     * assertDots compares each dot with one of these two.
     */
    private static final int ACTIVE_DOT = 0xFF09DD89;
    private static final int INACTIVE_DOT = 0xFF9E9E9E;

    private WelcomeScreenActivity signInToTour() {
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER_EMAIL, StubBackend.USER_PASSWORD);
        return follow(main, WelcomeScreenActivity.class);
    }

    /**
     * Index 6 is the last page; false skips the scroll animation, and later(1000) lets the page
     * and its question list settle before tests read them.
     */
    private WelcomeScreenActivity signInToQuestionPage() {
        WelcomeScreenActivity tour = signInToTour();
        ((ViewPager) view(tour, R.id.view_pager)).setCurrentItem(6, false);
        later(1000);
        return tour;
    }

    /**
     * Checks the dot count and that only the dot at index active has ACTIVE_DOT; each dot is a
     * TextView coloured through its text colour.
     */
    private static void assertDots(WelcomeScreenActivity tour, int count, int active) {
        LinearLayout dots = view(tour, R.id.layoutDots);
        assertEquals(count, dots.getChildCount());
        for (int i = 0; i < count; i++) {
            assertEquals("dot " + i, i == active ? ACTIVE_DOT : INACTIVE_DOT, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }

    /**
     * The first answer chip of the first question shown on the last page, or null when none.
     */
    private static TextView firstAnswerChip(WelcomeScreenActivity tour) {
        RecyclerView list = tour.findViewById(R.id.tour_screen7_recView);
        // Returns null both when the list is not in the layout, as after the question page is
        // dropped, and when it has no rows yet.
        return list == null || list.getChildCount() == 0 ? null : findClickable(list.getChildAt(0).findViewById(R.id.answer_layout));
    }

    /**
     * Depth-first search for the first TextView that has a click listener; for a layout holding a
     * plain label and then two clickable chips, it returns the first chip. Unclickable TextViews
     * and other leaves give null.
     */
    private static TextView findClickable(View v) {
        if (v instanceof TextView && v.hasOnClickListeners()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findClickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int shownQuestions(WelcomeScreenActivity tour) {
        // Counts adapter items, not laid-out children, so rows outside the screen are counted too.
        return ((RecyclerView) view(tour, R.id.tour_screen7_recView)).getAdapter().getItemCount();
    }

    @Test
    public void tourPagesShowTheStoredCopyAndDotsAndTheLastPagesDoneSavesTheTourAndOpensHome() {
        WelcomeScreenActivity tour = signInToTour();
        ViewPager pager = view(tour, R.id.view_pager);

        // the swipe hint covers the first page and goes on a tap
        TextView hint = view(tour, R.id.tourguide_textview);
        assertTrue(hint.isShown());
        tap(hint);
        later(1000);
        // The hint is removed from the layout, not only hidden, so findViewById returns null.
        assertNull(tour.findViewById(R.id.tourguide_textview));

        // page 1: the copy, the theme background and the mask colour stored at login
        assertEquals("Welcome to Energy Rewards", ((TextView) view(tour, R.id.tour_screen1_title_textview)).getText().toString());
        assertEquals("Save energy, earn points and cashback.", ((TextView) view(tour, R.id.tour_screen1_content_textview)).getText().toString());
        ImageView mask = view(tour, R.id.tour_mask1);
        assertEquals(0xFF000000, ((ColorDrawable) mask.getBackground()).getColor());
        assertEquals(0f, mask.getAlpha(), 0f);   // the seeded mask lets the page show
        ImageView background = view(tour, R.id.tour_screen1_bg);
        // The background appears some time after the page, so the test waits for it instead of
        // asserting at once.
        waitFor("the page-1 background", () -> background.getDrawable() != null);
        assertDots(tour, 7, 0);

        // Next moves one page on, and the dots follow
        String[] titles = {"Your dashboard", "Categories", "Reminders", "Upgrades", "Rewards", "A few questions"};
        // Buttons are looked up by name, tour_screenN_next_button, for N from 1 to 6; after page
        // N's button the pager is on index N and shows page N+1's title. For example, N=1 gives
        // index 1 and titles[0].
        for (int page = 1; page <= 6; page++) {
            int next = tour.getResources().getIdentifier("tour_screen" + page + "_next_button", "id", tour.getPackageName());
            view(tour, next).performClick();
            later(1000);
            assertEquals(page, pager.getCurrentItem());
            assertDots(tour, 7, page);
            int title = tour.getResources().getIdentifier("tour_screen" + (page + 1) + "_title_textview", "id", tour.getPackageName());
            assertEquals(titles[page - 1], ((TextView) view(tour, title)).getText().toString());
        }
        // On the last page the skip button reads Done.
        assertEquals("Done", ((TextView) view(tour, R.id.btn_skip)).getText().toString());

        // the last page's Done records the tour (no page number) and opens home
        view(tour, R.id.tour_screen7_next_button).performClick();
        follow(tour, NavigationActivity.class);
        // saveTour is awaited after home has opened, so the request may finish after navigation.
        waitFor("saveTour", () -> backend.requestCount("saveTour") == 1);
        Map<String, String> sent = backend.lastParams("saveTour");
        // The token sent is the one stored at sign-in.
        assertEquals(SessionStores.getUserToken(tour), sent.get("token"));
        assertNull(sent.get("tourId"));
    }

    @Test
    public void answeringEveryTourQuestionSavesEachDropsThePageAndItsDoneSavesTheTour() {
        WelcomeScreenActivity tour = signInToQuestionPage();
        ViewPager pager = view(tour, R.id.view_pager);
        // The count comes from the adapter, so the loop answers however many questions the stub
        // serves, with at least two required.
        int questions = shownQuestions(tour);
        assertTrue(questions > 1);

        // Each pass taps the first chip of the first row; after answer k, both the list and the
        // stored question list hold questions - k. The last answer is not checked this way because
        // the whole page goes.
        for (int answered = 1; answered <= questions; answered++) {
            TextView chip = firstAnswerChip(tour);
            assertNotNull("an answer to tap", chip);
            chip.performClick();
            // A final copy of the loop variable for use in the lambda.
            final int saved = answered;
            waitFor("saveAnswer " + saved, () -> backend.requestCount("saveAnswer") == saved);
            Map<String, String> sent = backend.lastParams("saveAnswer");
            // Tour answers are sent with pointsVal 0.
            assertEquals("0", sent.get("pointsVal"));
            assertNotNull(sent.get("questionId"));
            assertNotNull(sent.get("category"));
            later(1000);
            if (answered < questions) {
                assertEquals(questions - answered, shownQuestions(tour));
                assertEquals(questions - answered, SessionStores.getQuestionList(tour).size());
            }
        }

        // none left: page 7 is gone, page 6 shows with six dots and Done
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(5, pager.getCurrentItem());
        assertDots(tour, 6, 5);
        assertEquals("Done", ((TextView) view(tour, R.id.btn_skip)).getText().toString());
        // The stored list becomes null, not empty, once the last question is answered.
        assertNull(SessionStores.getQuestionList(tour));
        assertNull(tour.findViewById(R.id.tour_screen7_recView));

        view(tour, R.id.btn_skip).performClick();
        follow(tour, NavigationActivity.class);
        waitFor("saveTour", () -> backend.requestCount("saveTour") == 1);
        // This path sends tourId 6, while Done on the full tour sends no tourId.
        assertEquals("6", backend.lastParams("saveTour").get("tourId"));
    }

    @Test
    public void aTokenErrorOnATourAnswerShowsItsAlertAndEndsAtTheSignInForm() {
        WelcomeScreenActivity tour = signInToQuestionPage();
        SessionStores.saveUserToken("expired-token", tour);   // the server no longer knows this session
        firstAnswerChip(tour).performClick();

        // Waits for a showing AlertDialog specifically, since another dialog may be the latest one
        // in the meantime.
        waitFor("the token alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your session has expired. Please log in again.", shadowOf(alert).getMessage().toString());
        // The positive button leads to the return to MainActivity checked next.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        MainActivity main = follow(tour, MainActivity.class);
        assertTrue(tour.isFinishing());
        assertNotNull(main.findViewById(R.id.login_button));
        // The session is cleared: status 0 and no token.
        assertEquals(0, (int) SessionStores.getLoginStatus(main));
        assertNull(SessionStores.getUserToken(main));
    }

    @Test
    public void aTourAnswerWithoutAConnectionShowsTheNoticeInsteadOfCrashing() {
        WelcomeScreenActivity tour = signInToQuestionPage();
        ConnectivityManager cm = (ConnectivityManager) tour.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connection is taken away; the toast is then asserted
        // right after the click, with no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        firstAnswerChip(tour).performClick();
        assertEquals("Sorry! Not connected to internet", ShadowToast.getTextOfLatestToast());
        // The tour stays open.
        assertFalse(tour.isFinishing());
    }
}
