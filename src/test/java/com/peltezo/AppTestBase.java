package com.peltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.peltezo.backend.StubBackend;
import com.peltezo.support.ServerResponse;
import com.peltezo.ui.activity.MainActivity;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.ui.activity.WelcomeScreenActivity;
import com.peltezo.utils.ApiUrlGenerator;
import com.peltezo.utils.SessionStores;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh backend stand-in that the app is pointed at, and starts from the
 * launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubBackend backend;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws IOException {
        backend = StubBackend.start();
        ApiUrlGenerator.BASE_URL_PRODUCTION = backend.apiBaseUrl();
    }

    /**
     * Cancels the requests still under way and closes the test's screens (which cancels their
     * image loads) first: their results would otherwise reach the main looper during the next
     * test's set-up.
     */
    @After
    public void stopBackend() throws ReflectiveOperationException {
        Field queue = ServerResponse.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) ((RequestQueue) queue.get(null)).cancelAll(request -> true);
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
        backend.stop();
    }

    /** Builds a screen that the test closes when it ends. */
    protected <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller;
    }

    protected MainActivity launch() {
        return build(MainActivity.class, null).setup().get();
    }

    /**
     * Fills the sign-in form and presses the button; the reply is not waited for.
     */
    protected void submitLogin(MainActivity main, String email, String password) {
        ((EditText) main.findViewById(R.id.login_email_edittext)).setText(email);
        ((EditText) main.findViewById(R.id.login_password_edittext)).setText(password);
        main.findViewById(R.id.login_button).performClick();
    }

    /**
     * Waits until the activity has started another one, checks which, and brings that one up.
     * Robolectric keeps started intents as a stack, newest on top: a permission prompt that an
     * earlier screen left on top is not taken for the start awaited (it would be, were the awaited
     * one still on its way, e.g. behind a sign-in reply).
     */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName() + " to be started", () -> {
            Intent top = shadowOf(from).peekNextStartedActivity();
            return top != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(top.getAction());
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = build(expected, next).create();
        // As on a device, an activity that finishes in onCreate goes no further.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    protected void waitFor(String what, BooleanSupplier done) {
        Waits.idleMainLooperUntil(what, 15000, done);
    }

    /**
     * Luis's first login of the day: signs in and presses OK on the daily-credit dialog. The sign-in
     * screen then opens the welcome screen, which forwards him home (he has taken the tour).
     */
    protected MainActivity signInAsLuis() {
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER2_EMAIL, StubBackend.USER2_PASSWORD);
        waitFor("the login credit dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_alert_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_alert_button).performClick();
        return main;
    }

    /**
     * Luis on the home screen: signed in, the credit OK'd, forwarded past the welcome screen, and
     * waited for until his (first and only) dashboard load is answered with no dialog left on screen
     * and the drawer menu filled.
     */
    protected NavigationActivity homeAsLuis() {
        NavigationActivity nav = follow(follow(signInAsLuis(), WelcomeScreenActivity.class), NavigationActivity.class);
        waitFor("the dashboard", () -> backend.requestCount("dashboard") == 1 && !dialogShowing());
        return awaitDrawer(nav);
    }

    /** Ana signs in and skips the tour; nothing is waited for on the home screen. */
    protected NavigationActivity homeAsAna() {
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER_EMAIL, StubBackend.USER_PASSWORD);
        WelcomeScreenActivity tour = follow(main, WelcomeScreenActivity.class);
        tour.findViewById(R.id.btn_skip).performClick();
        return follow(tour, NavigationActivity.class);
    }

    /** Waits until the dashboard has filled the drawer menu (its ten items). */
    protected NavigationActivity awaitDrawer(NavigationActivity nav) {
        ExpandableListView menu = view(nav, R.id.explist_view_inside_nav);
        waitFor("the drawer menu", () -> menu.getExpandableListAdapter() != null
                && menu.getExpandableListAdapter().getGroupCount() == 10);
        return nav;
    }

    /** Taps a top-level item of the drawer menu, as a user does (the drawer need not be open). */
    protected static void openDrawerItem(NavigationActivity nav, int group) {
        ExpandableListView menu = view(nav, R.id.explist_view_inside_nav);
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    /** The fragment the shell shows in its content frame. */
    protected static Fragment shownFragment(FragmentActivity nav) {
        return nav.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Whether any dialog is still on screen. */
    protected static boolean dialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    /**
     * The message of the alert dialog on screen (either kind: the framework's or the support
     * library's), "" when it has none, or null when no alert dialog shows.
     */
    protected static String shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if ((dialog instanceof AlertDialog || dialog instanceof android.app.AlertDialog) && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            return message == null ? "" : message.getText().toString();
        }
        return null;
    }

    /** Presses a button of the alert dialog on screen (either kind); its listener runs once posted. */
    protected static void answer(int which) {
        assertNotNull("an alert dialog on screen", shownAlert());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof AlertDialog
                ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    /** Presses the positive button (OK, Yes) of the alert dialog on screen. */
    protected static void okAlert() {
        answer(Dialog.BUTTON_POSITIVE);
    }

    /**
     * Waits for an alert dialog and returns its message.
     */
    protected String awaitAlert(String what) {
        waitFor(what, () -> shownAlert() != null);
        return shownAlert();
    }

    /** Fails when a log line of one of these tags holds the session token or the "userId=" stored at sign-in. */
    protected static void assertNoCredentialLogged(Context app, String... tags) {
        String token = SessionStores.getUserToken(app), userId = "userId=" + SessionStores.getUserId(app);
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            if (Arrays.asList(tags).contains(line.tag)) {
                assertFalse(line.tag + ": " + line.msg, line.msg.contains(token) || line.msg.contains(userId));
            }
        }
    }

    /** The backend stand-in's own reply to the endpoint for these parameters, for a test to change and hand on with replyNext. */
    protected String ownReply(String endpoint, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet())
            query.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8")).append('&');
        try (InputStream in = new URL(backend.apiBaseUrl() + endpoint + ".json?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Taps the middle of a view through its window, as a finger does, once what is pending is laid
     * out, and runs the click: a view that is laid out with no size or outside its window gets no tap.
     */
    protected static void tap(View v) {
        idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();   // the click is posted
    }

    /** Runs what has been posted to the main looper so far. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock move on, running what falls due. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        return view;
    }
}
