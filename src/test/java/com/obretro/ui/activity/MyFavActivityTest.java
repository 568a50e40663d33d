/*
 * Creates two image files and a text file in the system image directory with external storage
 * mounted, starts the favourites screen, clicks into its first list row, and reads the intent that
 * click launches. The assertions tie the click to BoboGalleryActivity, an image index of 1 and an
 * image list of two entries.
 */
package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obretro.R;
import com.obretro.utility.BoboUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyFavActivityTest {

    /** The pictures kept on the phone fill the grid; a tap opens them in the gallery there. */
    @Test
    public void myKeptPicturesOpenInTheGallery() throws Exception {
        // Storage is marked mounted before any file is made, and all three files exist before the
        // screen starts, so its first load already finds them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String name : new String[]{"a.jpg", "b.png", "notes.txt"}) {
            new File(BoboUtility.GetSystemImageDir(), name).createNewFile();
        }
        MyFavActivity fav = start(MyFavActivity.class, new Intent());
        // Runs pending main-looper work so the list is filled before its first row is read.
        ShadowLooper.idleMainLooper();
        ViewGroup row = (ViewGroup) ((ListView) fav.findViewById(R.id.MyFavList)).getChildAt(0);
        // The second child of the first row is clicked; the expected CurImage of 1 means this
        // child opens the second picture in the list.
        row.getChildAt(1).performClick();

        Intent gallery = shadowOf(fav).getNextStartedActivity();
        assertEquals(BoboGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("CurImage", -1));
        // Three files were created but the list holds two, so notes.txt is not handed to the
        // gallery.
        assertEquals(2, ((ArrayList<?>) gallery.getSerializableExtra("imglist")).size());
    }
}
