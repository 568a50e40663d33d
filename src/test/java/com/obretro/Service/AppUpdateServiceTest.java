/*
 * Runs AppUpdateService against a download URL on the shared StandInServer and checks the whole
 * path: the file is saved, an install intent is started, a preference flag is set, and the
 * progress notification ends with the done icon.
 */
package com.obretro.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obretro.server.StandInServer;
import com.obretro.utility.PrefsUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {

    private final StandInServer server = StandInServer.shared();

    @Test
    public void theNewVersionIsDownloadedWithItsProgressAndHandedToTheInstaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(AppUpdateService.class,
                new Intent().putExtra("URL", server.address() + "download/obretro.apk")).create().startCommand(0, 1);
        // Polls up to 500 times with a 20 ms sleep, about ten seconds, idling the main looper each
        // round, because the install activity appears only after the download work has ended.
        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        // The download must be exactly 64 KiB; (byte) 1000 wraps to -24, which is the value
        // expected at offset 1000.
        assertEquals(64 * 1024, apk.length);
        assertEquals((byte) 1000, apk[1000]);
        assertTrue((Boolean) PrefsUtil.get(app, "update_apk", false));
        // The check reads notification id 10010 and expects its icon to be the system's
        // download-done drawable, showing the notice was updated after the download finished.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10010);
        assertEquals(android.R.drawable.stat_sys_download_done, shown.icon);
    }
}
