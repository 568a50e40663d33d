/*
 * Tests the best-hair search screen, which lists the kinds under letter headings and takes a typed
 * keyword. A tapped kind or an accepted keyword finishes the screen with the choice in the result
 * intent. A blank keyword keeps the screen open and shows the empty-content message as a
 * SuperToast. That toast is found through the views of the shadow window manager.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.R;
import com.obretro.StartSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BesthairSearchActivityTest {

    @Test
    public void theLetteredKindsShowAndAKindGoesBack() {
        BesthairSearchActivity activity = start();
        ListView list = activity.findViewById(R.id.lvBestHairType);
        // Waits until the adapter is set and six rows are laid out: three letter headings, each
        // followed by one kind.
        StartSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 6);
        assertEquals(Arrays.asList("C", "长发", "D", "短发", "R", "染发"), StartSupport.texts(list));

        // Taps 染发, the last row, which finishes the screen with OIKKIND 5 in the result.
        list.getChildAt(5).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("OIKKIND", 0));
    }

    @Test
    public void anEmptyKeywordIsRefusedAndAKeywordGoesBack() {
        BesthairSearchActivity activity = start();
        EditText search = activity.findViewById(R.id.edtSearch);
        // toasts of earlier tests would wait in the queue before this one
        SuperToast.cancelAllSuperToasts();
        search.setText("   ");
        // Sends the keyboard search action directly; this is what submits the keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(activity.isFinishing());
        // Runs pending main-looper tasks so the toast is attached to the window manager before the
        // window's views are read.
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        // Toasts are separate windows, so their texts are read from the window manager's views,
        // not from the activity.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            shown.addAll(StartSupport.texts(view));
        }
        assertTrue(shown.contains(activity.getString(R.string.com_content_empty)));

        // Surrounding spaces are trimmed, so the keyword handed back is 卷发 alone.
        search.setText(" 卷发 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(activity.isFinishing());
        assertEquals("卷发", shadowOf(activity).getResultIntent().getStringExtra("KEYWORDS"));
    }

    private static BesthairSearchActivity start() {
        StartSupport.logIn(StartSupport.server(), "Lin");
        return Robolectric.buildActivity(BesthairSearchActivity.class).setup().get();
    }
}
