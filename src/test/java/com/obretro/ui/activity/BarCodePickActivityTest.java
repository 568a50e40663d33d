/*
 * Checks BarCodePickActivity: a 2D code picture made with BarCodeUtility.Create2DCode and written
 * to storage is passed in the url extra. Clicking btnPick must finish with RESULT_OK and the
 * encoded text in the decoded extra.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obretro.PhotosTesting;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.utility.BarCodeUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarCodePickActivityTest {

    /** A picture of a code, as the scanner hands it on from the album: the code's text comes back. */
    @Test
    public void theCodeInAPictureIsRead() throws Exception {
        StartSupport.server();
        // Prepared before the picture is written through PhotosTesting.
        PhotosTesting.sdCard();
        // Encodes the text as a 240 by 240 code picture named code.png.
        File picture = PhotosTesting.write(BarCodeUtility.Create2DCode("http://my.stylist-api.example/Hair/index.html#detailhair/7", 240, 240), "code.png");
        BarCodePickActivity pick = Robolectric.buildActivity(BarCodePickActivity.class,
                new Intent().putExtra("url", picture.getPath())).setup().get();
        pick.findViewById(R.id.btnPick).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The decoded text must equal the encoded string exactly.
        assertEquals("http://my.stylist-api.example/Hair/index.html#detailhair/7", shadowOf(pick).getResultIntent().getStringExtra("decoded"));
    }
}
