/*
 * Tests the picture-combining screen, started from the post writer's picture menu, with picture
 * files written to the test SD card. The combined bitmap is handed back through the static
 * TakePictureBaseActivity.ReturnImage, which is cleared after each test. The writer then receives
 * the result and opens a preview. The pick helper answers each slot's album request with a file
 * URI.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obretro.PhotosTesting;
import com.obretro.R;
import com.obretro.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CombineActivityTest {

    @Before
    public void setUp() {
        // The SD card is set up before any test writes pictures to it.
        PhotosTesting.sdCard();
        StartSupport.server();
    }

    @After
    public void tearDown() {
        // ReturnImage is static and outlives a test, so clearing it keeps a later test from seeing
        // this test's picture.
        TakePictureBaseActivity.ReturnImage = null;
    }

    /** Two album pictures combined from a post's picture menu: one above the other, then previewed. */
    @Test
    public void twoPicturesCombineIntoOneOfTheirSummedHeight() throws Exception {
        WriteGroupActivity write = Robolectric.buildActivity(WriteGroupActivity.class,
                new Intent().putExtra("usage", 1)).setup().get();
        write.findViewById(R.id.imvShowPhoto).performClick();
        // Picks the menu item by its shown text, which starts the combine screen for a result.
        PhotosTesting.menu("图片拼接");
        IntentForResult combining = shadowOf(write).getNextStartedActivityForResult();
        CombineActivity combine = Robolectric.buildActivity(CombineActivity.class, combining.intent).setup().get();
        // The second slot's panel stays hidden until a first picture is chosen.
        assertEquals(View.GONE, combine.findViewById(R.id.panel2).getVisibility());

        // The picture loads asynchronously, so the test waits for the second panel to appear
        // before filling it.
        pick(combine, R.id.imvPic1, PhotosTesting.picture("one.png", 60, 40));
        StartSupport.waitFor(() -> combine.findViewById(R.id.panel2).getVisibility() == View.VISIBLE);
        pick(combine, R.id.imvPic2, PhotosTesting.picture("two.png", 50, 30));
        StartSupport.waitFor(() -> combine.findViewById(R.id.imvDelete2).getVisibility() == View.VISIBLE);
        combine.findViewById(R.id.btnCombine).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(combine).getResultCode());
        // The width is that of the wider picture: 60 out of 60 and 50.
        assertEquals(60, TakePictureBaseActivity.ReturnImage.getWidth());
        // the 5 px gap between the pictures is part of the height
        assertEquals(40 + 5 + 30, TakePictureBaseActivity.ReturnImage.getHeight());
        // The writer gets the result with no data, because the picture travels through
        // ReturnImage; the writer then opens the preview asynchronously.
        shadowOf(write).receiveResult(combining.intent, Activity.RESULT_OK, null);
        StartSupport.waitFor(() -> shadowOf(write).peekNextStartedActivityForResult() != null);
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(write).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Combining with no picture chosen only says so. */
    @Test
    public void combiningNothingAsksForAPicture() {
        CombineActivity combine = Robolectric.buildActivity(CombineActivity.class).setup().get();
        combine.findViewById(R.id.btnCombine).performClick();
        // With no picture chosen, the button only shows a toast and the screen stays open.
        assertEquals(combine.getString(R.string.combine_not_choose), ShadowToast.getTextOfLatestToast());
        assertFalse(combine.isFinishing());
    }

    /**
     * Clicks the slot, takes the album request it started and replies with the file's URI, as if
     * the file had been picked.
     */
    private static void pick(CombineActivity combine, int slot, File picture) {
        combine.findViewById(slot).performClick();
        IntentForResult album = shadowOf(combine).getNextStartedActivityForResult();
        shadowOf(combine).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
