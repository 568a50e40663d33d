package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.ui.activity.MainActivity;
import com.obretro.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Test
    public void opensTheUsersShopAndTurnsItsAppLinksIntoScreens() {
        JsonObject me = StartSupport.logIn(StartSupport.server(), "Lin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnboboShop).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        WebView web = main.findViewById(R.id.MainWebView02);
        // The id in the store URL is the one from the record that logIn returned, and sec1 is
        // fixed.
        assertEquals(Cfgman.WebAddr + "phone/store/store.aspx?id=" + me.get("id").getAsString() + "&sec=sec1",
                shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Clears the intents started so far, so the next read returns the one the link started.
        shadowOf(main).clearNextStartedActivities();
        assertTrue(client.shouldOverrideUrlLoading(web, "tt://otherinfo5?uid=u9"));
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u9", user.getStringExtra("uid"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
        assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getDataString());
        // The client returns true here too but loads the page itself, so the web view's last
        // loaded URL becomes the product page.
        assertTrue(client.shouldOverrideUrlLoading(web, Cfgman.WebAddr + "phone/store/product.aspx?id=1"));
        assertEquals(Cfgman.WebAddr + "phone/store/product.aspx?id=1", shadowOf(web).getLastLoadedUrl());
    }
}
