/*
 * Drives the gallery screen under Robolectric with native graphics, against the test server. Three
 * picture addresses on that server go into the intent along with a starting index. The page
 * counter is checked while paging, and then the save button is pressed. A save is checked in two
 * places, a keep row on the server and a row in the test media store, so the test waits for both
 * before asserting.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.ContentValues;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.PhotosTesting;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.obretro.utility.BoboImageUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryImages;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoboGalleryActivityTest {

    /**
     * JUnit builds a new instance for each test method, so this field is created once per test.
     */
    private final StandInServer server = StartSupport.server();

    /** A post's three pictures: opened at the second, swiped to the third, which is kept and saved to the album. */
    @Test
    public void thePicturesArePagedAndOneIsSaved() {
        // External storage and the media store are prepared before the activity starts, because
        // the save writes a picture there and the test reads the store's rows.
        PhotosTesting.sdCard();
        PhotosTesting.mediaStore();
        StartSupport.logIn(server, "Ann");
        JsonObject post = new JsonObject();
        post.addProperty("id", 41);
        server.store().table("posts").add(post);
        // Each of the three pictures carries the post id 41 as its first argument, the same id
        // stored above and later expected as the keep's bgid.
        ArrayList<GalleryImages> pictures = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String url = server.address() + "seed/start_fashion" + i + ".png";
            pictures.add(new GalleryImages("41", 0, url, url, 0, 0));
        }
        // CurImage is zero-based: index 1 opens the second of three pictures, which the counter
        // shows as 2/3.
        BoboGalleryActivity gallery = Robolectric.buildActivity(BoboGalleryActivity.class,
                new Intent().putExtra("imglist", pictures).putExtra("CurImage", 1)).setup().get();
        TextView number = gallery.findViewById(R.id.ImageInfo);
        assertEquals("2/3", number.getText().toString());
        ((GalleryViewPager) gallery.findViewById(R.id.viewer)).setCurrentItem(2);
        assertEquals("3/3", number.getText().toString());

        gallery.findViewById(R.id.btnSave).performClick();
        // The save completes asynchronously, so the test polls until both the server's keeps table
        // and the media store hold a row.
        StartSupport.waitFor(() -> !server.store().table("keeps").isEmpty() && !PhotosTesting.MediaStoreDevice.ROWS.isEmpty());
        assertEquals(41, server.store().table("keeps").get(0).get("bgid").getAsInt());
        ContentValues saved = PhotosTesting.MediaStoreDevice.ROWS.get(0);
        assertEquals("image/jpeg", saved.getAsString("mime_type"));
        assertTrue(BoboImageUtility.CheckImageCopyright(saved.getAsString("_data")));
    }
}
