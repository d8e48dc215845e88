/*
 * Exercises the settings, password and help screens of a signed-in Spanish-reading user, checking
 * the alerts shown and the parameters the stub backend received. The helpers settings and help
 * open drawer rows 7 and 8 and wait for the screen. alertOn is the common step: it clears any
 * showing dialog, presses a button and waits until an alert appears and no progress dialog
 * remains. Request counts on the "myaccount" endpoint order the waits: the first load is request
 * 1, a save is request 2 and the reload after confirming is request 3. The validation tests
 * compare counts before and after to show nothing was sent.
 */
package com.peltezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.backend.StubBackend;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.ui.activity.MainActivity;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.ui.activity.WelcomeScreenActivity;
import com.peltezo.utils.SessionStores;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Settings, password and help, as Luis (Spanish, kWh, email notifications only). */
public class SettingsHelpTest extends AppTestBase {

    @Test
    public void settingsShowTheAccountAndSubmitSavesIt() {
        NavigationActivity nav = settings();
        SettingsFragment first = (SettingsFragment) shownFragment(nav);
        assertEquals("Luis Garcia", text(nav, R.id.profilename_textview));
        assertEquals(StubBackend.USER2_EMAIL, text(nav, R.id.email_textview));
        // The stored display preference is kWh, and the language spinner sits at position 1, which
        // is sent as "spa".
        assertEquals("kWh", spinner(nav, R.id.displaypreference_spinner).getSelectedItem());
        assertEquals(1, spinner(nav, R.id.language_spinner).getSelectedItemPosition());
        assertTrue(box(nav, R.id.email_checkBox).isChecked());
        assertFalse(box(nav, R.id.push_checkBox).isChecked());

        edit(nav, R.id.profilename_textview).setText("Luis G. Garcia");
        // Position 0 of the display spinner is "$", as the reload below confirms.
        spinner(nav, R.id.displaypreference_spinner).setSelection(0);
        box(nav, R.id.push_checkBox).setChecked(true);
        view(nav, R.id.submit_button).performClick();
        // Request 2 is the save; the language was left at position 1, so "spa" is sent.
        awaitReply("myaccount", 2);
        Map<String, String> sent = backend.lastParams("myaccount");
        assertEquals("save", sent.get("action"));
        assertEquals("spa", sent.get("language"));
        android.app.AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your settings were saved.", shadowOf(saved).getMessage().toString());

        // The dashboard count is taken before confirming, so a later refresh shows up as a larger
        // count.
        int dashboards = backend.requestCount("dashboard");
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitReply("myaccount", 3);
        waitFor("the dashboard refresh", () -> backend.requestCount("dashboard") > dashboards && progressGone());
        // Confirming brings in a new settings fragment; it must show the saved name, "$", push
        // notifications on and the same language, and the session must keep "spa".
        assertNotSame(first, shownFragment(nav));
        assertEquals("Luis G. Garcia", text(nav, R.id.profilename_textview));
        assertEquals("$", spinner(nav, R.id.displaypreference_spinner).getSelectedItem());
        assertTrue(box(nav, R.id.push_checkBox).isChecked());
        assertEquals(1, spinner(nav, R.id.language_spinner).getSelectedItemPosition());
        assertEquals("spa", SessionStores.getLanguage(nav));
    }

    @Test
    public void settingsChecksShowTheirMessageAndSendNothing() {
        NavigationActivity nav = settings();
        int sent = backend.requestCount("myaccount");
        edit(nav, R.id.profilename_textview).setText("");
        // The checks run name, then email, then notification type; each is fixed before the next
        // one is provoked.
        assertEquals(nav.getString(R.string.enter_user_name), alertOn(nav, R.id.submit_button));
        edit(nav, R.id.profilename_textview).setText("Luis");
        edit(nav, R.id.email_textview).setText("");
        assertEquals(nav.getString(R.string.enter_email), alertOn(nav, R.id.submit_button));
        edit(nav, R.id.email_textview).setText("luis@example");
        // An address with no dot after the at sign gets the same message as an empty one.
        assertEquals(nav.getString(R.string.enter_email), alertOn(nav, R.id.submit_button));
        edit(nav, R.id.email_textview).setText("luis@example.com");
        box(nav, R.id.email_checkBox).setChecked(false);
        box(nav, R.id.push_checkBox).setChecked(false);
        // With both notification boxes cleared, submitting asks for a notification type.
        assertEquals(nav.getString(R.string.select_notification_type), alertOn(nav, R.id.submit_button));
        assertEquals(sent, backend.requestCount("myaccount"));
    }

    @Test
    public void changingThePasswordShowsTheServersAnswerAndTheNewOneSignsIn() {
        NavigationActivity nav = settings();
        fillPasswords(nav, "not-my-password", "nuevo789", "nuevo789");
        // A wrong current password goes to the server and its message is shown; afterwards all
        // three fields are empty, so their concatenation is "".
        assertEquals("Your current password is wrong.", alertOn(nav, R.id.updatepassword_button));
        assertEquals("", text(nav, R.id.currentpassword_edittext) + text(nav, R.id.enternewpassword_edittext)
                + text(nav, R.id.confirmpassword_edittext));

        fillPasswords(nav, StubBackend.USER2_PASSWORD, "nuevo789", "nuevo789");
        assertEquals("Your password was changed.", alertOn(nav, R.id.updatepassword_button));
        Map<String, String> sent = backend.lastParams("myaccount");
        assertEquals("password", sent.get("action"));
        // The confirmation is sent as retype_password.
        assertEquals("nuevo789", sent.get("retype_password"));

        shownDialog().dismiss();
        // Drawer row 9 leads to MainActivity; signing in there with the new password must reach
        // the welcome screen.
        openDrawerItem(nav, 9);
        MainActivity main = follow(nav, MainActivity.class);
        submitLogin(main, StubBackend.USER2_EMAIL, "nuevo789");
        follow(main, WelcomeScreenActivity.class);
    }

    @Test
    public void passwordChecksShowTheirMessageAndSendNothing() {
        NavigationActivity nav = settings();
        int sent = backend.requestCount("myaccount");
        fillPasswords(nav, "", "nuevo789", "nuevo789");
        // The checks run current, new, confirm, and then whether new and confirm match, provoked
        // here by "nuevo788" against "nuevo789".
        assertEquals(nav.getString(R.string.enter_current_password), alertOn(nav, R.id.updatepassword_button));
        fillPasswords(nav, StubBackend.USER2_PASSWORD, "", "nuevo789");
        assertEquals(nav.getString(R.string.enter_new_password), alertOn(nav, R.id.updatepassword_button));
        fillPasswords(nav, StubBackend.USER2_PASSWORD, "nuevo789", "");
        assertEquals(nav.getString(R.string.enter_confirm_password), alertOn(nav, R.id.updatepassword_button));
        fillPasswords(nav, StubBackend.USER2_PASSWORD, "nuevo789", "nuevo788");
        assertEquals(nav.getString(R.string.check_password), alertOn(nav, R.id.updatepassword_button));
        assertEquals(sent, backend.requestCount("myaccount"));
    }

    @Test
    public void helpSendsTheMessageAndOpensTheStoredLinks() {
        NavigationActivity nav = help();
        edit(nav, R.id.subject_edittext).setText("High bill");
        edit(nav, R.id.entermessage_textview).setText("Why was November so high?");
        assertEquals("Thanks for your message. We will answer by email within two business days.",
                alertOn(nav, R.id.send_button));
        assertEquals("High bill", backend.lastParams("help").get("subject"));
        assertEquals("Why was November so high?", backend.lastParams("help").get("message"));

        // Both links come from the session store; they must differ so each click can be matched to
        // its own link.
        String faq = SessionStores.getFaqLink(nav), tc = SessionStores.getTcLink(nav);
        assertTrue(faq.startsWith("http") && tc.startsWith("http") && !faq.equals(tc));
        view(nav, R.id.helpTip_textview).performClick();
        assertEquals(faq, shadowOf(nav).getNextStartedActivity().getDataString());
        view(nav, R.id.helpTc_textview).performClick();
        Intent terms = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(tc, terms.getDataString());
    }

    @Test
    public void helpChecksTheSubjectThenTheMessageAndSendsNothing() {
        NavigationActivity nav = help();
        edit(nav, R.id.entermessage_textview).setText("Why?");
        // The subject is checked before the message, so the message check is reached only once a
        // subject is present.
        assertEquals(nav.getString(R.string.subject_field_not_empty), alertOn(nav, R.id.send_button));
        edit(nav, R.id.subject_edittext).setText("High bill");
        edit(nav, R.id.entermessage_textview).setText("");
        assertEquals(nav.getString(R.string.desc_not_empty), alertOn(nav, R.id.send_button));
        assertEquals(0, backend.requestCount("help"));
    }

    // A failed check keeps what was typed: adding the subject is enough to send
    @Test
    public void helpKeepsTheTypedMessageWhenTheSubjectIsMissing() {
        NavigationActivity nav = help();
        edit(nav, R.id.entermessage_textview).setText("Why was November so high?");
        assertEquals(nav.getString(R.string.subject_field_not_empty), alertOn(nav, R.id.send_button));
        assertEquals("Why was November so high?", edit(nav, R.id.entermessage_textview).getText().toString());
        edit(nav, R.id.subject_edittext).setText("High bill");
        // Only the subject is added, so the message sent must be the one typed before the failed
        // check.
        alertOn(nav, R.id.send_button);
        assertEquals("Why was November so high?", backend.lastParams("help").get("message"));
    }

    // ------------------------------------------------------------------ helpers

    private NavigationActivity settings() {
        NavigationActivity nav = homeAsLuis();
        // Row 7 is settings; loading it is the first "myaccount" request.
        openDrawerItem(nav, 7);
        awaitReply("myaccount", 1);
        return nav;
    }

    private NavigationActivity help() {
        NavigationActivity nav = homeAsLuis();
        openDrawerItem(nav, 8);
        // Opening help is awaited through the shown fragment, not a request count.
        waitFor("the help screen", () -> shownFragment(nav) instanceof HelpFragment);
        return nav;
    }

    private void fillPasswords(NavigationActivity nav, String current, String fresh, String confirm) {
        edit(nav, R.id.currentpassword_edittext).setText(current);
        edit(nav, R.id.enternewpassword_edittext).setText(fresh);
        edit(nav, R.id.confirmpassword_edittext).setText(confirm);
    }

    /** Clears any dialog, presses the button and returns the alert that follows (the server's, if it sends). */
    private String alertOn(NavigationActivity nav, int button) {
        // A dialog left showing is dismissed first, so shownAlert can only report one caused by
        // this press.
        Dialog before = shownDialog();
        if (before != null) before.dismiss();
        view(nav, button).performClick();
        // Requiring the progress dialog to be gone means an alert that comes from the server's
        // reply is the one returned.
        waitFor("an alert", () -> shownAlert() != null && progressGone());
        return shownAlert();
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one is closed.
        return d != null && d.isShowing() ? d : null;
    }

    private static boolean progressGone() {
        // Also true when no dialog is showing at all.
        return !(shownDialog() instanceof CustomProgressDialog);
    }

    private void awaitReply(String endpoint, int requests) {
        // Waits for at least the given count, so a count already past the target also passes.
        waitFor(endpoint + " reply " + requests, () -> backend.requestCount(endpoint) >= requests && progressGone());
    }

    private static EditText edit(NavigationActivity nav, int id) {
        return view(nav, id);
    }

    private static Spinner spinner(NavigationActivity nav, int id) {
        return view(nav, id);
    }

    private static CheckBox box(NavigationActivity nav, int id) {
        return view(nav, id);
    }
}
