/*
 * Checks that DebugActivity keeps the server type chosen with its radio buttons. After switching
 * to the real server and pressing back, the type is saved in preferences, the guide version is set
 * to 1 and the saved login is gone. A new DebugActivity then shows the choice already checked.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.utility.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No test destroys a DebugActivity whose type changed: its onDestroy restarts the process. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void theChosenServerTypeIsKept() {
        StartSupport.logIn(StartSupport.server(), "Lin");
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // With the default settings, the test-server button starts checked.
        assertTrue(((RadioButton) debug.findViewById(R.id.radioButtonTest)).isChecked());

        debug.findViewById(R.id.radioButtonReal).performClick();
        // Back saves and finishes, and the activity is left undestroyed.
        debug.findViewById(R.id.mExpertDetailBack).performClick();
        assertTrue(debug.isFinishing());
        // 2 is the bobo_web_type stored after the real-server button was clicked.
        assertEquals(2, PrefsUtil.get(debug, "bobo_web_type", 0));
        assertEquals(1, PrefsUtil.get(debug, "AppGuideVersion", 0));
        Cfgman kept = new Cfgman(debug);
        kept.LoadConfig();
        // Changing the server type drops the saved login, so a freshly loaded config has no uid.
        assertNull(kept.uid);

        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonReal)).isChecked());
    }
}
