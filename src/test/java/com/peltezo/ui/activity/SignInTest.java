/*
 * Drives the sign-in screen through the shared test base: each test launches MainActivity, fills
 * or submits the form, then checks what the stub backend received, what the session store holds
 * and which activity was started next. Some tests queue a canned reply with backend.replyNext
 * before launching, so the next login or forgotPassword request gets that body and status instead
 * of the stub's own answer. Others rely on the stub's known accounts and passwords. A null from
 * getNextStartedActivity is how a test shows the flow stayed on the form.
 */
package com.peltezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.backend.StubBackend;
import com.peltezo.utils.SessionStores;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The backend field and the launch, submitLogin, follow, waitFor and awaitAlert helpers are not
 * declared here and come from AppTestBase.
 */
public class SignInTest extends AppTestBase {

    @Test
    public void signInStoresTheSessionAndOpensTheTour() {
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER_EMAIL, StubBackend.USER_PASSWORD);
        WelcomeScreenActivity tour = follow(main, WelcomeScreenActivity.class);
        // The sign-in activity must be finishing, not left underneath the tour.
        assertTrue(main.isFinishing());
        assertEquals(StubBackend.USER_EMAIL, backend.lastParams("login").get("email"));
        // Status 1 marks a stored session; the wrong-password test expects 0 from the same getter.
        assertEquals(1, (int) SessionStores.getLoginStatus(tour));
        assertTrue(SessionStores.getUserToken(tour) != null);
        // The string passed is the log prefix that assertNoCredentialLogged checks.
        assertNoCredentialLogged(tour, "Login_response ");
    }

    // An older server's reply whose tour is null: the sign-in goes on
    @Test
    public void aNullTourStillSignsIn() {
        // The JSON literal null is spliced in as the tour value.
        signInWithTour("null");
    }

    // ... or whose tour lists are null
    @Test
    public void aTourWithNullListsStillSignsIn() {
        signInWithTour("{\"active\":1,\"copy\":null,\"questions\":null}");
    }

    /**
     * Queues one login reply whose tour field is the raw JSON text given, spliced in unquoted so
     * it can be null or an object. The rest is a minimal successful result with token "t" and
     * login_credited 0, unlike the credited-login case.
     */
    private void signInWithTour(String tour) {
        backend.replyNext("login", 200, "{\"responseKey\":1,\"message\":\"\",\"result\":{\"IMG_URL\":\"\",\"CROOGO_DIR\":\"\","
                + "\"THEME_IMG_URL\":\"\",\"firstVisit\":\"0\",\"tour\":" + tour + ",\"email\":\"" + StubBackend.USER_EMAIL + "\","
                + "\"id\":\"17\",\"user_name\":\"Ana\",\"title\":\"\",\"language\":\"en\",\"token\":\"t\","
                + "\"siteVisitImplement\":{\"login_credited\":0}}}");
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER_EMAIL, StubBackend.USER_PASSWORD);
        // Waits for main to finish instead of following it, so only the target class of the
        // started intent is checked here.
        waitFor("the welcome screen to be started", main::isFinishing);
        assertEquals(WelcomeScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The token "t" comes from the queued reply, which shows that the canned body, not the
        // stub account, was used.
        assertEquals("t", SessionStores.getUserToken(main));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheForm() {
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER_EMAIL, "not-the-password");
        // awaitAlert returns the alert's message text, and here that is the server's wording.
        assertEquals("Wrong email or password.", awaitAlert("the refusal"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Status 0: no session was stored by the refused attempt.
        assertEquals(0, (int) SessionStores.getLoginStatus(main));
    }

    @Test
    public void aCreditedLoginShowsTheCreditDialogWhoseOkGoesHomeWhenTheTourIsDone() {
        // Points are read before launching, so the +10 below counts only this login.
        int before = backend.points(StubBackend.USER2_EMAIL);
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER2_EMAIL, StubBackend.USER2_PASSWORD);
        // The wait requires the credit layout's button, not just any dialog, so a different dialog
        // shown earlier cannot satisfy it.
        waitFor("the credit dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_alert_button) != null);
        Dialog credit = ShadowDialog.getLatestDialog();
        assertEquals("¡Bienvenido de nuevo!", ((TextView) credit.findViewById(R.id.login_alert_msg_heading)).getText().toString());
        assertEquals("Ganó 10 puntos por su visita de hoy.", ((TextView) credit.findViewById(R.id.login_alert_msg_body)).getText().toString());
        assertEquals(before + 10, backend.points(StubBackend.USER2_EMAIL));
        // While the credit dialog is up, no next screen has been started; that only happens after
        // its button is pressed.
        assertNull(shadowOf(main).getNextStartedActivity());

        credit.findViewById(R.id.login_alert_button).performClick();
        WelcomeScreenActivity welcome = follow(main, WelcomeScreenActivity.class);
        assertTrue(main.isFinishing());
        // Luis has taken the tour: it forwards home at once
        assertTrue(welcome.isFinishing());
        // Follows from welcome, not main, because the home screen is started by the tour activity.
        follow(welcome, NavigationActivity.class);
    }

    @Test
    public void forgotPasswordPostsTheEmailAndShowsTheServersMessage() {
        MainActivity main = launch();
        ((EditText) view(main, R.id.login_email_edittext)).setText(StubBackend.USER_EMAIL);
        // Only the email is filled in; the reset needs no password.
        view(main, R.id.forgot_password_textview).performClick();
        assertEquals("We sent a temporary password to " + StubBackend.USER_EMAIL + ".", awaitAlert("the reset reply"));
        assertEquals(StubBackend.USER_EMAIL, backend.lastParams("forgotPassword").get("email"));
        // The stub stores a temporary password for the address as the effect of the reset.
        assertNotNull(backend.temporaryPassword(StubBackend.USER_EMAIL));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // A proxy's error text in place of the reply: the dialog closes and the text is shown
    @Test
    public void forgotPasswordShowsAProxysErrorText() {
        // A 502 status with a plain-text body, not JSON.
        backend.replyNext("forgotPassword", 502, "Bad Gateway");
        MainActivity main = launch();
        ((EditText) view(main, R.id.login_email_edittext)).setText(StubBackend.USER_EMAIL);
        view(main, R.id.forgot_password_textview).performClick();
        // dialogShowing must also be false, so a dialog left open keeps this wait failing even
        // after the toast appears.
        waitFor("the error", () -> "Bad Gateway".equals(ShadowToast.getTextOfLatestToast()) && !dialogShowing());
    }

    @Test
    public void theFormNeedsAValidEmailAndAPasswordBeforeSendingAnything() {
        MainActivity main = launch();
        EditText email = view(main, R.id.login_email_edittext);
        EditText password = view(main, R.id.login_password_edittext);

        // The address has no @, and the email field gets the enter_email error.
        submitLogin(main, "ana.example.com", StubBackend.USER_PASSWORD);
        assertEquals(main.getString(R.string.enter_email), String.valueOf(email.getError()));

        // Clearing the error by hand lets the next assertNull show that the second submit did not
        // set it again.
        email.setError(null);
        submitLogin(main, StubBackend.USER_EMAIL, "");
        assertNull(email.getError());
        assertEquals(main.getString(R.string.enter_password), String.valueOf(password.getError()));

        // With the email emptied, the forgot-password link runs the same email check as the form.
        email.setText("");
        view(main, R.id.forgot_password_textview).performClick();
        assertEquals(main.getString(R.string.enter_email), String.valueOf(email.getError()));

        // With both request counts at zero, this shows that validation stopped every attempt
        // before any request began.
        assertNull("no request started (its progress dialog)", ShadowDialog.getLatestDialog());
        assertEquals(0, backend.requestCount("login"));
        assertEquals(0, backend.requestCount("forgotPassword"));
    }
}
