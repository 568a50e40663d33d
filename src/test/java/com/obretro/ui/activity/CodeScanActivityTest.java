/*
 * Checks both ways the scanner reads a code and what follows. An album picture goes through an
 * ACTION_PICK request and then BarCodePickActivity, whose decoded text opens the web screen.
 * Camera preview frames are passed to the scanner until one of them decodes. Robolectric's shadow
 * activity replays each started request with a chosen reply. A decoded web address is passed on as
 * the URL extra of BoboWebActivity.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.utility.BarCodeUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CodeScanActivityTest {

    @Test
    public void aCodeReadFromAnAlbumPictureOpensItsPage() {
        StartSupport.server();
        CodeScanActivity scan = Robolectric.buildActivity(CodeScanActivity.class).setup().get();
        scan.findViewById(R.id.btnScanAlbum).performClick();
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album reply is a file URI, and the scanner passes its path, without the scheme, on
        // to the pick screen.
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/code.jpg")));

        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BarCodePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("/sdcard/code.jpg", pick.intent.getStringExtra("url"));
        // The pick screen replies with the decoded text in the decoded extra.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("decoded", "http://my.stylist-api.example/Hair/index.html#detailhair/7"));

        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(BoboWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://my.stylist-api.example/Hair/index.html#detailhair/7", page.getStringExtra("URL"));
        // After opening the page the scanner finishes itself.
        assertTrue(scan.isFinishing());
    }
    /** The camera's preview frames are read until one shows a code: a web address opens its page. */
    @Test
    public void aCodeInTheCameraFramesOpensItsPage() {
        StartSupport.server();
        CodeScanActivity scan = Robolectric.buildActivity(CodeScanActivity.class).setup().get();
        SurfaceView preview = scan.findViewById(R.id.svScanPreview);
        // Robolectric's fake surface does not create itself, so each registered callback is told
        // that the surface exists; that is what leaves a camera in the activity's camera field,
        // read next.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized as a preview frame: width times height luminance bytes, then half as many again
        // for colour. For example, 640 by 480 gives 307200 + 153600 = 460800 bytes.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // Every byte 0xFF gives a plain white frame with no code in it.
        java.util.Arrays.fill(blank, (byte) 0xFF);
        shadowOf(camera).invokePreviewCallback(blank);
        // A frame without a code starts nothing.
        assertEquals(null, shadowOf(scan).getNextStartedActivity());

        // a frame's luminance, one byte a pixel, then its colour
        Bitmap code = BarCodeUtility.Create2DCode("http://my.stylist-api.example/Hair/index.html#detailhair/9", size.width, size.height);
        byte[] frame = blank.clone();
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Black code pixels become luminance 0 and all others 255, while the colour bytes
                // keep the blank frame's values. For example, at width 640 the pixel at x=2, y=1
                // goes to index 642.
                frame[y * size.width + x] = (byte) (code.getPixel(x, y) == Color.BLACK ? 0 : 0xFF);
            }
        }
        // This frame decodes inside the callback, so the page has been started by the next line.
        shadowOf(camera).invokePreviewCallback(frame);
        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(BoboWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://my.stylist-api.example/Hair/index.html#detailhair/9", page.getStringExtra("URL"));
    }
}
