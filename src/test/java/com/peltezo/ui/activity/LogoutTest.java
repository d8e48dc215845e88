package com.peltezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.backend.StubBackend;
import com.peltezo.utils.SessionStores;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndTheNextLaunchShowsTheForm() {
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER2_EMAIL, StubBackend.USER2_PASSWORD);
        waitFor("the credit dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_alert_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_alert_button).performClick();
        NavigationActivity nav = follow(follow(main, WelcomeScreenActivity.class), NavigationActivity.class);

        ExpandableListView drawer = view(nav, R.id.explist_view_inside_nav);
        waitFor("the drawer menu", () -> drawer.getExpandableListAdapter() != null
                && drawer.getExpandableListAdapter().getGroupCount() == 10);
        view(nav, R.id.fab_qst).performClick();
        drawer.performItemClick(null, 9, drawer.getExpandableListAdapter().getGroupId(9));

        MainActivity signedOut = follow(nav, MainActivity.class);
        assertTrue(nav.isFinishing());
        assertNotNull(signedOut.findViewById(R.id.login_button));
        assertEquals(0, (int) SessionStores.getLoginStatus(nav));
        assertNull(SessionStores.getUserToken(nav));
        assertNull(SessionStores.getUserId(nav));

        // a fresh start stays on the form
        MainActivity next = launch();
        assertNotNull(next.findViewById(R.id.login_button));
        assertFalse(next.isFinishing());
    }
}
