package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.obretro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySpaceVisitorActivityTest {

    /** Whoever opened my page is listed among my visitors. */
    @Test
    public void aVisitorOfMyPageIsListed() throws Exception {
        JsonObject me = user("Ann", 2);
        logIn(user("Vic", 0));
        UserInfoActivity page = start(UserInfoActivity.class, new Intent().putExtra("uid", me.get("id").getAsString()));
        until(() -> text(page, R.id.txvName).equals("Ann"));

        logIn(me);
        MySpaceVisitorActivity visitors = start(MySpaceVisitorActivity.class, new Intent().putExtra("pageUsage", 0));
        assertEquals("最近访客", text(visitors, R.id.txvTitle));
        until(() -> has(visitors.getWindow().getDecorView(), "Vic"));
    }
}
