/*
 * Shows a HotHairDialog with a title, a message and a button text, and checks that its confirm
 * button runs the callback it was given. The test then moves the main looper's clock forward to
 * follow the countdown. After 1.5 seconds the label reads eight seconds and the dialog is still
 * showing; after nine more seconds it has closed itself.
 */
package com.obretro.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.obretro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HotHairDialogTest {

    @Test
    public void theDialogCountsDownAndClosesItselfAfterTenSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is a one-element array so that the lambda can change the count.
        final int[] confirmed = {0};
        HotHairDialog dialog = new HotHairDialog(activity, () -> confirmed[0]++);
        dialog.showDialog("热门发型", "你的发型上热门了", "去看看");

        TextView confirm = dialog.findViewById(R.id.confirm);
        assertEquals("去看看", confirm.getText().toString());
        confirm.performClick();
        assertEquals(1, confirmed[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(dialog.isShowing());
        assertEquals("(8秒钟后自动关闭)", ((TextView) dialog.findViewById(R.id.timeClose)).getText().toString());

        // Together with the earlier 1.5 seconds this makes 10.5 seconds in all, which is past the
        // ten-second close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(dialog.isShowing());
    }
}
