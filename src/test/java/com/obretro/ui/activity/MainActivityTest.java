/*
 * Tests of MainActivity: the bottom tabs and their login gate, work started at launch (position
 * post, push token, message service), the helper badge, and exit by pressing BACK twice. Each test
 * gets its own server from StartSupport. The @After method clears the static location fix that one
 * test sets.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.DbUtils;
import com.obretro.R;
import com.obretro.Service.SmsService;
import com.obretro.StartSupport;
import com.obretro.core.data.SmsInfo;
import com.obretro.server.Request;
import com.obretro.ui.fragment.BestSelectFragment;
import com.obretro.ui.fragment.BlogFragment;
import com.obretro.ui.fragment.GroupFragment;
import com.obretro.ui.fragment.MyHelperFragment;
import com.obretro.ui.fragment.ShopFragment;
import com.obretro.utility.PrefsUtil;
import com.obretro.server.StandInServer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final StandInServer server = StartSupport.server();

    @After
    public void noFix() {
        // LocationClient's fix is static, so leaving it set would make later tests start from this
        // position.
        LocationClient.setFix(null);
    }

    @Test
    public void tabsOneToFourOpenLoginUntilLoggedInThenShowTheirFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof BlogFragment);
        // Before login, the best-select tab starts LoginActivity and the blog fragment stays in
        // view.
        main.findViewById(R.id.btnBestSelect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown(main) instanceof BlogFragment);

        StartSupport.logIn(server, "Lin");
        // tabs and shows are parallel arrays. Clicking tabs[i] must leave shows[i] as the only
        // visible fragment, once idleMainLooper has run the posted fragment transaction.
        int[] tabs = { R.id.btnBestSelect, R.id.btnMyHelper, R.id.btnBoboGroup, R.id.btnboboShop, R.id.btnNewBlog };
        Class<?>[] shows = { BestSelectFragment.class, MyHelperFragment.class, GroupFragment.class, ShopFragment.class, BlogFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(shows[i], shown(main).getClass());
        }
        // Five fragments remain after the loop, one per tab. Switching tabs hides and shows
        // fragments rather than replacing them.
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void startsTheMessageServiceAndPushAndPostsThePosition() {
        StartSupport.logIn(server, "Lin");
        LocationClient.setFix(new BDLocation(39.9, 116.4, "北京市"));
        // Counting before the activity starts makes the wait below require a new gpshandler post.
        int before = server.received("/api/useraccount/gpshandler").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartSupport.waitFor(() -> server.received("/api/useraccount/gpshandler").size() > before);
        List<Request> posted = server.received("/api/useraccount/gpshandler");
        Request gps = posted.get(posted.size() - 1);
        // The coordinates are posted as given by the fix, with longitude under "lon" and latitude
        // under "lat".
        assertEquals("116.4", gps.param("lon"));
        assertEquals("39.9", gps.param("lat"));
        assertNotNull(server.received("/api/message/pushinfocollect").get(0).param("token"));
        List<String> started = new ArrayList<>();
        // Drains the application's queue of started services. The loop ends when
        // getNextStartedService returns null.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(SmsService.class.getName()));
    }

    @Test
    public void theHelperBadgeCountsUnreadChatsAndShowsForNewOrders() throws Exception {
        String me = StartSupport.logIn(server, "Lin").get("id").getAsString();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView badge = main.findViewById(R.id.txvHelperNotify);
        assertEquals(View.GONE, badge.getVisibility());

        // The newOrderTip preference is read again on resume, so the pause/resume cycle makes the
        // badge appear.
        PrefsUtil.put(main, "newOrderTip", true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Saves two chat messages addressed to the logged-in user, each with its own group and
        // sender. After the next resume, the badge must read "2".
        for (int i = 1; i <= 2; i++) {
            SmsInfo sms = new SmsInfo();
            sms.id = i;
            sms.mSmsGroup = "g" + i;
            sms.mSoUid = "friend" + i;
            sms.mToUid = me;
            sms.MyUid = me;
            sms.SmsContent = "hi";
            DbUtils.create(main).save(sms);
        }
        controller.pause().resume();
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException so that the test JVM keeps running.
        // checkPermission allows everything else, which includes restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The first BACK is consumed and only shows the exit toast.
            assertTrue(main.dispatchKeyEvent(back));
            assertEquals(main.getString(R.string.com_exit), ShadowToast.getTextOfLatestToast());
            // a BACK more than two seconds later only tells again
            Thread.sleep(2100);
            assertTrue(main.dispatchKeyEvent(back));
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(main.isFinishing());
            // This BACK comes within two seconds of the previous one, so it must call System.exit
            // and throw before fail() is reached.
            main.dispatchKeyEvent(back);
            fail("the second BACK within two seconds exits");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity is already finishing when exit is attempted.
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the single non-hidden fragment, or null if every fragment is hidden. It fails the
     * test if two are visible at once.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        for (Fragment f : all) {
            if (!f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }
}
