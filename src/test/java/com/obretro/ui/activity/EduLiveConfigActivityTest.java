/*
 * Tests that the live settings screen saves its bitrate and orientation and shows them when it is
 * opened again. The test starts from the default bitrate, picks another from a dialog list,
 * chooses landscape and saves. A second instance then reads the stored settings back.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.utility.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EduLiveConfigActivityTest {

    @Test
    public void theSavedSettingsAreShownTheNextTime() {
        EduLiveConfigActivity activity = Robolectric.buildActivity(EduLiveConfigActivity.class).setup().get();
        assertEquals("800", ((TextView) activity.findViewById(R.id.mBitrateText)).getText().toString());
        // The bitrate row opens an AlertDialog list, and position 1 is expected to set 512 in
        // place of the default 800.
        activity.findViewById(R.id.mBitrateLayout).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 1, 1);
        // Runs the main looper so the dialog's item click is handled before the orientation is
        // picked.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.mLandImage).performClick();
        activity.findViewById(R.id.mSaveConfig).performClick();

        // The preference stored under "edu_live_config" is used as the failure message, so a
        // failing check shows what was saved.
        String saved = (String) PrefsUtil.get(RuntimeEnvironment.getApplication(), "edu_live_config", "");
        EduLiveConfigActivity again = Robolectric.buildActivity(EduLiveConfigActivity.class).setup().get();
        assertEquals(saved, "512", ((TextView) again.findViewById(R.id.mBitrateText)).getText().toString());
        // After saving landscape, the landscape label is expected to carry one colour and the
        // portrait label the other.
        assertEquals(0xFFEC4345, ((TextView) again.findViewById(R.id.mLandText)).getCurrentTextColor());
        assertEquals(0xFF808080, ((TextView) again.findViewById(R.id.mPortText)).getCurrentTextColor());
    }
}
