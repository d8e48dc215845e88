package com.peltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltezo.backend.StubBackend;
import com.peltezo.ui.activity.MainActivity;
import com.peltezo.utils.ApiUrlGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh backend stand-in that the app is pointed at, and starts from the
 * launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubBackend backend;

    @Before
    public void startBackend() throws IOException {
        backend = StubBackend.start();
        ApiUrlGenerator.BASE_URL_PRODUCTION = backend.apiBaseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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
     */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]).create();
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
     * The message of the alert dialog on screen, or null when none shows.
     */
    protected static String shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            return message == null ? "" : message.getText().toString();
        }
        return null;
    }

    /**
     * Waits for an alert dialog and returns its message.
     */
    protected String awaitAlert(String what) {
        waitFor(what, () -> shownAlert() != null);
        return shownAlert();
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        return view;
    }
}
