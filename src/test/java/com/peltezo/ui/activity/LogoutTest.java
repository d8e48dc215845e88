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
        view(nav, R.id.fab_qst).performClick();
        openDrawerItem(nav, 9);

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
