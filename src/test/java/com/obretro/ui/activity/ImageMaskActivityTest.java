/*
 * Checks the mask flow end to end with native graphics, so that pixel reads reflect what was
 * actually drawn. A 320 by 320 picture is handed to PreviewActivity through the static
 * TakePictureBaseActivity.ReturnImage. The mask button's intent is followed into
 * ImageMaskActivity, one horizontal stroke is painted, and the returned bitmap is checked to have
 * changed under the stroke but not away from it. Finally, the result is fed back to the preview,
 * which is confirmed.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obretro.PhotosTesting;
import com.obretro.R;
import com.obretro.StartSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMaskActivityTest {

    @After
    public void tearDown() {
        // ReturnImage is static and outlives the test, so it is cleared here to keep one test's
        // bitmap out of the next.
        TakePictureBaseActivity.ReturnImage = null;
    }

    /** A stroke painted from the preview's mask button turns the squares under it to mosaic grey, and only there. */
    @Test
    public void aMaskPaintedOverThePicture() throws Exception {
        StartSupport.server();
        PhotosTesting.sdCard();
        TakePictureBaseActivity.ReturnImage = BitmapFactory.decodeFile(PhotosTesting.picture("face.png", 320, 320).getPath());
        PreviewActivity prev = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("showMask", true)).setup().get();
        prev.findViewById(R.id.btnprewleft).performClick();
        // The preview starts the mask screen for a result. Its intent is reused to build
        // ImageMaskActivity with the same extras.
        IntentForResult masking = shadowOf(prev).getNextStartedActivityForResult();
        ImageMaskActivity mask = Robolectric.buildActivity(ImageMaskActivity.class, masking.intent).setup().get();
        // Strokes are sent only once the bitmap is loaded and the touch view has been laid out as
        // tall as it.
        StartSupport.waitFor(() -> mask.prevBitmap != null && mask.touchView.getHeight() == mask.prevBitmap.getHeight());

        // Down at (40,100), moves at x = 60, 80, … 200 on y = 100, and up at (200,100).
        stroke(mask.touchView, 40, 100, 200, 100);
        mask.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mask).getResultCode());
        Bitmap masked = TakePictureBaseActivity.ReturnImage;
        assertEquals(320, masked.getWidth());
        // (120,100) lies on the stroke, so it must be neither pure black nor pure white. (120,250)
        // is 150 px below the stroke and must still be one of the two.
        int painted = masked.getPixel(120, 100);
        assertNotEquals(Color.BLACK, painted);
        assertNotEquals(Color.WHITE, painted);
        assertTrue(masked.getPixel(120, 250) == Color.BLACK || masked.getPixel(120, 250) == Color.WHITE);

        // Hands the mask screen's OK back to the preview before its own OK button is pressed.
        shadowOf(prev).receiveResult(masking.intent, Activity.RESULT_OK, null);
        prev.findViewById(R.id.btnprewok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prev).getResultCode());
    }

    /**
     * Every event reuses the same time t as both down time and event time. Moves step 20 px from
     * x0 + 20 up to x1 inclusive, all at y1.
     */
    private static void stroke(View view, float x0, float y, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (float x = x0 + 20; x <= x1; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y1, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
