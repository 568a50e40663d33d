/*
 * Checks that creating DataInitService fetches start-up data from the shared StandInServer into
 * preferences and into the local hot hair kind table.
 */
package com.obretro.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obretro.App;
import com.obretro.ProfileTesting;
import com.obretro.core.data.BootAdInfo;
import com.obretro.server.StandInServer;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataInitServiceTest {

    private final StandInServer server = StandInServer.shared();

    @Test
    public void theStartUpDataIsLoaded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The three keys and the table are cleared first, so the wait below can end only on data
        // written by this run and not on data left by an earlier test.
        for (String key : new String[]{"current_splash_ad_info", "mExpertCommonData", "server_system_time"}) {
            PrefsUtil.remove(app, key);
        }
        App.daoSession.getHotHairKindDao().deleteAll();
        Robolectric.buildService(DataInitService.class).create();
        // ProfileTesting.until fails with "timed out" after ten seconds. All four conditions must
        // hold together, since the values may be written at different times.
        ProfileTesting.until(() -> !((String) PrefsUtil.get(app, "current_splash_ad_info", "")).isEmpty()
                && !((String) PrefsUtil.get(app, "mExpertCommonData", "")).isEmpty()
                && !((String) PrefsUtil.get(app, "server_system_time", "")).isEmpty()
                && App.daoSession.getHotHairKindDao().count() > 0);
        BootAdInfo splash = JsonUtil.fromJson((String) PrefsUtil.get(app, "current_splash_ad_info", ""), BootAdInfo.class);
        assertEquals(server.address() + "seed/boot_ad.png", splash.getImage());
        // The row count must equal the size of the server's haircategory table, so each category
        // there becomes one local row.
        assertEquals(server.store().table("haircategory").size(), App.daoSession.getHotHairKindDao().count());
    }
}
