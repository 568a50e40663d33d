package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.BlogAdInfo;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.server.StandInServer;
import com.obretro.ui.adapter.BlogAdapter;
import com.obretro.ui.widget.BlogMenuLayout;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The newer blog list (BlogActivity, BlogContentFragment, BlogAdapter, ItemBlogView) and its menu. */
@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {

    /**
     * Every post and ad added by the tests goes into this per-instance server's store.
     */
    private final StandInServer server = StartSupport.server();

    /**
     * The name field is the author's name plus the text, so "Bo Braid" identifies one post in the
     * list texts; every post gets the same time and photo "0".
     */
    private void post(JsonObject author, String text) {
        JsonObject post = new JsonObject();
        post.addProperty("id", server.store().nextId());
        post.addProperty("uid", author.get("id").getAsString());
        post.addProperty("name", author.get("name").getAsString() + " " + text);
        post.addProperty("content", text);
        post.addProperty("photo", "0");
        post.addProperty("time", "2016-05-01 10:00");
        server.store().table("posts").add(post);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theListsShowEveryPostTwoARowWithTheAdRowBetween() {
        // an elite's single post has a row of its own
        JsonObject eli = StartSupport.logIn(server, "Eli");
        // Sets platform 8 on Eli's account JSON before the elite list is opened with the 精英作品
        // type.
        eli.addProperty("platform", 8);
        post(eli, "Crop");
        BlogActivity elite = Robolectric.buildActivity(BlogActivity.class, new Intent().putExtra("type", "精英作品")).setup().get();
        ListView eliteList = ((PullToRefreshListView) elite.findViewById(R.id.mBlogContentList)).getRefreshableView();
        StartSupport.waitFor(() -> StartSupport.texts(eliteList).contains("Eli Crop"));
        assertTrue(StartSupport.texts(eliteList).contains("Eli Crop"));

        JsonObject bo = StartSupport.logIn(server, "Bo");
        for (String text : new String[] {"Bob", "Perm", "Wave", "Curl", "Fringe", "Braid"}) {
            post(bo, text);
        }
        // One ad at index 1 with a single image that links to an ad page; its image field is left
        // empty.
        JsonObject ad = new JsonObject();
        ad.addProperty("index", 1);
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("image", "");
        image.addProperty("url", "http://www.stylist-app.example/ad/spring");
        images.add(image);
        ad.add("list", images);
        server.store().table("blogads").add(ad);
        // Ann logs in last, so the square is viewed by someone other than the two authors.
        StartSupport.logIn(server, "Ann");

        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, new Intent().putExtra("type", "广场")).setup().get();
        ListView list = ((PullToRefreshListView) blog.findViewById(R.id.mBlogContentList)).getRefreshableView();
        StartSupport.waitFor(() -> StartSupport.texts(list).contains("Bo Braid"));
        assertTrue(StartSupport.texts(list).contains("Bo Fringe"));
        // the newest two, the ad, the older ones two a row: the oldest of the seven alone
        BlogAdapter rows = (BlogAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The seven posts, newest first, are Braid, Fringe, Curl, Wave, Perm, Bob and Crop. They
        // give the rows [Braid, Fringe], the ad, [Curl, Wave], [Perm, Bob] and [Crop], which makes
        // five rows.
        assertEquals(5, rows.getCount());
        // Row 2 is the first post row after the ad, so its first post is Curl.
        assertEquals("Curl", ((List<SelectFavHairInfo>) rows.getItem(2)).get(0).getContent());
        assertTrue(StartSupport.texts(rows.getView(4, null, list)).contains("Eli Crop"));
        assertTrue(rows.getItem(1) instanceof BlogAdInfo);
        assertEquals("Search hair styles", ((EditText) blog.findViewById(R.id.edtSearch)).getHint().toString());
        // The ad row is built directly from the adapter; clicking its left image opens a page with
        // the ad's url as action_url.
        rows.getView(1, null, list).findViewById(R.id.mLeftAd).performClick();
        assertEquals("http://www.stylist-app.example/ad/spring", shadowOf(blog).getNextStartedActivity().getStringExtra("action_url"));

        // findViewById returns the first mBlogImage in the list, which belongs to the newest post,
        // Braid.
        list.findViewById(R.id.mBlogImage).performClick();
        Intent detail = shadowOf(blog).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Braid", ((SelectFavHairInfo) detail.getSerializableExtra("blogData")).getContent());

        blog.findViewById(R.id.edtSearch).performClick();
        assertEquals(HairSearchActivity.class.getName(), shadowOf(blog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuShowsTheConfiguredEntriesAndOpensTheirLinks() {
        BlogMenuActivity menu = Robolectric.buildActivity(BlogMenuActivity.class).setup().get();
        StartSupport.waitFor(() -> StartSupport.texts(menu.findViewById(R.id.mMenuLayout)).contains("Colour"));
        assertEquals(java.util.Arrays.asList("Short hair", "Long hair", "Colour"), StartSupport.texts(menu.findViewById(R.id.mMenuLayout)));
        ((android.view.View) menu.findViewById(R.id.menuText).getParent().getParent()).performClick();
        // The first entry's view is two levels above its text; clicking it opens that entry's link
        // as action_url.
        assertEquals("http://www.stylist-app.example/short", shadowOf(menu).getNextStartedActivity().getStringExtra("action_url"));
    }

    @Test
    public void theMenuBuiltAgainShowsEachEntryOnce() {
        BlogMenuActivity menu = Robolectric.buildActivity(BlogMenuActivity.class).setup().get();
        StartSupport.waitFor(() -> StartSupport.texts(menu.findViewById(R.id.mMenuLayout)).contains("Colour"));
        // the configuration as the app keeps it once fetched
        ConfigurationInfo config = JsonUtil.fromJson((String) PrefsUtil.get(menu, "server_system_configuration", ""), ConfigurationInfo.class);
        ((BlogMenuLayout) menu.findViewById(R.id.mMenuLayout)).setData(config);
        // Still three entries after the second setData, so setData rebuilds the menu instead of
        // adding to it.
        assertEquals(java.util.Arrays.asList("Short hair", "Long hair", "Colour"), StartSupport.texts(menu.findViewById(R.id.mMenuLayout)));
    }
}
