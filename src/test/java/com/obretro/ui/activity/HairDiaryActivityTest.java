/*
 * Tests the hair diary as its owner sees it. Two posts on different days are seeded for the user,
 * and the activity is opened with that user as a UserInfo parsed from the same JSON. The edit and
 * delete buttons stay hidden until the mode button is clicked. The test then edits the newest post
 * through a dialog and deletes it through a confirm dialog, checking the store after each step.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.UserInfo;
import com.obretro.server.StandInServer;
import com.obretro.utility.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HairDiaryActivityTest {

    private final StandInServer server = StartSupport.server();

    @Test
    public void theOwnerEditsOneDiaryPostAndDeletesAnother() {
        JsonObject me = StartSupport.logIn(server, "Ann");
        me.addProperty("date", "2016-01-02 08:00:00");
        for (String text : new String[] {"Day one", "Day two"}) {
            JsonObject post = new JsonObject();
            post.addProperty("id", server.store().nextId());
            post.addProperty("uid", me.get("id").getAsString());
            post.addProperty("content", text);
            post.addProperty("photo", "0");
            // Giving the two posts different days gives each its own day heading in the list.
            post.addProperty("time", text.equals("Day one") ? "2016-05-01 10:00" : "2016-05-02 10:00");
            server.store().table("posts").add(post);
        }
        // JsonUtil turns the stored user JSON into the UserInfo extra the activity expects.
        Intent intent = new Intent().putExtra("user", JsonUtil.fromJson(me.toString(), UserInfo.class));
        HairDiaryActivity diary = Robolectric.buildActivity(HairDiaryActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) diary.findViewById(R.id.lvHairDiary)).getRefreshableView();
        // The buttons exist as soon as rows are loaded, so this wait means the list has been
        // filled.
        StartSupport.waitFor(() -> list.findViewById(R.id.btnEdit) != null);
        assertTrue(StartSupport.texts(list).contains("2016年05月02日"));
        // The buttons start hidden, before the mode is switched.
        assertEquals(View.GONE, list.findViewById(R.id.btnEdit).getVisibility());

        diary.findViewById(R.id.btnMode).performClick();
        StartSupport.waitFor(() -> list.findViewById(R.id.btnEdit).getVisibility() == View.VISIBLE);
        // the newest day comes first: "Day two"
        list.findViewById(R.id.btnEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.txvContent)).setText("Day two, trimmed");
        edit.findViewById(R.id.btnModify).performClick();
        StartSupport.waitFor(() -> !server.store().findAll("posts", "content", "Day two, trimmed").isEmpty());
        // Editing changes only the content; the post keeps its time.
        assertEquals("2016-05-02 10:00", server.store().findAll("posts", "content", "Day two, trimmed").get(0).get("time").getAsString());

        list.findViewById(R.id.btnDelete).performClick();
        // Deleting asks first; the positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.mCustomDialogPositive).performClick();
        StartSupport.waitFor(() -> !StartSupport.texts(list).contains("2016年05月02日"));
        // Only the other post is left in the store.
        assertEquals(1, server.store().table("posts").size());
        assertEquals("Day one", server.store().table("posts").get(0).get("content").getAsString());
        assertTrue(StartSupport.texts(list).contains("2016年05月01日"));
    }
}
