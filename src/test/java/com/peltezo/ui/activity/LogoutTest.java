/*
 * Checks sign-out and the session store. Logging out from the drawer must clear the stored session
 * and leave the next launch on the login form. Clearing single values or the whole session must
 * leave the other stored data alone. Both tests start from the signed-in home screen and read
 * state back through SessionStores' static getters, with the activity as the Context.
 */
package com.peltezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.utils.SessionStores;

import org.junit.Test;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndTheNextLaunchShowsTheForm() {
        NavigationActivity nav = homeAsLuis(); // the drawer menu filled
        // The question button opens the drawer, and item 9 is Logout in the menu order that the
        // shell test pins down.
        view(nav, R.id.fab_qst).performClick();
        openDrawerItem(nav, 9);

        // follow yields the MainActivity that logout started, while the navigation activity
        // finishes itself.
        MainActivity signedOut = follow(nav, MainActivity.class);
        assertTrue(nav.isFinishing());
        assertNotNull(signedOut.findViewById(R.id.login_button));
        // Login status reads 0 here after sign-out, against 1 while signed in, as the second test
        // checks.
        assertEquals(0, (int) SessionStores.getLoginStatus(nav));
        assertNull(SessionStores.getUserToken(nav));
        assertNull(SessionStores.getUserId(nav));

        // a fresh start stays on the form
        MainActivity next = launch();
        // A fresh launch that shows the form and does not finish shows that nothing left in
        // storage sends it on to the signed-in screens.
        assertNotNull(next.findViewById(R.id.login_button));
        assertFalse(next.isFinishing());
    }

    // a single session value clears alone, and the session clears without the other files
    @Test
    public void clearingOneSessionValueKeepsTheSignIn() {
        NavigationActivity nav = homeAsLuis();
        SessionStores.clearFaqTitle(nav);
        SessionStores.clearFaqLink(nav);
        SessionStores.ClearTcTitle(nav);
        SessionStores.ClearTcLink(nav);
        SessionStores.clearActiveTour(nav);
        assertNull(SessionStores.getFaqTitle(nav));
        assertNull(SessionStores.getTcLink(nav));
        assertEquals(1, (int) SessionStores.getLoginStatus(nav));

        // a token that an earlier run of the app stored
        nav.getSharedPreferences(nav.getString(R.string.FCM_TOKEN), 0).edit().putString("fcmToken", "t1").commit();
        SessionStores.clearFCMToken(nav);
        assertNull(SessionStores.getFCMToken(nav));

        // clearSession takes no Context, so a SessionStores instance built on the activity must
        // exist first; the language set before it survives the clear.
        new SessionStores(nav);
        SessionStores.setLanguage("spa", nav);
        SessionStores.clearSession();
        assertEquals(0, (int) SessionStores.getLoginStatus(nav));
        assertEquals("spa", SessionStores.getLanguage(nav));
    }
}
