/*
 * Tests the help section of the groups: writing a post, listing it, the city and hot tabs, opening
 * a post, and recovering from a bad reply. setUp logs in a user, and post() writes that user's id
 * into each seeded row. Rows are read through GroupsTestSupport.rows, and contents() takes the
 * content text of each row. The write flow uses a WriteGroupActivity built from the intent the
 * help screen starts. Afterwards the help list is refreshed by hand so that the new post is
 * fetched.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.GroupsTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.server.StandInServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupHelpActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    /**
     * The logged-in user; post() records its id as the author of each seeded post.
     */
    private JsonObject me;

    @Before
    public void setUp() {
        me = StartSupport.logIn(server, "ann");
    }

    @Test
    public void aHelpPostIsWrittenListedAndOpensAsAPost() {
        GroupHelpActivity help = Robolectric.buildActivity(GroupHelpActivity.class).setup().get();
        help.findViewById(R.id.btnWrite).performClick();
        // The write screen is built from the intent the write button started.
        WriteGroupActivity write = Robolectric.buildActivity(WriteGroupActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        // Opened from help, the write screen shows the help title and hides the job picker.
        assertEquals(write.getString(R.string.writegroup_help_info), ((TextView) write.findViewById(R.id.txvTitle)).getText().toString());
        assertEquals(View.GONE, write.findViewById(R.id.PanelSelectJob).getVisibility());
        ((EditText) write.findViewById(R.id.edtPubContent)).setText("烫发后总是毛躁怎么办？");
        write.findViewById(R.id.btnFinish).performClick();
        // The write screen finishes once the post is sent, so the list is read only after that.
        until(write::isFinishing);

        PullToRefreshListView pull = help.findViewById(R.id.lvHelp);
        // Forces a reload so the list asks the server again and picks up the new post.
        pull.setRefreshing();
        ListView list = pull.getRefreshableView();
        until(() -> rows(list).size() == 1);
        assertEquals(Arrays.asList("烫发后总是毛躁怎么办？"), contents(list));
        // Position 1 is the first item after the list's header row; the started intent carries the
        // post as the serializable "blogData" extra.
        list.performItemClick(rows(list).get(0), 1, 0);
        Intent detail = shadowOf(help).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("烫发后总是毛躁怎么办？", ((SelectFavHairInfo) detail.getSerializableExtra("blogData")).getContent());
    }

    /** The city tab: the posts of the user's city, newest first, with the time they were written; the hot tab: all, most answered first. */
    @Test
    public void theCityAndHotTabs() {
        // did 1 and 2 tell the posts apart for the city tab, which expects only the two with did
        // 1; the last argument is the answer count, so the post with 5 answers leads the hot tab.
        post("北京的问题一", 1, 0);
        post("上海的问题", 2, 5);
        post("北京的问题二", 1, 2);
        GroupHelpActivity help = Robolectric.buildActivity(GroupHelpActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) help.findViewById(R.id.lvHelp)).getRefreshableView();
        // All three posts are listed before any tab is picked.
        until(() -> rows(list).size() == 3);
        help.findViewById(R.id.rbCity).performClick();
        until(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("北京的问题二", "北京的问题一"), contents(list));
        // The row shows the stored time cut to minutes, dropping the seconds.
        assertEquals("2016-08-01 10:00", ((TextView) rows(list).get(0).findViewById(R.id.time)).getText().toString());
        help.findViewById(R.id.rbHot).performClick();
        until(() -> rows(list).size() == 3);
        // The hot order follows the answer counts 5, 2 and 0.
        assertEquals(Arrays.asList("上海的问题", "北京的问题二", "北京的问题一"), contents(list));
    }

    /** A reply that can't be read still ends the refresh, so the list can be pulled again. */
    @Test
    public void anUnreadableReplyEndsTheRefresh() {
        // Every getcirclelist request gets a body that is not valid JSON.
        server.raw("/api/weibo/getcirclelist", r -> "not a reply");
        try {
            GroupHelpActivity help = Robolectric.buildActivity(GroupHelpActivity.class).setup().get();
            // the pull indicator no longer says it is loading
            until(() -> !StartSupport.texts(help.findViewById(R.id.lvHelp)).contains("正在加载..."));
        } finally {
            // null clears the override so later tests get normal replies; this is in finally so a
            // failed wait still resets it.
            server.raw("/api/weibo/getcirclelist", null);
        }
    }

    /**
     * Adds a help post straight into the store under gid "10004", with mcnt as its answer count
     * and no photo.
     */
    private void post(String content, int did, int answers) {
        JsonObject p = new JsonObject();
        p.addProperty("id", server.store().nextId());
        p.addProperty("gid", "10004");
        p.addProperty("uid", me.get("id").getAsString());
        p.addProperty("name", "ann");
        p.addProperty("did", did);
        p.addProperty("content", content);
        p.addProperty("photo", "0");
        p.addProperty("mcnt", answers);
        p.addProperty("time", "2016-08-01 10:00:00");
        server.store().table("posts").add(p);
    }

    /**
     * Collects the content text of each row in list order, for comparing against an expected
     * order.
     */
    private static java.util.List<String> contents(ListView list) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(R.id.content)).getText().toString());
        }
        return texts;
    }
}
