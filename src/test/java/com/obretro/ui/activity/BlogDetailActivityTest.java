/*
 * Tests the blog detail screen for a post by Bo, viewed by Ann. The tests cover comments with
 * faces and replies, keeping and liking the post, refusing a blank comment, keeping an ampersand
 * in a comment, sharing, and opening the author and picture pages. Because Bo logs in first, users
 * index 0 is the author and index 1 is the viewer; the assertions on the store rely on that order.
 * Results are checked both in the comment list texts and in the server's tables.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.server.StandInServer;
import com.obretro.ui.fragment.BlogFragment;
import com.obretro.utility.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogDetailActivityTest {

    private final StandInServer server = StartSupport.server();

    /** A post of another user, opened from the feed as BlogFragment opens it. */
    private BlogDetailActivity open() {
        // Opens the post as BlogFragment would open it.
        return open(BlogFragment.class.getName());
    }

    /**
     * The caller's class name goes into both "from" and "BLOG_ACTVVITY"; blogData is parsed from
     * the same JSON that was stored, so its id matches the stored post.
     */
    private BlogDetailActivity open(String from) {
        JsonObject author = StartSupport.logIn(server, "Bo");
        JsonObject post = new JsonObject();
        post.addProperty("id", server.store().nextId());
        post.addProperty("uid", author.get("id").getAsString());
        post.addProperty("name", "Bo");
        post.addProperty("content", "Layered cut");
        post.addProperty("photo", "0");
        post.addProperty("mcnt", 0);
        post.addProperty("favnum", 0);
        server.store().table("posts").add(post);
        // Ann logs in after Bo has posted, so the screen is opened by Ann.
        StartSupport.logIn(server, "Ann");
        Intent intent = new Intent().putExtra("from", from).putExtra("BLOG_ACTVVITY", from)
                .putExtra("blogData", JsonUtil.fromJson(post.toString(), SelectFavHairInfo.class));
        return Robolectric.buildActivity(BlogDetailActivity.class, intent).setup().get();
    }

    private static ListView comments(BlogDetailActivity detail) {
        // The comments are in the list wrapped by the pull-to-refresh view.
        return ((PullToRefreshListView) detail.findViewById(R.id.lvBlogComment)).getRefreshableView();
    }

    @Test
    public void aCommentAndAReplyToItAreListed() {
        BlogDetailActivity detail = open();
        EditText edit = detail.findViewById(R.id.edtComment);
        edit.setText("Nice layers");
        // a face from the face panel goes at the end of the text
        detail.findViewById(R.id.btnOpenFace).performClick();
        // The face panel is the screen's popupWindow, which this test can read directly because it
        // is in the same package.
        assertTrue(detail.popupWindow.isShowing());
        // Idles so the face pages are laid out before their children are clicked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((ViewGroup) detail.popupWindow.getContentView().findViewById(R.id.ViewContainer)).getChildAt(0).performClick();
        // The first face of the first page adds [嘻嘻] after the typed text.
        assertEquals("Nice layers[嘻嘻]", edit.getText().toString());
        detail.findViewById(R.id.btnPost).performClick();
        StartSupport.waitFor(() -> StartSupport.texts(comments(detail)).contains("Nice layers[嘻嘻]"));
        assertTrue(StartSupport.texts(comments(detail)).contains("Ann"));

        // the reply button of the comment fills in who is answered
        comments(detail).findViewById(R.id.imvComment).performClick();
        // Clicking a comment's reply button replaces the draft with 回复 and the commenter's name.
        assertEquals("回复Ann：", edit.getText().toString());
        edit.append("thanks");
        detail.findViewById(R.id.btnPost).performClick();
        StartSupport.waitFor(() -> StartSupport.texts(comments(detail)).contains("回复Ann：thanks"));
        // The reply is stored with ouid set to the answered user, Ann (users index 1).
        JsonObject reply = server.store().findAll("comments", "content", "回复Ann：thanks").get(0);
        assertEquals(server.store().table("users").get(1).get("id").getAsString(), reply.get("ouid").getAsString());
        // The post's comment count went from 0 to 2: one for the comment and one for the reply.
        assertEquals(2, server.store().table("posts").get(0).get("mcnt").getAsInt());
    }

    @Test
    public void theLastFaceOfTheLastPageIsPicked() {
        BlogDetailActivity detail = open();
        EditText edit = detail.findViewById(R.id.edtComment);
        detail.findViewById(R.id.btnOpenFace).performClick();
        ViewPager pager = detail.popupWindow.getContentView().findViewById(R.id.FacePager);
        // Moves straight to the third page, which the test treats as the last one.
        pager.setCurrentItem(2, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the last page lies rightmost
        View last = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() > last.getLeft()) {
                last = pager.getChildAt(i);
            }
        }
        ViewGroup page = last.findViewById(R.id.ViewContainer);
        page.getChildAt(page.getChildCount() - 1).performClick();
        // The last face of that page gives [树叶] in an empty draft.
        assertEquals("[树叶]", edit.getText().toString());
    }

    @Test
    public void keepingThePostShowsTheUserAmongItsKeepers() {
        BlogDetailActivity detail = open();
        detail.findViewById(R.id.btnDoFav).performClick();
        // Waits until the keep is stored and the button can be clicked again, which shows the
        // request has finished.
        StartSupport.waitFor(() -> !server.store().table("keeps").isEmpty() && detail.findViewById(R.id.btnDoFav).isClickable());
        String me = server.store().table("users").get(1).get("id").getAsString();
        // The keepers are shown as views tagged with each keeper's user id; here that is Ann's id.
        StartSupport.waitFor(() -> comments(detail).findViewWithTag(me) != null);
        assertTrue(comments(detail).findViewWithTag(me) != null);
    }

    @Test
    public void aLikeLeavesTheTypedDraft() {
        BlogDetailActivity detail = open();
        EditText edit = detail.findViewById(R.id.edtComment);
        edit.setText("Half written");
        ((CompoundButton) detail.findViewById(R.id.cbdoFav)).setChecked(true);
        String like = detail.getString(R.string.com_like_hair);
        StartSupport.waitFor(() -> StartSupport.texts(comments(detail)).contains(like));
        assertTrue(StartSupport.texts(comments(detail)).contains(like));
        // The draft typed before liking is left in the comment field.
        assertEquals("Half written", edit.getText().toString());
    }

    @Test
    public void aBlankCommentIsNotSent() {
        BlogDetailActivity detail = open();
        // Counts comment requests already received, so the check below compares against this
        // number.
        int sent = server.received("/api/weibo/weibocomment").size();
        ((EditText) detail.findViewById(R.id.edtComment)).setText("   ");
        detail.findViewById(R.id.btnPost).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // A blank comment sends no request, stores no comment and leaves the post button enabled.
        assertEquals(sent, server.received("/api/weibo/weibocomment").size());
        assertTrue(server.store().table("comments").isEmpty());
        assertTrue(detail.findViewById(R.id.btnPost).isClickable());
    }

    @Test
    public void aCommentWithAnAmpersandIsKeptWhole() {
        BlogDetailActivity detail = open();
        ((EditText) detail.findViewById(R.id.edtComment)).setText("Cut & colour");
        detail.findViewById(R.id.btnPost).performClick();
        StartSupport.waitFor(() -> StartSupport.texts(comments(detail)).contains("Cut & colour"));
        // The server receives the full text, so the part after the ampersand is not lost.
        assertEquals("Cut & colour", server.store().table("comments").get(0).get("content").getAsString());
    }

    @Test
    public void aPostOpenedFromADiaryIsSharedWithItsLink() {
        // Opened from a hair diary, sharing includes the post's hairshow page link.
        BlogDetailActivity detail = open(HairDiaryActivity.class.getName());
        detail.findViewById(R.id.btnShare).performClick();
        // Picks the third item of the share dialog; the last share recorded must name SINA and
        // contain the link.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        String shared = com.umeng.socialize.ShareRecord.SHARED.get(com.umeng.socialize.ShareRecord.SHARED.size() - 1);
        assertTrue(shared, shared.contains("SINA") && shared.contains("samplesalon.example/faxingtupian/hairshow/0.html"));
    }

    @Test
    public void theAuthorAndThePictureOpenTheirPages() {
        BlogDetailActivity detail = open();
        // The author is users index 0, because Bo logged in first.
        String author = server.store().table("users").get(0).get("id").getAsString();
        // the name beside the logo keeps the id that the detail's @OnClick writes as a number
        assertEquals(R.id.name, 2131558664);
        // Clicking the name opens the author's page with the author's id as uid.
        detail.findViewById(R.id.name).performClick();
        assertEquals(author, shadowOf(detail).getNextStartedActivity().getStringExtra("uid"));
        detail.findViewById(R.id.Logo).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.imvContentPic).performClick();
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(BoboGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The post has one picture, so the gallery gets a list of one image.
        assertEquals(1, ((java.util.List<?>) gallery.getSerializableExtra("imglist")).size());
    }
}
