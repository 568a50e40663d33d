/*
 * Checks what the splash screen does on a first and a second launch. The first launch goes to
 * GuideActivity while the hair kinds are stored in the local xUtils database. The second launch
 * goes to MainActivity without asking the server for the kinds again. next() sets up a fresh
 * SplashActivity, runs its delayed main-thread work and returns the activity it started. count()
 * reads how many HotHairAndMasterKind rows are stored.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.obretro.StartSupport;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.server.StandInServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunCachesTheHairKindsAndOpensTheGuideThenMainAfter() throws Exception {
        StandInServer server = StartSupport.server();
        assertEquals(GuideActivity.class.getName(), next().getComponent().getClassName());
        // the twelve kinds of the stand-in's seed
        StartSupport.waitFor(() -> count() == 12);
        assertEquals(12, count());
        // The number of category requests made so far is the baseline, and the second launch must
        // leave it unchanged.
        int asked = server.received("/api/weibo/gethaircategory").size();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // the kinds are cached: not asked again
        assertEquals(asked, server.received("/api/weibo/gethaircategory").size());
    }

    private static Intent next() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the main looper on by two seconds runs the tasks due in that time, so a start
        // that was posted with a delay is recorded before it is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static long count() {
        try {
            return DbUtils.create(RuntimeEnvironment.getApplication()).findAll(Selector.from(HotHairAndMasterKind.class)).size();
        } catch (Exception e) {
            // On any database failure this returns -1, so waitFor keeps polling instead of
            // throwing.
            return -1;
        }
    }
}
