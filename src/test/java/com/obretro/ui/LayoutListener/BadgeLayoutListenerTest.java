/*
 * Checks that BadgeLayoutListener fills a panel with only as many badge views as its laid-out
 * width holds, at 28 dip per badge.
 */
package com.obretro.ui.LayoutListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.LinearLayout;

import com.obretro.utility.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeLayoutListenerTest {

    /** As many badges as the panel's width holds are shown, and the surplus ones dropped. */
    @Test
    public void thePanelShowsAsManyBadgesAsFit() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout panel = new LinearLayout(context);
        String[] badges = {"a.png", "b.png", "c.png"};
        // Width for exactly three badges of 28 dip, converted to pixels for this density.
        panel.layout(0, 0, DensityUtil.dip2px(context, 28 * 3), 50);
        new BadgeLayoutListener(context, panel, badges).run();
        assertEquals(3, panel.getChildCount());
        // A child with id 2, the third badge's index, must exist.
        assertNotNull(panel.findViewById(2));

        // Narrowed to two badges' width: a new listener on the same panel must leave two children,
        // not add to the earlier three.
        panel.layout(0, 0, DensityUtil.dip2px(context, 28 * 2), 50);
        new BadgeLayoutListener(context, panel, badges).run();
        assertEquals(2, panel.getChildCount());
    }
}
