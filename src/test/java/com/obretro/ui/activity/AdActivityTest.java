/*
 * Tests AdActivity opened through createIntent with an AdInfo. The seed ad read from the
 * configuration closes itself after its countdown, and a tap opens its url in BoboWebActivity. Ads
 * built from JSON with URL_MAIN or URL_JOIN open MainActivity or JoinActivity. A null ad opens
 * nothing and finishes. seedAd and picture wait on background work by polling.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.data.AdInfo;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.server.StandInServer;
import com.obretro.utility.JsonUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    private final StandInServer server = StandInServer.shared();

    private AdActivity show(AdInfo info) {
        return Robolectric.buildActivity(AdActivity.class,
                AdActivity.createIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
    }

    /** The seed's screen ad, as the app reads it from the configuration. */
    private static AdInfo seedAd() {
        // A one-element array lets the callback lambda set the result; waitFor then polls until it
        // is filled.
        AdInfo[] ad = new AdInfo[1];
        ConfigManager.getInstance().loadConfig(r -> ad[0] = ((ConfigurationInfo) r.getData()).getAdvertising());
        StartSupport.waitFor(() -> ad[0] != null);
        return ad[0];
    }

    /** An ad the seed has not: no picture, so Glide leaves no load unfinished for a later test to join. */
    private static AdInfo ad(String url) {
        // The JSON is built by concatenation, so url must not contain quotes or backslashes.
        return JsonUtil.fromJson("{\"url\":\"" + url + "\",\"status\":1}", AdInfo.class);
    }

    /** The ad's picture, once it is shown. */
    private static ImageView picture(AdActivity screen) throws Exception {
        ImageView image = screen.findViewById(R.id.mAdImage);
        // Polls up to 750 times at 20 ms, about 15 seconds, idling the main looper each round so a
        // finished image load can post its drawable.
        for (int i = 0; i < 750 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the picture never arrived within the polling limit.
        assertNotNull(image.getDrawable());
        return image;
    }

    @Test
    public void theAdIsShownUntilItsCountdownEnds() throws Exception {
        AdActivity screen = show(seedAd());
        picture(screen);
        // Advances 5.1 seconds of main looper time; the screen must have finished within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTapOnTheAdOpensItsPage() throws Exception {
        AdInfo ad = seedAd();
        AdActivity screen = show(ad);
        // The tap waits for the picture first, so it lands on a shown ad.
        picture(screen).performClick();
        BoboWebActivity page = Robolectric.buildActivity(BoboWebActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The web page must load exactly the ad's url.
        assertEquals(ad.getUrl(), shadowOf((WebView) page.findViewById(R.id.MainWebView02)).getLastLoadedUrl());
    }

    @Test
    public void aTapOnTheMainAdOpensMain() {
        // No picture is loaded here, so the tap is made at once.
        AdActivity screen = show(ad(AdActivity.URL_MAIN));
        screen.findViewById(R.id.mAdImage).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A main ad both opens Main and closes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTapOnTheJoinAdOpensJoin() {
        AdActivity screen = show(ad(AdActivity.URL_JOIN));
        screen.findViewById(R.id.mAdImage).performClick();
        assertEquals(JoinActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAdATapOpensNothing() {
        AdActivity screen = show(null);
        screen.findViewById(R.id.mAdImage).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
