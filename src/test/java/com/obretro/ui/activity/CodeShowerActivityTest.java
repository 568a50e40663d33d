/*
 * Checks the code-showing screen by decoding the bitmap it sets as a background and comparing it
 * with Cfgman.CodeWebAddr followed by a user id. When the intent carries a user, the name and id
 * come from it. When the user is null, the id is the logged-in user's.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.UserInfo;
import com.obretro.utility.BarCodeUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeShowerActivityTest {

    /** My code, as the helper tab opens it with my user: it reads back to my page's address. */
    @Test
    public void myCodeDecodesBackToMyPage() {
        StartSupport.server();
        UserInfo me = new UserInfo();
        // This id belongs to no server user; the code uses the id passed in.
        me.setId("u-7");
        me.setName("Ann");
        CodeShowerActivity shower = Robolectric.buildActivity(CodeShowerActivity.class,
                new Intent().putExtra("user", me)).setup().get();
        assertEquals("Ann", ((TextView) shower.findViewById(R.id.txvName)).getText().toString());
        // The panel becomes visible only after the code is drawn, which happens after setup
        // returns, hence the wait.
        StartSupport.waitFor(() -> shower.findViewById(R.id.myCodePanel).getVisibility() == View.VISIBLE);
        BitmapDrawable code = (BitmapDrawable) shower.findViewById(R.id.fram2).getBackground();
        // Decoding the background bitmap shows that the drawn code is the address followed by the
        // id, here u-7.
        assertEquals(Cfgman.CodeWebAddr + "u-7", BarCodeUtility.Decode2DCode(code.getBitmap()));
    }

    /** Opened from the helper tab before my user has loaded: the code is still my page's. */
    @Test
    public void withoutAUserMyCodeIsStillMine() {
        String myId = StartSupport.logIn(StartSupport.server(), "Ann").get("id").getAsString();
        CodeShowerActivity shower = Robolectric.buildActivity(CodeShowerActivity.class,
                new Intent().putExtra("user", (UserInfo) null)).setup().get();
        StartSupport.waitFor(() -> shower.findViewById(R.id.myCodePanel).getVisibility() == View.VISIBLE);
        BitmapDrawable code = (BitmapDrawable) shower.findViewById(R.id.fram2).getBackground();
        // The id falls back to the session's user from the login above.
        assertEquals(Cfgman.CodeWebAddr + myId, BarCodeUtility.Decode2DCode(code.getBitmap()));
    }
}
