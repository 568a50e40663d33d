/*
 * Calls PopupAdService.onHandleIntent directly. It checks that the service asks the server for the
 * apply status and the join info, saves the join status, and ends by starting AdActivity.
 */
package com.obretro.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obretro.server.StandInServer;
import com.obretro.ui.activity.AdActivity;
import com.obretro.utility.PrefsUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupAdServiceTest {

    private final StandInServer server = StandInServer.shared();

    @Test
    public void theServiceFetchesTheJoinStateAndConfigurationAndOpensTheScreenAd() throws Exception {
        PopupAdService service = Robolectric.buildService(PopupAdService.class).create().get();
        service.onHandleIntent(PopupAdService.newIntent(service));
        Intent opened = null;
        // Each of up to 750 rounds sleeps 20 ms and advances the looper by 100 ms. That lets work
        // posted with a delay run too before the started activity is read.
        for (int i = 0; i < 750 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(AdActivity.class.getName(), opened.getComponent().getClassName());
        // server.received lists the requests seen for a path; a non-empty list means at least one
        // such call reached the server.
        assertFalse(server.received("/api/redbobo/getapplystatus").isEmpty());
        assertFalse(server.received("/api/expert/GetJoinInfo").isEmpty());
        assertFalse(((String) PrefsUtil.get(service, "current_join_status", "")).isEmpty());
    }
}
