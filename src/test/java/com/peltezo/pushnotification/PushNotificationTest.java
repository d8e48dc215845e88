package com.peltezo.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.peltezo.AppTestBase;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.ui.activity.WelcomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push notification, for a signed-in Luis. */
public class PushNotificationTest extends AppTestBase {

    @Test
    public void aNotificationMessagePostsANotificationWhoseTapOpensHome() throws PendingIntent.CanceledException {
        // Signing in and following through welcome to navigation puts a session in place before
        // the message arrives.
        follow(follow(signInAsLuis(), WelcomeScreenActivity.class), NavigationActivity.class);

        // a notification message as Firebase hands it to the service
        Bundle message = new Bundle();
        message.putString("from", "/topics/all");
        message.putString("google.message_id", "0:1");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "Usage alert");
        message.putString("gcm.notification.body", "You have used 80% of your monthly target.");
        // Building and creating the service through Robolectric runs its onCreate;
        // onMessageReceived is then called directly, bypassing Firebase delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));

        Context app = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // getAllNotifications lists everything posted so far, so a count of one also shows that
        // sign-in posted nothing of its own.
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        assertEquals("Usage alert", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You have used 80% of your monthly target.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Taking the count before the tap lets the final wait demand a new dashboard load rather
        // than one left over from sign-in.
        int dashboards = backend.requestCount("dashboard");
        // Sending the PendingIntent only records the activity start on the shadow application, so
        // the intent is read back and the activity is built from it by hand.
        shown.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
        build(NavigationActivity.class, opened).setup();
        waitFor("the home screen's dashboard", () -> backend.requestCount("dashboard") > dashboards);
    }

    // A long body shows whole once expanded; a data-only message posts nothing and does not crash
    @Test
    public void aLongBodyExpandsAndADataOnlyMessageIsTakenWithoutACrash() {
        follow(follow(signInAsLuis(), WelcomeScreenActivity.class), NavigationActivity.class);
        String body = "You have used 80% of your monthly target. Turn down the heating a little to stay below it this month.";
        receive("gcm.n.e", "1", "gcm.notification.title", "Usage alert", "gcm.notification.body", body);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // EXTRA_BIG_TEXT is only filled when the notification uses the big-text style, which is
        // what lets the full body show once expanded.
        assertEquals(body, shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // cancelAll empties the shadow's list, so the zero count below can only mean that the
        // data-only message posted nothing.
        manager.cancelAll();
        receive("type", "usage", "value", "80");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** Hands the service a message with these keys and values, as Firebase does. */
    private static void receive(String... keysAndValues) {
        Bundle message = new Bundle();
        message.putString("from", "/topics/all");
        message.putString("google.message_id", "0:1");
        // Arguments are read two at a time as key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) message.putString(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }
}
