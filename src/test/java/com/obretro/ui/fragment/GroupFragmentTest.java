package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.ui.activity.GroupHelpActivity;
import com.obretro.ui.activity.GroupJobActivity;
import com.obretro.ui.activity.MainActivity;
import com.obretro.ui.activity.SameCityActivity;
import com.obretro.ui.activity.SchoolNewActivity;
import com.obretro.ui.activity.Top100Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

    /** The group tab's panels open the schools, jobs, help, same city and top 100. */
    @Test
    public void thePanelsOpenTheGroupScreens() {
        StartSupport.logIn(StartSupport.server(), "ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnBoboGroup).performClick();
        ShadowLooper.idleMainLooper();
        int[] panels = { R.id.PanelSchool, R.id.PanelFindJob, R.id.PanelMasterHelp, R.id.PanelSameCity, R.id.PanelTop };
        Class<?>[] screens = { SchoolNewActivity.class, GroupJobActivity.class, GroupHelpActivity.class,
                SameCityActivity.class, Top100Activity.class };
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < panels.length; i++) {
            main.findViewById(panels[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
