/*
 * Checks sharing a web page from BaseShareActivity against ShareRecord.SHARED, which holds one
 * string for each share made. forgetOtherShares empties it before each test, so indexes 0 and 1
 * are this test's WeChat and Weibo shares. The test opens the share sheet and picks WeChat,
 * checking the record and the cancel toast. It then picks Weibo while the sheet is still open.
 */
package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.obretro.R;
import com.obretro.ui.activity.BaseShareActivity;
import com.umeng.socialize.ShareRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    @Before
    public void forgetOtherShares() {
        // SHARED is static, so without this, records left by earlier tests would shift the indexes
        // used below.
        ShareRecord.SHARED.clear();
    }

    /** A web page shared to WeChat and to Weibo: each gets the page's title, text and link. */
    @Test
    public void sharesAWebPage() {
        BaseShareActivity activity = Robolectric.buildActivity(BaseShareActivity.class).setup().get();
        activity.setContentView(R.layout.item_custom_share);
        // Running the looper lays out the page, so its measured size, which appears in the WeChat
        // record, is known.
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getWindow().getDecorView();
        activity.shareWebPage("Spring cuts", page, "http://my.app.example/spring");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.mWeiXinShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shared text is the base_look_detail string followed directly by the page's URL.
        String link = activity.getString(R.string.base_look_detail) + "http://my.app.example/spring";
        // The image part of the record names the page view's measured width and height, so the
        // picture matches the page passed to shareWebPage.
        assertEquals("WEIXIN title=Spring cuts text=" + link + " url=http://my.app.example/spring image=bitmap "
                + page.getMeasuredWidth() + "x" + page.getMeasuredHeight(), ShareRecord.SHARED.get(0));
        // The stand-in's WeChat takes nothing: the sheet says so and stays for another choice.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.mWeiBoShare).performClick();
        // The Weibo record has a null title and puts the page title, the link and an @ mention in
        // its text; startsWith is used because more follows the URL.
        assertTrue(ShareRecord.SHARED.get(1).startsWith("SINA title=null text=Spring cuts " + link + " @"
                + activity.getString(R.string.base_bobohair) + " url=http://my.app.example/spring"));
    }
}
