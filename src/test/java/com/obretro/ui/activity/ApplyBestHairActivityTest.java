/*
 * Walks ApplyBestHairActivity through applying with one of the user's own post pictures.
 * loggedInWithAPost puts a post with an uploaded PNG in the server's posts table, and
 * pickMyPostsPicture chooses it in ApplyBestImageActivity and hands the result back. The activity
 * then fetches the picture and starts CropImage for a result. The first test fills the spinners,
 * submits and reads the stored besthair row; the second cancels the crop and checks that the crop
 * button starts it again. Every result between screens is passed by hand with receiveResult.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.camera.CropImage;
import com.google.gson.JsonObject;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.obretro.ui.widget.spinner.NiceSpinner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyBestHairActivityTest {

    /**
     * Obtained per test instance, so each test reads its own store.
     */
    private final StandInServer server = StartSupport.server();

    @Test
    public void oneOfMyImagesIsPickedCroppedUploadedAndTheApplicationStored() throws Exception {
        JsonObject post = loggedInWithAPost();

        ApplyBestHairActivity apply = Robolectric.buildActivity(ApplyBestHairActivity.class).setup().get();
        NiceSpinner type = apply.findViewById(R.id.mApplyBestHairType);
        // Waits for the type spinner to show its initial prompt before the first click.
        StartSupport.waitFor(() -> "请选择".equals(type.getText().toString()));
        // nothing picked yet: refused, nothing sent
        apply.findViewById(R.id.mSubmitApplyLayout).performClick();
        // The refusal is only a toast; the activity stays open.
        assertEquals(apply.getString(R.string.apply_best_hair_select_image), ShadowToast.getTextOfLatestToast());

        pickMyPostsPicture(apply);

        // the picture is fetched and sent to the crop
        StartSupport.waitFor(() -> shadowOf(apply).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(apply).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // The cropper's own result code and intent are returned, as a real finish would.
        shadowOf(apply).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // A finished crop reveals the re-crop layout.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.mApplyBestReCropLayout).getVisibility());

        // Index 1 is each list's second entry; for the hair type it is stored as 2, as checked
        // below.
        for (int id : new int[] {R.id.mApplyBestHairType, R.id.mApplyBestSkin, R.id.mApplyBestFace, R.id.mApplyBestLength}) {
            ((NiceSpinner) apply.findViewById(id)).setSelectedIndex(1);
        }
        apply.findViewById(R.id.mApplyBestMenRadioButton).performClick();
        apply.findViewById(R.id.mSubmitApplyLayout).performClick();
        // Submission runs in the background; the activity finishing marks it done.
        StartSupport.waitFor(apply::isFinishing);
        assertTrue(apply.isFinishing());

        // The besthair table must hold the new application at index 0.
        JsonObject stored = server.store().table("besthair").get(0);
        // origin links the application to the post and url repeats the post's image, while image
        // names a newly uploaded file that the store must hold.
        assertEquals(post.get("id").getAsString(), stored.get("origin").getAsString());
        assertEquals(post.get("image").getAsString(), stored.get("url").getAsString());
        assertTrue(server.store().file(stored.get("image").getAsString()) != null);
        // the second entry of each list chosen, age and career left at "no choice", a man's hair
        assertEquals("2", stored.get("hair").getAsString());
        assertEquals("0", stored.get("age").getAsString());
        assertEquals("0", stored.get("career").getAsString());
        assertEquals("0", stored.get("sex").getAsString());
    }

    @Test
    public void theCropButtonCropsAgainAfterACancelledCrop() throws Exception {
        loggedInWithAPost();

        ApplyBestHairActivity apply = Robolectric.buildActivity(ApplyBestHairActivity.class).setup().get();
        pickMyPostsPicture(apply);
        StartSupport.waitFor(() -> shadowOf(apply).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(apply).getNextStartedActivityForResult();
        // A cancelled crop with no data leaves no cropped picture.
        shadowOf(apply).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        // The crop button must work from the already fetched picture, without picking again.
        apply.findViewById(R.id.mApplyBestCropPicture).performClick();
        StartSupport.waitFor(() -> shadowOf(apply).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult again = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), again.intent.getComponent().getClassName());
    }

    /** Logs Lin in and stores one post of hers with a picture. */
    private JsonObject loggedInWithAPost() throws Exception {
        JsonObject me = StartSupport.logIn(server, "Lin");
        JsonObject post = new JsonObject();
        // Takes the next id from the store for the post.
        post.addProperty("id", server.store().nextId());
        post.addProperty("uid", me.get("id").getAsString());
        post.addProperty("content", "我的发型");
        // putFile's return value is kept as the post's image name.
        post.addProperty("image", server.store().putFile(png(), ".png"));
        // date and time hold the same value.
        post.addProperty("date", "2026-12-01 10:00");
        post.addProperty("time", "2026-12-01 10:00");
        server.store().table("posts").add(post);
        return post;
    }

    /** The picture button, then the first picture of my posts picked and handed back. */
    private static void pickMyPostsPicture(ApplyBestHairActivity apply) {
        apply.findViewById(R.id.mApplyBestBlogPicture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        ApplyBestImageActivity images = Robolectric.buildActivity(ApplyBestImageActivity.class, pick.intent).setup().get();
        // The image grid fills in the background; waits until an image view exists.
        StartSupport.waitFor(() -> images.findViewById(R.id.image) != null);
        // Clicks the first view with id image, the only post's picture.
        images.findViewById(R.id.image).performClick();
        images.findViewById(R.id.mApplyCommit).performClick();
        assertTrue(images.isFinishing());
        // The picker's own result intent is passed back to the apply screen.
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(images).getResultIntent());
    }

    /**
     * A blank 160 by 200 RGB image encoded as PNG with ImageIO.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
