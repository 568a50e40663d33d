package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;
import com.obretro.ui.activity.LoginActivity;
import com.obretro.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogFragmentTest {

    private final StandInServer server = StartSupport.server();

    @Test
    public void theFeedShowsThePostsTheStandInHoldsNewestFirst() {
        post(1, "Ann", "u1", 1);
        post(2, "Bo", "u2", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        StartSupport.waitFor(() -> StartSupport.texts(root).contains("Ann"));
        List<String> texts = StartSupport.texts(root);
        // The texts come in view order, so Bo (id 2, the later time) coming before Ann (id 1)
        // means newest first; the >= 0 check also fails if Bo is missing.
        assertTrue(texts.indexOf("Bo") >= 0 && texts.indexOf("Bo") < texts.indexOf("Ann"));
    }

    @Test
    public void cityAndFollowedPostsNeedALoginThenShowTheirOwn() {
        post(1, "Near", "u1", 1);
        post(2, "Far", "u2", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.radioGroup);
        main.findViewById(R.id.rbCity).performClick();
        // Robolectric records the started intent instead of launching it, so the login screen is
        // checked by its class name.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.rbSquare, tabs.getCheckedRadioButtonId());

        // logIn returns the user's record, whose id becomes the follower uid; following u2 means
        // the post named Far is the followed one.
        JsonObject me = StartSupport.logIn(server, "Me");
        JsonObject follow = new JsonObject();
        follow.addProperty("uid", me.get("id").getAsString());
        follow.addProperty("ouid", "u2");
        server.store().table("follows").add(follow);
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.rbCity).performClick();
        // The city tab should show Near (did 1) and not Far (did 2); waiting on both conditions
        // keeps the test from asserting while the earlier list is still showing.
        StartSupport.waitFor(() -> StartSupport.texts(root).contains("Near") && !StartSupport.texts(root).contains("Far"));
        assertTrue(StartSupport.texts(root).contains("Near"));
        assertFalse(StartSupport.texts(root).contains("Far"));
        // The followed tab should show only the post by u2, the user followed above.
        main.findViewById(R.id.rbMyAtt).performClick();
        StartSupport.waitFor(() -> StartSupport.texts(root).contains("Far") && !StartSupport.texts(root).contains("Near"));
        assertTrue(StartSupport.texts(root).contains("Far"));
        assertFalse(StartSupport.texts(root).contains("Near"));
    }

    /**
     * Builds one post row. A did of 1 gets the first city name and any other did gets the second.
     * The id is used as the single digit of the day in the time, so a higher id means a later
     * post, and only ids 1 to 9 give a valid day.
     */
    private void post(int id, String name, String uid, int did) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("uid", uid);
        p.addProperty("name", name);
        p.addProperty("did", did);
        p.addProperty("didname", did == 1 ? "北京市" : "上海市");
        p.addProperty("photo", "0");
        p.addProperty("time", "2016-05-0" + id + " 10:00:00");
        server.store().table("posts").add(p);
    }
}
