/*
 * Robolectric tests of the hot-hair grid, run against the server that StartSupport creates. Each
 * test seeds users and posts into the server's store through post(). It then starts
 * HothairActivity with intent extras, waits until the grid shows the expected number of visible
 * name labels, and checks their order and the requests the server received. names() reads the
 * labels in view-tree order, so the asserted lists follow the on-screen order of the cells.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HothairActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh server and store.
     */
    private final StandInServer server = StartSupport.server();

    @Test
    public void hotHairShowsTheMostKeptPostsAndTheCityTabThoseOfTheUsersCity() {
        StartSupport.logIn(server, "Lin");
        // Post arguments are name, city id, keep count and days ago. Here the post is from city 1,
        // kept 5 times, written today.
        post("阿美", 1, 5, 0);
        post("小雅", 2, 9, 0);
        post("小林", 1, 1, 0);
        HothairActivity activity = start(0, 0);
        StartSupport.waitFor(() -> names(activity).size() == 3);
        // The grid is ordered by keep count, highest first: 9 (小雅), then 5 (阿美), then 1 (小林).
        assertEquals(Arrays.asList("小雅", "阿美", "小林"), names(activity));
        // findViewById returns the first imvHotImage in the tree, which is the top-ranked cell, so
        // the detail screen must receive 小雅's post under "blogData".
        activity.findViewById(R.id.imvHotImage).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("小雅", ((SelectFavHairInfo) detail.getSerializableExtra("blogData")).getName());

        // The city tab keeps only the two city-1 posts, still ordered by keep count. The first
        // request to gethothairdid must have carried did "1".
        activity.findViewById(R.id.btncity).performClick();
        StartSupport.waitFor(() -> names(activity).size() == 2);
        assertEquals(Arrays.asList("阿美", "小林"), names(activity));
        assertEquals("1", server.received("/api/weibo/gethothairdid").get(0).param("did"));
    }

    @Test
    public void theBestSelectListRanksTheMostKeptOfTheChosenPeriod() {
        StartSupport.logIn(server, "Lin");
        post("阿美", 1, 5, 0);
        // Days ago are 0, 20 and 3, so only 小雅's post falls outside a one-week window.
        post("小雅", 2, 9, 20);
        post("小林", 1, 1, 3);
        // A kind of -1 with usage 1 opens the best-select list, whose labels show ranks.
        HothairActivity activity = start(-1, 1);
        StartSupport.waitFor(() -> names(activity).size() == 3);
        // a rank instead of a name
        assertEquals(Arrays.asList("1", "2", "3"), names(activity));

        // Switching to the week period drops 小雅's 20-day-old post, leaving two cells, and the
        // latest top99 request must have type "1".
        activity.findViewById(R.id.btnWeek).performClick();
        StartSupport.waitFor(() -> names(activity).size() == 2);
        assertEquals("1", last("/api/weibo/top99"));
    }

    @Test
    public void aUsersHotHairShowsOnlyTheirPostsUnderTheirTitle() {
        StartSupport.logIn(server, "Lin");
        post("阿美", 1, 5, 0);
        // post() returns the new user's id, which the next step passes as "ouid".
        String ouid = post("小雅", 2, 9, 0);
        // With usage 2 and an ouid, only that user's single post is listed. The title is shown and
        // the hot-hair button group is hidden.
        HothairActivity activity = Robolectric.buildActivity(HothairActivity.class,
                new Intent().putExtra("usage", 2).putExtra("ouid", ouid)).setup().get();
        StartSupport.waitFor(() -> names(activity).size() == 1);
        assertEquals(Arrays.asList("小雅"), names(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txvTitle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnHotHairGroup).getVisibility());
    }

    /**
     * Returns the "type" parameter of the most recent request received on the path. It fails with
     * an index error if none was received.
     */
    private String last(String path) {
        List<com.obretro.server.Request> all = server.received(path);
        return all.get(all.size() - 1).param("type");
    }

    /** A post by a new user of the city, kept that often, written that many days ago. */
    private String post(String name, int city, int kept, int daysAgo) {
        JsonObject user = new JsonObject();
        // The user and the post each take their own nextId value. The user id gets a "u" prefix,
        // and the post refers to the user through "uid".
        user.addProperty("id", "u" + server.store().nextId());
        user.addProperty("name", name);
        user.addProperty("did", city);
        user.addProperty("logo", "seed/start_fashion2.png");
        server.store().table("users").add(user);
        JsonObject post = new JsonObject();
        post.addProperty("id", server.store().nextId());
        post.addProperty("uid", user.get("id").getAsString());
        post.addProperty("favnum", kept);
        post.addProperty("image", "seed/start_fashion1.png");
        // The 24L makes the product a long. In int arithmetic, 25 days (2,160,000,000 ms) would
        // overflow Integer.MAX_VALUE. The date is formatted in the default time zone to the
        // minute.
        post.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000)));
        server.store().table("posts").add(post);
        return user.get("id").getAsString();
    }

    private static HothairActivity start(int kind, int usage) {
        Intent intent = new Intent().putExtra("kind", kind).putExtra("usage", usage);
        return Robolectric.buildActivity(HothairActivity.class, intent).setup().get();
    }

    /** The names (or ranks) under the pictures of the grid. */
    private static List<String> names(HothairActivity activity) {
        List<String> names = new ArrayList<>();
        collect(activity.findViewById(android.R.id.list), names);
        return names;
    }

    /**
     * Depth-first walk. A txvName view is never descended into, and it is added only if isShown(),
     * meaning it and all its ancestors are visible.
     */
    private static void collect(View view, List<String> names) {
        if (view.getId() == R.id.txvName) {
            if (view.isShown()) {
                names.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
