/*
 * Opens the group tab of MainActivity as a logged-in user and clicks each of its eight panels in
 * turn. After each click the test reads the started intent from the shadow activity and checks
 * that it opens the screen listed at the same index. The video and news panels both open
 * BoboWebActivity; for news, the URL extra is also checked against a page under Cfgman.WebAddr.
 */
package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.ui.activity.BoboWebActivity;
import com.obretro.ui.activity.GroupHelpActivity;
import com.obretro.ui.activity.GroupJobActivity;
import com.obretro.ui.activity.MainActivity;
import com.obretro.ui.activity.RequestBadgeActivity;
import com.obretro.ui.activity.SameCityActivity;
import com.obretro.ui.activity.SchoolNewActivity;
import com.obretro.ui.activity.Top100Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

    @Test
    public void eachPanelOpensItsScreenAndTheWebPanelsTheirPage() {
        StartSupport.logIn(StartSupport.server(), "Lin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnBoboGroup).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // panels and opens are parallel arrays, so the order pairs each panel with its screen, and
        // the two arrays must be changed together.
        int[] panels = { R.id.PanelSchool, R.id.PanelFindJob, R.id.PanelMasterHelp, R.id.PanelReqBadge,
                R.id.PanelSameCity, R.id.PanelTop, R.id.PanelVideo, R.id.PanelNews };
        Class<?>[] opens = { SchoolNewActivity.class, GroupJobActivity.class, GroupHelpActivity.class,
                RequestBadgeActivity.class, SameCityActivity.class, Top100Activity.class, BoboWebActivity.class,
                BoboWebActivity.class };
        // Intents started while the activity was being set up are cleared here, so the first read
        // below returns the one from the first click.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < panels.length; i++) {
            main.findViewById(panels[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop
            // reads only the intent its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            if (panels[i] == R.id.PanelNews) {
                assertEquals(Cfgman.WebAddr + "phone/index/index.html", next.getStringExtra("URL"));
            }
        }
    }
}
