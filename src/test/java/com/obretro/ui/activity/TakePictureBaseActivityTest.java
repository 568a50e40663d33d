/*
 * Follows the picture flow of TakePictureBaseActivity as WriteGroupActivity and WriteBlogActivity
 * use it. A tap on the photo view shows a menu, and the album or camera result leads to
 * PreviewActivity. Its OK result leads to TempPhoto being written and an upload, with a CropImage
 * step for a blog post. Each hop is played by hand: the started intent is read from the shadow,
 * the next activity is built from it, and its result is fed back with receiveResult. setUp
 * prepares the SD card and logs Ann in.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.camera.CropImage;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Native graphics make Bitmap decoding, turning and scaling real, so the pixel sizes asserted
 * below come from actual image work.
 */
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
        // ReturnImage is static, so without this step it would carry a bitmap into later tests.
        TakePictureBaseActivity.ReturnImage = null;
    }

    /** A help post's picture: picked from the album, turned in the preview, saved and uploaded. */
    @Test
    public void aPicturePickedFromTheAlbumIsRotatedAndSaved() throws Exception {
        // The picture is 60 by 40, so one quarter turn should give 40 by 60.
        File picture = PhotosTesting.picture("album.png", 60, 40);
        WriteGroupActivity write = Robolectric.buildActivity(WriteGroupActivity.class,
                new Intent().putExtra("usage", 1)).setup().get();
        write.findViewById(R.id.imvShowPhoto).performClick();
        PhotosTesting.menu("相册选择");
        IntentForResult album = shadowOf(write).getNextStartedActivityForResult();
        // The started intent wraps the pick intent in its EXTRA_INTENT.
        Intent pick = album.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries the file's Uri as its data, the way a gallery returns the chosen
        // image.
        shadowOf(write).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The preview may start later than this call, so the test polls with peek before taking
        // the intent.
        StartSupport.waitFor(() -> shadowOf(write).peekNextStartedActivityForResult() != null);
        IntentForResult preview = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        PreviewActivity prev = Robolectric.buildActivity(PreviewActivity.class, preview.intent).setup().get();
        // btnprewright turns the picture once, and the saved size checked below shows the change
        // from 60 x 40 to 40 x 60.
        prev.findViewById(R.id.btnprewright).performClick();
        prev.findViewById(R.id.btnprewok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prev).getResultCode());
        // The preview's result intent is passed as null, and the flow goes on from the RESULT_OK
        // code alone.
        shadowOf(write).receiveResult(preview.intent, Activity.RESULT_OK, null);

        BitmapFactory.Options saved = BoboImageUtility.GetImageSizeFromFile(TakePictureBaseActivity.TempPhoto);
        assertEquals(40, saved.outWidth);
        assertEquals(60, saved.outHeight);
        StartSupport.waitFor(() -> !server.received("/ajax/ajaxUpload/ajaxUpload.ashx").isEmpty());
        assertEquals(1, server.received("/ajax/ajaxUpload/ajaxUpload.ashx").size());
    }
    /** A post's picture: taken with the camera, cropped to 4:5 at 200 x 250 and uploaded as cropped. */
    @Test
    public void aPhotoTakenIsCroppedForThePost() throws Exception {
        PhotosTesting.mediaStore();
        WriteBlogActivity write = Robolectric.buildActivity(WriteBlogActivity.class).setup().get();
        write.findViewById(R.id.imvShowPhoto).performClick();
        PhotosTesting.menu("拍照");
        IntentForResult camera = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its photo where it was asked to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = write.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(PhotosTesting.picture("shot.png", 80, 60).toPath()));
        }
        // The photo was written to EXTRA_OUTPUT, so the camera's result carries no data intent.
        shadowOf(write).receiveResult(camera.intent, Activity.RESULT_OK, null);

        StartSupport.waitFor(() -> shadowOf(write).peekNextStartedActivityForResult() != null);
        IntentForResult preview = shadowOf(write).getNextStartedActivityForResult();
        PreviewActivity prev = Robolectric.buildActivity(PreviewActivity.class, preview.intent).setup().get();
        prev.findViewById(R.id.btnprewok).performClick();
        // a device without a crop app of its own: the app's crop screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(write).receiveResult(preview.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        CropImage cropping = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // CropImage has set its result during setup, and that code and intent are handed back
        // unchanged as the crop screen's reply.
        shadowOf(write).receiveResult(crop.intent, shadowOf(cropping).getResultCode(), shadowOf(cropping).getResultIntent());

        StartSupport.waitFor(() -> !server.received("/ajax/ajaxUpload/ajaxUpload.ashx").isEmpty());
        // The bitmap on imvShowPhoto and the file in TempPhoto must both have the crop's size, not
        // the 80 x 60 of the shot.
        Bitmap shown = ((BitmapDrawable) ((ImageView) write.findViewById(R.id.imvShowPhoto)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(250, shown.getHeight());
        BitmapFactory.Options saved = BoboImageUtility.GetImageSizeFromFile(TakePictureBaseActivity.TempPhoto);
        assertEquals(200, saved.outWidth);
        assertEquals(250, saved.outHeight);
    }
}
