/*
 * Checks how the web screen handles addresses. In the URL extra, the @id and @sec placeholders are
 * filled from the logged-in session before the page loads. The action_url extra is loaded as
 * given. The share path replaces both placeholders with the word share. The long-press menu of the
 * web view is also checked, and it offers saving only when the hit is an image. Every test builds
 * its activity through the open helper.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.gson.JsonObject;
import com.obretro.R;
import com.obretro.StartSupport;
import com.umeng.socialize.ShareRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BoboWebActivityTest {

    @Test
    public void thePageCarriesTheSessionAndItsShareLinkDoesNot() {
        JsonObject me = StartSupport.logIn(StartSupport.server(), "Lin");
        // With a user logged in, @id becomes the user's id and @sec the session value, here sec1;
        // other query parts such as p=2 are kept.
        BoboWebActivity page = open(new Intent().putExtra("URL", "http://www.stylist-app.example/video/index.aspx?id=@id&sec=@sec&p=2"));
        WebView web = page.findViewById(R.id.MainWebView02);
        assertEquals("http://www.stylist-app.example/video/index.aspx?id=" + me.get("id").getAsString() + "&sec=sec1&p=2",
                shadowOf(web).getLastLoadedUrl());

        // The share records are cleared before and after, so entry 0 is this share's and no later
        // test sees it.
        ShareRecord.SHARED.clear();
        page.findViewById(R.id.btndoShare).performClick();
        AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the first platform in the chooser performs the share. Its record must carry the
        // address with both placeholders set to share, so the session values are not in the link.
        shadowOf(platforms.getListView()).performItemClick(0);
        assertTrue(ShareRecord.SHARED.get(0), ShareRecord.SHARED.get(0).contains("url=http://www.stylist-app.example/video/index.aspx?id=share&sec=share&p=2 "));
        ShareRecord.SHARED.clear();
    }

    @Test
    public void theNewerCallersPageOpens() {
        StartSupport.server();
        // The activity also accepts action_url in place of URL and loads it unchanged.
        BoboWebActivity page = open(new Intent().putExtra("action_url", "http://img.portal.example/lecture_reg.html"));
        assertEquals("http://img.portal.example/lecture_reg.html", shadowOf((WebView) page.findViewById(R.id.MainWebView02)).getLastLoadedUrl());
    }

    @Test
    public void onlyAPictureOffersToBeSaved() {
        StartSupport.server();
        BoboWebActivity page = open(new Intent().putExtra("URL", "http://www.stylist-app.example/"));
        WebView web = page.findViewById(R.id.MainWebView02);
        // A link hit adds nothing to the menu.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.stylist-app.example/a"));
        ContextMenu menu = new ContextMenuBuilder(page);
        web.createContextMenu(menu);
        assertEquals(0, menu.size());

        // The same menu object is reused; it was left empty by the link, so the image's item lands
        // at index 0.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://www.stylist-app.example/a.jpg"));
        web.createContextMenu(menu);
        assertEquals(page.getString(R.string.com_save_picture), menu.getItem(0).getTitle().toString());
    }

    /**
     * Sets the component on the caller's intent, then creates, starts and resumes the activity.
     */
    private BoboWebActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), BoboWebActivity.class);
        return Robolectric.buildActivity(BoboWebActivity.class, intent).setup().get();
    }
}
