/*
 * Uses the static helpers of ProfileTesting to check the follow lists. follow() puts a row
 * straight into the server's follows table, with no request. Each test creates users, links them,
 * logs one in and opens a list, then waits until the expected names appear somewhere in the
 * window's views.
 */
package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.obretro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowAndFansActivityTest {

    /**
     * uid holds the follower and ouid the one followed.
     */
    private static void follow(JsonObject who, JsonObject whom) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", who.get("id").getAsString());
        f.addProperty("ouid", whom.get("id").getAsString());
        server.store().table("follows").add(f);
    }

    /** The first tab lists my fans, the second whom I follow; a row opens that user's page. */
    @Test
    public void theFansAndTheFollowedAreListed() throws Exception {
        JsonObject me = user("Ann", 2);
        JsonObject fan = user("Fay", 0);
        JsonObject star = user("Sol", 2);
        follow(fan, me);
        follow(me, star);
        logIn(me);
        FollowAndFansActivity lists = start(FollowAndFansActivity.class, FollowAndFansActivity.createIntent(RuntimeEnvironment.getApplication()));
        View root = lists.getWindow().getDecorView();
        // The fan appears on the first page; the second page is reached by setting the pager's
        // item, not by clicking a tab.
        until(() -> has(root, "Fay"));
        ((ViewPager) lists.findViewById(R.id.mViewPager)).setCurrentItem(1);
        until(() -> has(root, "Sol"));
    }

    /** The older list of whom I follow. */
    @Test
    public void theOlderListShowsWhomIFollow() throws Exception {
        JsonObject me = user("Ann", 2);
        follow(me, user("Kit", 2));
        logIn(me);
        // usage 0 opens the list of whom the user follows, with the title "关注".
        FriendsActivity friends = start(FriendsActivity.class, new Intent().putExtra("usage", 0));
        assertEquals("关注", text(friends, R.id.txvTitle));
        until(() -> has(friends.getWindow().getDecorView(), "Kit"));
    }
}
