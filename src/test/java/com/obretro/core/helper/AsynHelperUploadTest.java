/*
 * Checks the image upload round trip: bytes go up through AsynHelper, the JSON reply's url field
 * is appended to Cfgman's ServerAddrImgShow, and the bytes read back from that address must equal
 * the ones sent.
 */
package com.obretro.core.helper;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import com.obretro.Cfgman;
import com.obretro.StartSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsynHelperUploadTest {

    @Test
    public void anUploadedImageIsShownFromThePathTheServerAnswers() throws Exception {
        // Called only for its effect before the activity is built; the returned server is not
        // kept.
        StartSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        String answer = AsynHelper.Instance(activity).UploadimageInsAsync(activity,
                new ByteArrayInputStream(image)).readString();
        // getString throws JSONException when the reply has no url key, which fails the test.
        String url = new JSONObject(answer).getString("url");
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        try (InputStream in = new URL(Cfgman.Instance(activity).ServerAddrImgShow + url).openStream()) {
            // Copies the stream one byte at a time until read returns -1 at end of stream.
            for (int b; (b = in.read()) >= 0; ) {
                shown.write(b);
            }
        }
        assertArrayEquals(image, shown.toByteArray());
    }
}
