/*
 * Drives updateService against two paths on the shared StandInServer: one served with fixed bytes
 * through server.raw, and one not served. A downloaded file must reach the installer through an
 * ACTION_VIEW intent with the package-archive type. A failed download must stop the service
 * without starting anything.
 */
package com.obretro.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obretro.server.StandInServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class updateServiceTest {

    private final StandInServer server = StandInServer.shared();

    /**
     * Waits until the service stops itself, for at most 250 rounds of 20 ms, about five seconds.
     * It returns the service either way, so callers that care check isStoppedBySelf themselves.
     */
    private updateService download(String path) throws Exception {
        updateService service = Robolectric.buildService(updateService.class,
                new Intent().putExtra("URL", server.address() + path)).create().startCommand(0, 1).get();
        for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    @Test
    public void theApkIsDownloadedAndHandedToTheInstaller() throws Exception {
        // 20 000 bytes, all zero except the last, which is 7, so a file that is cut short or
        // padded fails the byte-for-byte comparison.
        byte[] apk = new byte[20000];
        apk[19999] = 7;
        server.raw("/xutils/update.apk", r -> apk);
        download("xutils/update.apk");

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        // The saved file takes its name from the last segment of the URL path.
        assertEquals("update.apk", file.getName());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFailedDownloadStopsWithoutInstalling() throws Exception {
        assertTrue(shadowOf(download("xutils/none.apk")).isStoppedBySelf());
        // A null next started activity means no installer intent was sent for the missing file.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
