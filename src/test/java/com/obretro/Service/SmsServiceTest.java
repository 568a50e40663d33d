/*
 * Feeds SmsService a push of type 5 and checks what it leaves behind: a preference flag, a
 * NOTIFYSYNC broadcast, and a notification whose tap opens ReservationActivity. The second test
 * shows this happens only while a user is logged in.
 */
package com.obretro.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obretro.Cfgman;
import com.obretro.Const;
import com.obretro.ProfileTesting;
import com.obretro.ui.activity.ReservationActivity;
import com.obretro.utility.PrefsUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh service for each push and calls onHandleIntent on the test thread. It returns
     * the notification with id 0, or null when none was posted under that id.
     */
    private Notification push(int type, String content) {
        SmsService service = Robolectric.buildService(SmsService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("type", type).putExtra("content", content));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void aBookingPushIsNotedAndItsNotificationOpensTheReservations() {
        // ProfileTesting.user with type 2 makes a stylist account, and logIn sets Cfgman's uid to
        // a session opened for it; without a uid the service posts nothing.
        ProfileTesting.logIn(ProfileTesting.user("Ann", 2));
        Notification shown = push(5, "A new booking");
        assertTrue((Boolean) PrefsUtil.get(app, Const.NEW_ORDER_TIP, false));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one checked, since others may have been sent before it; the
        // type arrives as the string "5", not as an int.
        assertEquals("NOTIFYSYNC", sent.get(sent.size() - 1).getAction());
        assertEquals("5", sent.get(sent.size() - 1).getStringExtra("NotifyType"));
        Intent target = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ReservationActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void withoutALoginAPushPostsNothing() {
        // A null uid is how this test models a logged-out app; with it, neither a notification
        // with id 0 nor any broadcast may appear.
        Cfgman.Instance(app).uid = null;
        assertNull(push(5, "A new booking"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
