/*
 * Checks that the best-hair kind screen lists section headings with their kinds in between, and
 * that tapping a kind finishes the screen with RESULT_OK, the kind's number and its title.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obretro.StartSupport;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BesthairTypeActivityTest {

    @Test
    public void theKindsShowInTheirSectionsAndTheTappedOneGoesBackToTheCaller() {
        StartSupport.logIn(StartSupport.server(), "Lin");
        BesthairTypeActivity activity = Robolectric.buildActivity(BesthairTypeActivity.class).setup().get();
        ListView list = activity.findViewById(com.obretro.R.id.lvBestType);
        // Waits for the adapter and six laid-out rows: three sections, each with one kind.
        StartSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 6);
        assertEquals(Arrays.asList("学院大片", "学院春季大片", "产品公司", "产品公司新品", "时尚先锋", "时尚先锋造型"),
                StartSupport.texts(list));

        // The fourth row, 产品公司新品, is a kind row; its result carries kind 32 and its title.
        list.getChildAt(3).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(32, result.getIntExtra("OIKKIND", 0));
        assertEquals("产品公司新品", result.getStringExtra("OIKKINDTITLE"));
    }
}
