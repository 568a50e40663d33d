/*
 * Opens the blog-binding screen with Robolectric, checks the order of the Sina and Tencent rows,
 * and checks that ticking the Sina row's box does not leave it ticked.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindBlogActivityTest {

    /** Binding Sina weibo asks the SDK to sign in; no one is signed in, so the box stays unticked. */
    @Test
    public void bindingAnswersNotSignedIn() {
        // visible() attaches the window so the list rows are laid out and can be read with
        // getChildAt.
        BindBlogActivity activity = Robolectric.buildActivity(BindBlogActivity.class).setup().visible().get();
        // Runs posted main-looper work so the adapter's rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.BindList);
        View sina = list.getChildAt(0);
        assertEquals(activity.getString(R.string.share_sain_weibo), ((TextView) sina.findViewById(R.id.blogTitle)).getText().toString());
        assertEquals(activity.getString(R.string.share_tenxun_weibo),
                ((TextView) list.getChildAt(1).findViewById(R.id.blogTitle)).getText().toString());

        CheckBox box = (CheckBox) sina.findViewById(R.id.cbBindStatus);
        assertFalse(box.isChecked());
        box.performClick();
        // Idles again so the answer from the sign-in attempt is applied to the row.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the box from the list again, since the row may have been rebuilt after the click.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cbBindStatus)).isChecked());
    }
}
