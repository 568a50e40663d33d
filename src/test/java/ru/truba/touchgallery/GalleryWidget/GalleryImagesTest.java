/*
 * Checks that a gallery pager of local images builds each page from its file. It writes two PNGs
 * of different widths and sums the drawable widths of the pages.
 */
package ru.truba.touchgallery.GalleryWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryImagesTest {

    /**
     * Writes a blank PNG of the given width and a height of 20 px, and returns its path. Its width
     * tells which file a page was built from.
     */
    private static String png(File dir, String name, int width) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void localImagesArePagedFromTheirFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<GalleryImages> images = new ArrayList<>();
        images.add(new GalleryImages(null, 0, png(activity.getCacheDir(), "a.png", 30), null, 0, 0));
        images.add(new GalleryImages(null, 0, png(activity.getCacheDir(), "b.png", 40), null, 0, 0));
        GalleryViewPager pager = new GalleryViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new FilePagerAdapter(activity, images));
        // With two pages and ViewPager's default offscreen limit of one, both pages exist while
        // the second is current.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The widths are summed because ViewPager's child order need not match page order. 30 + 40
        // means both files were used.
        int widths = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            widths += ((ImageView) pager.getChildAt(i)).getDrawable().getIntrinsicWidth();
        }
        assertEquals(30 + 40, widths);
    }
}
