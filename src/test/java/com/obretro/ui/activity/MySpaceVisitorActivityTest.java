/*
 * Checks the two lists MySpaceVisitorActivity shows, chosen by the pageUsage extra: 0 lists
 * visitors to my page and 1 lists people who kept one of my works. The first test creates a
 * visitor by actually opening Ann's page while logged in as Vic. The second adds post and keep
 * rows straight to the server store. Each test then logs in as the owner, checks the title, and
 * polls the window until the other user's name appears.
 */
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
        // Waiting until the page shows Ann makes sure the page load has finished before the login
        // switches to Ann, so the visit is already recorded.
        until(() -> text(page, R.id.txvName).equals("Ann"));

        logIn(me);
        MySpaceVisitorActivity visitors = start(MySpaceVisitorActivity.class, new Intent().putExtra("pageUsage", 0));
        assertEquals("最近访客", text(visitors, R.id.txvTitle));
        until(() -> has(visitors.getWindow().getDecorView(), "Vic"));
    }

    /** Whoever kept one of my works is listed on the second page. */
    @Test
    public void aKeeperOfMyWorksIsListed() throws Exception {
        JsonObject me = user("Ann", 2);
        JsonObject post = new JsonObject();
        post.addProperty("id", 900001);
        post.addProperty("uid", me.get("id").getAsString());
        // The post belongs to Ann through uid, and the keep row below points at it through bgid
        // 900001, so Kay counts as keeping Ann's work.
        server.store().table("posts").add(post);
        JsonObject keep = new JsonObject();
        keep.addProperty("bgid", 900001);
        keep.addProperty("uid", user("Kay", 0).get("id").getAsString());
        server.store().table("keeps").add(keep);

        logIn(me);
        MySpaceVisitorActivity keepers = start(MySpaceVisitorActivity.class, new Intent().putExtra("pageUsage", 1));
        assertEquals("收藏我作品的人", text(keepers, R.id.txvTitle));
        until(() -> has(keepers.getWindow().getDecorView(), "Kay"));
    }
}
