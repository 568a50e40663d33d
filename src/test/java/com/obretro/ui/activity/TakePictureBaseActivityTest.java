package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.obretro.PhotosTesting;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.utility.BoboImageUtility;
import com.obretro.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePictureBaseActivityTest {

    private final StandInServer server = StartSupport.server();

    @Before
    public void setUp() {
        PhotosTesting.sdCard();
        StartSupport.logIn(server, "Ann");
    }

    @After
    public void tearDown() {
        TakePictureBaseActivity.ReturnImage = null;
    }

    /** A help post's picture: picked from the album, turned in the preview, saved and uploaded. */
    @Test
    public void aPicturePickedFromTheAlbumIsRotatedAndSaved() throws Exception {
        File picture = PhotosTesting.picture("album.png", 60, 40);
        WriteGroupActivity write = Robolectric.buildActivity(WriteGroupActivity.class,
                new Intent().putExtra("usage", 1)).setup().get();
        write.findViewById(R.id.imvShowPhoto).performClick();
        PhotosTesting.menu("相册选择");
        IntentForResult album = shadowOf(write).getNextStartedActivityForResult();
        Intent pick = album.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(write).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        StartSupport.waitFor(() -> shadowOf(write).peekNextStartedActivityForResult() != null);
        IntentForResult preview = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        PreviewActivity prev = Robolectric.buildActivity(PreviewActivity.class, preview.intent).setup().get();
        prev.findViewById(R.id.btnprewright).performClick();
        prev.findViewById(R.id.btnprewok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prev).getResultCode());
        shadowOf(write).receiveResult(preview.intent, Activity.RESULT_OK, null);

        BitmapFactory.Options saved = BoboImageUtility.GetImageSizeFromFile(TakePictureBaseActivity.TempPhoto);
        assertEquals(40, saved.outWidth);
        assertEquals(60, saved.outHeight);
        StartSupport.waitFor(() -> !server.received("/ajax/ajaxUpload/ajaxUpload.ashx").isEmpty());
        assertEquals(1, server.received("/ajax/ajaxUpload/ajaxUpload.ashx").size());
    }
}
