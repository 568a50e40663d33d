package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obretro.R;
import com.obretro.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CodeScanActivityTest {

    @Test
    public void aCodeReadFromAnAlbumPictureOpensItsPage() {
        StartSupport.server();
        CodeScanActivity scan = Robolectric.buildActivity(CodeScanActivity.class).setup().get();
        scan.findViewById(R.id.btnScanAlbum).performClick();
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/code.jpg")));

        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BarCodePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("/sdcard/code.jpg", pick.intent.getStringExtra("url"));
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("decoded", "http://my.stylist-api.example/Hair/index.html#detailhair/7"));

        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(BoboWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://my.stylist-api.example/Hair/index.html#detailhair/7", page.getStringExtra("URL"));
        assertTrue(scan.isFinishing());
    }
}
