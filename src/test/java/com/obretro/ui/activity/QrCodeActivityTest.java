/*
 * Covers the two ways QrCodeActivity is opened. Started from the profile editor's code view, it
 * draws a QR bitmap of the user's detail-page address, which BarCodeUtility decodes back for
 * comparison. Started with createIntent and UserMainFragment's class name as the source, it
 * instead loads a temporary-code page from the test server into its WebView. That code is read
 * from the server's tempqrcodes table. Native graphics mode is set so the drawn bitmap holds real
 * pixels that can be decoded.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obretro.ProfileTesting;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.UserInfo;
import com.obretro.server.StandInServer;
import com.obretro.ui.fragment.UserMainFragment;
import com.obretro.utility.BarCodeUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeActivityTest {

    /**
     * Shared by the second test, both to log in and to read the temporary code the server issued.
     */
    private final StandInServer server = StartSupport.server();

    /** From the profile editor: my page's address as a code, which reads back to it. */
    @Test
    public void myCodeFromTheEditorDecodesToMyPage() {
        JsonObject me = ProfileTesting.user("Ann", 2);
        ProfileTesting.logIn(me);
        UserInfoEditActivity editor = Robolectric.buildActivity(UserInfoEditActivity.class,
                new Intent().putExtra("info", new Gson().fromJson(me, UserInfo.class))).setup().get();
        editor.findViewById(R.id.mMyhelpInfoCode).performClick();
        // The editor's next started intent is used as is, so its extras reach the code screen
        // unchanged.
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        assertEquals("Ann", ((TextView) qr.findViewById(R.id.mQrCodeHeaderName)).getText().toString());
        assertEquals(qr.getString(R.string.codescan_scan_h5_title), ((TextView) qr.findViewById(R.id.mQrCodeTitle)).getText().toString());

        ImageView image = qr.findViewById(R.id.mQrCodeImage);
        // The image is set asynchronously; polling until a drawable exists avoids reading null.
        StartSupport.waitFor(() -> image.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The decoded text must be the fixed detail-page address ending in the user's id; a user
        // with id 42 would end in "#detail/42".
        assertEquals("http://my.app.example/app/index.html#detail/" + me.get("id").getAsString(), BarCodeUtility.Decode2DCode(code));
    }

    /** From the "me" tab: a temporary code of the stand-in's, whose page is loaded. */
    @Test
    public void theTemporaryCodeIsTheStandInsPage() {
        JsonObject me = StartSupport.logIn(server, "Bo");
        // The third argument, UserMainFragment's class name, selects the temporary-code page
        // rather than the drawn image.
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, QrCodeActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), new Gson().fromJson(me, UserInfo.class),
                UserMainFragment.class.getName())).setup().get();
        WebView web = qr.findViewById(R.id.mQrCodeWeb);
        StartSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The code is looked up by user id only after the page has loaded, by which time the
        // server has created it.
        JsonObject code = server.store().find("tempqrcodes", "uid", me.get("id").getAsString());
        // The expected URL is the server address, then the tempqrcode path, then the issued code
        // as the query value.
        assertEquals(server.address() + "redbobo/tempqrcode?code=" + code.get("code").getAsString(), shadowOf(web).getLastLoadedUrl());
        assertEquals(qr.getString(R.string.photos_my_code), ((TextView) qr.findViewById(R.id.mQrCodeTitle)).getText().toString());
    }
}
