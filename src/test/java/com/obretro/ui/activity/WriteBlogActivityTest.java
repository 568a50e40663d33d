/*
 * Tests WriteBlogActivity. The cases are a post with a photo that then shows in MainActivity's
 * feed and in BlogDetailActivity, sharing with the cbTencent box ticked, marking a post original
 * and naming a product from HairProductActivity, and the cursor and length when the original tag
 * is added to a full text. writeWithPhoto() opens the screen, types the text, hands back a photo
 * through onActivityResult and waits until the upload reaches the server. Each test reads the
 * upload record from an index taken before its own upload.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.server.StandInServer;
import com.umeng.socialize.ShareRecord;

import com.lidroid.xutils.DbUtils;
import com.obretro.core.data.HotHairAndMasterKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteBlogActivityTest {

    private final StandInServer server = StartSupport.server();

    @Test
    public void aPostWithItsPhotoAppearsInTheFeedAndInItsDetail() {
        StartSupport.logIn(server, "Ann");
        // uploads of earlier tests stay in the server's record
        int uploads = server.received("/ajax/ajaxUpload/ajaxUpload.ashx").size();
        WriteBlogActivity write = writeWithPhoto("A fresh bob today");
        write.findViewById(R.id.btnFinish).performClick();
        StartSupport.waitFor(write::isFinishing);
        assertTrue(write.isFinishing());
        JsonObject post = server.store().table("posts").get(0);
        assertEquals("A fresh bob today", post.get("content").getAsString());
        // The post's image must equal the filedata value of this test's upload, found at the index
        // counted before it.
        assertEquals(server.received("/ajax/ajaxUpload/ajaxUpload.ashx").get(uploads).file("filedata"), post.get("image").getAsString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.blog_list_view)).getRefreshableView();
        // The feed loads in the background, and the author's name appearing marks the post as
        // shown.
        StartSupport.waitFor(() -> StartSupport.texts(feed).contains("Ann"));
        // findViewById on the activity returns the first PanelItem in the view hierarchy, which is
        // the feed's first row.
        View item = main.findViewById(R.id.PanelItem);
        item.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("A fresh bob today", ((SelectFavHairInfo) detail.getSerializableExtra("blogData")).getContent());
        // The detail screen is built from the tap's own intent, so it opens with exactly the
        // extras the feed sent.
        BlogDetailActivity shown = Robolectric.buildActivity(BlogDetailActivity.class, detail).setup().get();
        assertEquals("A fresh bob today", ((TextView) shown.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aPostSharedToTencentAloneCarriesItsTextAndPhoto() {
        StartSupport.logIn(server, "Ann");
        int uploads = server.received("/ajax/ajaxUpload/ajaxUpload.ashx").size();
        WriteBlogActivity write = writeWithPhoto("Curls for autumn");
        // the box as it stands for a user who holds a Tencent token (no one can sign in here)
        ((android.widget.CheckBox) write.findViewById(R.id.cbTencent)).setChecked(true);
        write.findViewById(R.id.btnFinish).performClick();
        StartSupport.waitFor(write::isFinishing);
        // The last entry in ShareRecord.SHARED is this post's share, and assertTrue prints it as
        // the message if a check fails.
        String shared = ShareRecord.SHARED.get(ShareRecord.SHARED.size() - 1);
        assertTrue(shared, shared.startsWith("TENCENT ") && shared.contains("text=Curls for autumn")
                && shared.contains(server.received("/ajax/ajaxUpload/ajaxUpload.ashx").get(uploads).file("filedata")));
    }

    /** A post being written: the text typed and a photo taken, once the photo is uploaded. */
    private WriteBlogActivity writeWithPhoto(String text) {
        // Counting before the upload lets the wait below tell the new request from older ones.
        int uploads = server.received("/ajax/ajaxUpload/ajaxUpload.ashx").size();
        WriteBlogActivity write = Robolectric.buildActivity(WriteBlogActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.edtPubContent)).setText(text);
        // the picture as the crop step hands it back
        Bitmap photo = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
        TakePictureBaseActivity.ReturnImage = photo;
        // onActivityResult is called directly with the request code and a data extra that holds
        // the bitmap, which skips the camera and crop screens.
        write.onActivityResult(3038, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload counts as done only when PanelPrg is back to GONE and a new upload request
        // has arrived.
        StartSupport.waitFor(() -> write.findViewById(R.id.PanelPrg).getVisibility() == View.GONE
                && server.received("/ajax/ajaxUpload/ajaxUpload.ashx").size() > uploads);
        return write;
    }

    @Test
    public void anOriginalWorkNamesTheProductPicked() throws Exception {
        StartSupport.logIn(server, "Ann");
        // the product kinds as the splash keeps them
        HotHairAndMasterKind wax = new HotHairAndMasterKind();
        wax.id = 1;
        wax.PHKIND = 22;
        wax.PHNAME = "发蜡";
        wax.PHTYPE = 3;
        DbUtils.create(org.robolectric.RuntimeEnvironment.getApplication()).save(wax);
        WriteBlogActivity write = Robolectric.buildActivity(WriteBlogActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.edtPubContent)).setText("Wet look");
        // Ticking cbOriginal puts the tag in front of the text and opens a dialog.
        write.findViewById(R.id.cbOriginal).performClick();
        assertEquals("#原创作品#Wet look", ((EditText) write.findViewById(R.id.edtPubContent)).getText().toString());
        // The view tagged 0 in the dialog's buttonGroup is what leads to the product picker.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttonGroup).findViewWithTag(0).performClick();
        Intent pick = shadowOf(write).getNextStartedActivity();
        HairProductActivity products = Robolectric.buildActivity(HairProductActivity.class, pick).setup().get();
        ListView list = products.findViewById(R.id.lvHairProduct);
        // Item 0 is the first listed product, the wax row saved above.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The picker's result intent is fed back, and from it the screen appends the product tag
        // and records the kind.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(products).getResultIntent());
        assertEquals("#原创作品#Wet look#使用发蜡产品#", ((EditText) write.findViewById(R.id.edtPubContent)).getText().toString());
        assertEquals(22, write.mProductRecKind);
    }

    @Test
    public void markingAFullTextOriginalKeepsTheCursorAtItsEnd() {
        StartSupport.logIn(server, "Ann");
        WriteBlogActivity write = Robolectric.buildActivity(WriteBlogActivity.class).setup().get();
        EditText content = write.findViewById(R.id.edtPubContent);
        // The text is 138 characters, with the cursor placed at its end.
        content.setText("a".repeat(138));
        content.setSelection(138);
        write.findViewById(R.id.cbOriginal).performClick();
        // the tag goes in front and the filter cuts the text back to 140
        assertEquals("#原创作品#" + "a".repeat(134), content.getText().toString());
        // The 6 tag characters plus 138 make 144, so the last 4 are cut, and the cursor sits at
        // 140, the new end.
        assertEquals(140, content.getSelectionStart());
    }
}
