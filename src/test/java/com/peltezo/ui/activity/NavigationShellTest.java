package com.peltezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.backend.StubBackend;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.ui.fragment.EHBCategoryFragment;
import com.peltezo.ui.fragment.EneryHandbookFragment;
import com.peltezo.ui.fragment.HelpFragment;
import com.peltezo.ui.fragment.MyCommunityFragment;
import com.peltezo.ui.fragment.MyUsage;
import com.peltezo.ui.fragment.ProgramsFragment;
import com.peltezo.ui.fragment.RewardTargetFragment;
import com.peltezo.ui.fragment.SettingsFragment;
import com.peltezo.ui.fragment.StoreFragment;
import com.peltezo.utils.SessionStores;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The shell around the dashboard: drawer, arc menu, reward goal, reminder button, Back and prompts. */
public class NavigationShellTest extends AppTestBase {

    private static final String LUIS = StubBackend.USER2_EMAIL;

    @Test
    public void theDrawerListsTheDashboardsMenuAndOpensEachScreen() {
        NavigationActivity nav = homeAsLuis();
        DrawerLayout drawer = view(nav, R.id.drawer);
        ExpandableListView menu = view(nav, R.id.explist_view_inside_nav);
        hamburger(nav).performClick();
        // The drawer slides open through animation frames, so frames advances time and redraws
        // until the drawer reports open.
        frames(nav, () -> drawer.isDrawerOpen(Gravity.LEFT));

        ExpandableListAdapter rows = menu.getExpandableListAdapter();
        String[] titles = new String[rows.getGroupCount()];
        // Group titles are read in adapter order; the list below pins both the texts and the
        // positions that openDrawerItem indexes by.
        for (int g = 0; g < titles.length; g++) titles[g] = (String) rows.getGroup(g);
        assertEquals(Arrays.asList("Dashboard", "Energy Handbook", "My Usage", "My Offerings", "My Community", "Store",
                "Marketplace", "Settings", "Help", "Logout"), Arrays.asList(titles));
        assertEquals(4, rows.getChildrenCount(3)); // Luis's programmes, in his Spanish
        assertEquals("Descuentos en iluminación", rows.getChild(3, 1));

        // Indexed by drawer group; a null marks a group that is checked separately: Dashboard
        // last, Marketplace through its browser intent, and My Offerings because it expands in
        // place. Logout, at index 9, lies past the array's end and is never opened here.
        Class<?>[] screens = {null, EneryHandbookFragment.class, MyUsage.class, null, MyCommunityFragment.class,
                StoreFragment.class, null, SettingsFragment.class, HelpFragment.class};
        for (int g = 1; g < screens.length; g++) {
            if (screens[g] == null) continue;
            openDrawerItem(nav, g);
            idle();
            assertEquals(screens[g], shownFragment(nav).getClass());
        }
        openDrawerItem(nav, 0);
        idle();
        assertEquals(Dashboard.class, shownFragment(nav).getClass());

        openDrawerItem(nav, 6);
        Intent browser = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The marketplace link comes from the API base URL by replacing api/ with
        // page/marketplace, so a base ending in /api/ becomes one ending in /page/marketplace.
        assertEquals(backend.apiBaseUrl().replace("api/", "page/marketplace"), browser.getDataString());

        openDrawerItem(nav, 3); // My Offerings opens in place
        // a programme without a map: the map's ripple animator runs on under Robolectric's idling
        TextView[] recycling = new TextView[1];
        // Only rows currently laid out are children of the list, so the search is repeated until
        // the expanded group's row appears.
        waitFor("the programme rows", () -> {
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView row = menu.getChildAt(i).findViewById(R.id.nav_listItem);
                if (row != null && row.getText().toString().equals("Reciclaje de refrigeradores")) recycling[0] = row;
            }
            return recycling[0] != null;
        });
        recycling[0].performClick();
        waitFor("the programme", () -> shownFragment(nav) instanceof ProgramsFragment);
        // The fragment receives the app's own index for the programme, which is 7 here; the group
        // has only four child rows, so this is not the row's place within the group.
        assertEquals(7, shownFragment(nav).getArguments().getInt("childPosition"));
    }

    @Test
    public void theArcMenuOpensClosesAndOpensTheTappedCategory() {
        NavigationActivity nav = homeAsLuis();
        View arc = view(nav, R.id.rlMain);
        view(nav, R.id.fab_plus).performClick();
        assertEquals(View.VISIBLE, arc.getVisibility());
        view(nav, R.id.fab_close).performClick();
        assertEquals(View.INVISIBLE, arc.getVisibility());

        view(nav, R.id.fab_plus).performClick();
        view(nav, R.id.heatcooling_head).performClick();
        assertEquals(View.INVISIBLE, arc.getVisibility());
        // The category tap hides the arc and sends one questions request that carries the category
        // name.
        waitFor("the category's questions", () -> backend.requestCount("questions") == 1);
        assertTrue(shownFragment(nav) instanceof EHBCategoryFragment);
        assertEquals("Heating-Cooling", backend.lastParams("questions").get("category"));

        later(1000); // taps within a second of a category tap are ignored
        view(nav, R.id.fab_plus).performClick();
        view(nav, R.id.outdoors_image).performClick();
        waitFor("the other category's questions", () -> backend.requestCount("questions") == 2);
        assertEquals("Outdoors", backend.lastParams("questions").get("category"));
    }

    @Test
    public void theArcMenuShowsTheCategoryIconsTinted() {
        NavigationActivity nav = homeAsLuis();
        ImageView kitchen = view(nav, R.id.kitchen_image);
        // the loaded icon, drawn at 512 px, not the placeholder
        waitFor("the Kitchen icon", () -> kitchen.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) kitchen.getDrawable()).getBitmap().getWidth() == 512);
        // A non-null color filter is the tint; the 512 px check in the wait rules out the
        // placeholder.
        assertNotNull(kitchen.getDrawable().getColorFilter());
    }

    @Test
    public void aChosenRewardBecomesTheGoalTheRefreshedDashboardShows() {
        NavigationActivity nav = homeAsLuis();
        Dialog rewards = openRewards(nav);
        ((ViewPager) rewards.findViewById(R.id.rewardTagrget_viewpager)).setCurrentItem(2);
        rewards.findViewById(R.id.selectReward_button).performClick();
        waitFor("the server's dialog", () -> shownAlert() != null);
        assertEquals("3", backend.lastParams("saveRewardGoal").get("rewardId"));
        assertEquals(3, (int) backend.rewardGoal(LUIS));

        int loads = backend.requestCount("dashboard");
        okAlert();
        // Confirming the server's alert triggers exactly one more dashboard load; after it, the
        // reopened dialog shows the chosen reward on its first page.
        awaitRefresh(loads + 1);
        rewards = openRewards(nav);
        ViewPager pages = rewards.findViewById(R.id.rewardTagrget_viewpager);
        assertEquals("$15 hardware gift card", ((TextView) pages.getChildAt(0).findViewById(R.id.rewardTitle_textview)).getText().toString());
    }

    @Test
    public void noRewardGoalIsSentWithoutASignedInUser() {
        NavigationActivity nav = homeAsLuis();
        // With the user id gone from the session, the select tap must send nothing and leave the
        // dialog open.
        SessionStores.clearUserId(nav);
        Dialog rewards = openRewards(nav);
        rewards.findViewById(R.id.selectReward_button).performClick();
        idle();
        assertTrue(rewards.isShowing());
        assertEquals(0, backend.requestCount("saveRewardGoal"));
    }

    @Test
    public void withNoRewardsOfferedTheGoalDialogSendsNothing() throws Exception {
        NavigationActivity nav = homeAsLuis();
        // replyNext replaces only the next dashboard reply, which reopening Dashboard from the
        // drawer then consumes.
        backend.replyNext("dashboard", 200, dashboardWithoutRewards());
        openDrawerItem(nav, 0);
        // Two dashboard requests were made on the way home, so 3 marks this reload; the dialog
        // check waits out its progress dialog.
        waitFor("the dashboard without rewards", () -> backend.requestCount("dashboard") == 3 && !dialogShowing());
        Dialog rewards = openRewards(nav);
        rewards.findViewById(R.id.selectReward_button).performClick();
        idle();
        assertTrue(rewards.isShowing());
        assertEquals(0, backend.requestCount("saveRewardGoal"));
    }

    /** The stand-in's own dashboard reply to the app's last request, with an empty reward list. */
    private String dashboardWithoutRewards() throws Exception {
        JSONObject reply = new JSONObject(ownReply("dashboard", backend.lastParams("dashboard")));
        reply.getJSONObject("result").getJSONObject("RewardsDetails").put("rewardsList", new JSONArray());
        return reply.toString();
    }

    @Test
    public void theReminderButtonConfirmsTheActiveReminderOrSaysThereIsNone() {
        NavigationActivity nav = homeAsLuis();
        View reminderButton = view(nav, R.id.fab_doc);
        reminderButton.performClick();
        // The latest dialog is the notice that the tap just showed.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("You have no ongoing reminder. Set one from a category's Reminders tab.", text(notice, R.id.ongoingremainder_heading));
        notice.findViewById(R.id.ok_btn).performClick();

        setKitchenReminderFromItsTab(nav);
        Map<String, String> active = backend.activeReminder(LUIS);
        int loads = backend.requestCount("dashboard");
        nav.onBackPressed(); // the dashboard loads again and hands on the active reminder
        awaitRefresh(loads + 1);
        assertEquals(View.VISIBLE, view(nav, R.id.reminderIcon).getVisibility());

        reminderButton.performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        // Two Monday reminders over two weeks, none of them confirmed yet, give 0/2.
        assertEquals("Reminders Completed: 0/2", text(reminder, R.id.ongoingcompleted_textview));
        assertEquals(active.get("time"), text(reminder, R.id.ongoingremaindercompleted_timedate));
        int points = backend.points(LUIS);
        answer(Dialog.BUTTON_POSITIVE); // I did it
        waitFor("the server's answer", () -> shownAlert() != null);
        assertEquals("true", backend.lastParams("confirmActiveReminder").get("completedStatus"));
        assertEquals(active.get("id"), backend.lastParams("confirmActiveReminder").get("responseId"));
        assertEquals("1", backend.activeReminder(LUIS).get("completed"));
        assertTrue(backend.points(LUIS) > points);
        okAlert();
        // A confirmation refreshes the dashboard once more; the refusal below is checked not to do
        // so.
        awaitRefresh(loads + 2);

        reminderButton.performClick();
        answer(Dialog.BUTTON_NEGATIVE); // Not today
        // Requiring the second confirm request tells this alert apart from the one answered
        // earlier.
        waitFor("the server's answer", () -> shownAlert() != null && backend.requestCount("confirmActiveReminder") == 2);
        assertEquals("false", backend.lastParams("confirmActiveReminder").get("completedStatus"));
        assertEquals("You already answered this reminder today.", shownAlert());
        okAlert();
        idle();
        assertEquals(loads + 2, backend.requestCount("dashboard")); // a refusal does not refresh
    }

    @Test
    public void backClosesTheDrawerThenGoesBackThenAsksBeforeLeaving() {
        NavigationActivity nav = homeAsLuis();
        DrawerLayout drawer = view(nav, R.id.drawer);
        openDrawerItem(nav, 8);
        waitFor("Help", () -> shownFragment(nav) instanceof HelpFragment);
        view(nav, R.id.fab_qst).performClick();
        frames(nav, () -> drawer.isDrawerOpen(Gravity.LEFT));

        // Back works in layers: an open drawer closes first, a screen other than Dashboard returns
        // to Dashboard, and only Dashboard asks before leaving.
        nav.onBackPressed();
        frames(nav, () -> !drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(shownFragment(nav) instanceof HelpFragment);
        nav.onBackPressed();
        assertTrue(shownFragment(nav) instanceof Dashboard);
        assertNull(shownAlert());
        nav.onBackPressed();
        assertEquals(nav.getString(R.string.back_alt_message), shownAlert());
        answer(Dialog.BUTTON_NEGATIVE);
        // The negative answer keeps the activity, while the positive answer below finishes it.
        assertFalse(nav.isFinishing());
        nav.onBackPressed();
        okAlert();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void refusedPromptsLeaveTheScreenRunning() {
        // create() alone runs onCreate, which asks for storage read; the location request only
        // appears once the rest of the lifecycle runs.
        ActivityController<NavigationActivity> controller = build(NavigationActivity.class, navigationIntent()).create();
        NavigationActivity nav = controller.get();
        assertEquals(NavigationActivity.READ_EXTERNAL_STORAGE_REQUEST, shadowOf(nav).getLastRequestedPermission().requestCode);
        controller.start().postCreate(null).resume().visible();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(nav).getLastRequestedPermission().requestedPermissions[0]);
        // The location request code is read back, since only the storage code is exposed as a
        // constant.
        int locationRequest = shadowOf(nav).getLastRequestedPermission().requestCode;

        nav.onRequestPermissionsResult(NavigationActivity.READ_EXTERNAL_STORAGE_REQUEST,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shownAlert().contains("Storage Read permission"));
        okAlert();
        nav.onRequestPermissionsResult(locationRequest, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Refused once, the next return to the screen explains why and offers the app's settings.
        shadowOf(nav.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Pausing and resuming reruns the permission check, which now shows the rationale alert.
        controller.pause().resume();
        assertTrue(shownAlert().contains("Location permission"));
        okAlert();
        Intent started;
        // Other activities may have been started before it, so the queue is drained until the
        // app-details settings intent turns up or the queue runs out.
        do {
            started = shadowOf(nav).getNextStartedActivity();
        } while (started != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction()));
        assertNotNull(started);
        // Turning down the location-settings dialog (Play services' own, absent here) only says so.
        shadowOf(nav).callOnActivityResult(99, Activity.RESULT_CANCELED, null);
        assertEquals("Location not enabled, user cancelled.", ShadowToast.getTextOfLatestToast());
        assertFalse(nav.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private Intent navigationIntent() {
        // Stops at the welcome screen and takes the intent it starts, so a test can step the
        // navigation activity's lifecycle itself instead of getting it fully set up.
        WelcomeScreenActivity welcome = follow(signInAsLuis(), WelcomeScreenActivity.class);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The toolbar's first ImageButton child is taken as the drawer toggle, found by type.
     */
    private static View hamburger(NavigationActivity nav) {
        Toolbar toolbar = view(nav, R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("the toolbar has no menu button");
    }

    private Dialog openRewards(NavigationActivity nav) {
        view(nav, R.id.half_circularProgressbar).performClick();
        // The rewards dialog is a DialogFragment tagged slideshow; the wait covers its being
        // attached after the progress bar tap.
        waitFor("the rewards", () -> nav.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        Dialog dialog = ((DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("slideshow")).getDialog();
        assertTrue(((DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("slideshow")) instanceof RewardTargetFragment);
        return dialog;
    }

    /** Sets a Monday reminder for two weeks, by push, on the first Kitchen habit, as a user does. */
    private void setKitchenReminderFromItsTab(NavigationActivity nav) {
        view(nav, R.id.fab_plus).performClick();
        view(nav, R.id.kitchen_head).performClick();
        waitFor("the category", () -> shownFragment(nav) instanceof EHBCategoryFragment);
        ((TabLayout) view(nav, R.id.tabs)).getTabAt(1).select();
        RecyclerView habits = view(nav, R.id.reminder_recyclerview);
        waitFor("the habits", () -> habits.getChildCount() > 0);
        habits.getChildAt(0).findViewById(R.id.reminderTitle).performClick();
        waitFor("the habit to open", () -> habits.getChildAt(0).findViewById(R.id.reminderSaveButton).isShown());
        View habit = habits.getChildAt(0);
        habit.findViewById(R.id.reminderTime).performClick();
        okAlert(); // the time offered
        habit.findViewById(R.id.reminderEndTime).performClick();
        // The end-time tap shows a list dialog, and its first item is picked by position without a
        // view.
        ListView weeks = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        weeks.performItemClick(null, 0, 0);
        idle();
        habit.findViewById(R.id.reminderDayMonday).performClick();
        habit.findViewById(R.id.reminderTypePush).performClick();
        int lists = backend.requestCount("reminders");
        habit.findViewById(R.id.reminderSaveButton).performClick();
        okAlert(); // the override question
        // The saved message stays up under the progress dialog of the habits' reload.
        waitFor("the saved reminder", () -> backend.requestCount("reminders") == lists + 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(backend.activeReminder(LUIS));
        // Every AlertDialog still showing, such as the saved message, is confirmed so that later
        // checks on the latest dialog see the right one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof android.support.v7.app.AlertDialog) {
                ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            }
        }
        idle();
    }

    /** Waits for the n-th dashboard load to be answered (its progress dialog goes). */
    private void awaitRefresh(int loads) {
        // Both conditions are needed: the count shows that the request was sent, and the dismissed
        // progress dialog shows that its answer was handled.
        waitFor("dashboard load " + loads, () -> backend.requestCount("dashboard") == loads
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets time pass frame by frame, drawing the window as a device would, until the condition holds. */
    private static void frames(Activity activity, BooleanSupplier until) {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // At most 100 steps of 20 ms, two seconds of scheduled time; each step draws the window
        // into one reused bitmap so that draw-driven animation advances.
        for (int i = 0; i < 100 && !until.getAsBoolean(); i++) {
            later(20);
            window.draw(new Canvas(bitmap));
        }
        assertTrue("the animation did not finish", until.getAsBoolean());
    }
}
