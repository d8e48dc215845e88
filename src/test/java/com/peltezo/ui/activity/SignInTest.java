package com.peltezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.backend.StubBackend;
import com.peltezo.utils.SessionStores;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void signInStoresTheSessionAndOpensTheTour() {
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER_EMAIL, StubBackend.USER_PASSWORD);
        WelcomeScreenActivity tour = follow(main, WelcomeScreenActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(StubBackend.USER_EMAIL, backend.lastParams("login").get("email"));
        assertEquals(1, (int) SessionStores.getLoginStatus(tour));
        assertTrue(SessionStores.getUserToken(tour) != null);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheForm() {
        MainActivity main = launch();
        submitLogin(main, StubBackend.USER_EMAIL, "not-the-password");
        assertEquals("Wrong email or password.", awaitAlert("the refusal"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, (int) SessionStores.getLoginStatus(main));
    }
}
