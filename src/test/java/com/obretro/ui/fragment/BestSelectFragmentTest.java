package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.FashionHairInfo;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.server.StandInServer;
import com.obretro.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestSelectFragmentTest {

    /**
     * Each test instance gets its server from StartSupport, and the test writes its seed data into
     * that server's store.
     */
    private final StandInServer server = StartSupport.server();

    @Test
    public void showsTheFashionHotAndKeptHairAndTheKindsOfHair() throws Exception {
        // The ids and favnum values both run from 1 to 4, so four posts are available although
        // each panel is expected to show only three.
        for (int i = 1; i <= 4; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", i);
            p.addProperty("favnum", i);
            p.addProperty("photo", "1");
            p.addProperty("image", "seed/start_fashion1.png");
            server.store().table("posts").add(p);
        }
        // the kinds as the splash caches them: kind 11 and products (type 3) stay out of the grid
        String[][] kinds = { { "1", "短发", "0" }, { "11", "男士", "0" }, { "21", "洗发水", "3" } };
        for (int i = 0; i < kinds.length; i++) {
            HotHairAndMasterKind k = new HotHairAndMasterKind();
            // Each kind gets its own id (0, 1 and 2), so the three saves produce three rows.
            k.id = i;
            k.PHKIND = Integer.parseInt(kinds[i][0]);
            k.PHNAME = kinds[i][1];
            k.PHTYPE = Integer.parseInt(kinds[i][2]);
            DbUtils.create(RuntimeEnvironment.getApplication()).save(k);
        }
        StartSupport.logIn(server, "Lin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnBestSelect).performClick();
        // This makes the fragment switch caused by the click happen now, so the tab's views can be
        // found below.
        main.getSupportFragmentManager().executePendingTransactions();
        FancyCoverFlow flow = main.findViewById(R.id.BestHairFlow);
        ViewGroup hot = main.findViewById(R.id.PanelBestSelect);
        ViewGroup kept = main.findViewById(R.id.PanelHotFav);
        ViewGroup ads = main.findViewById(R.id.MainAdView);
        // The panels fill in only after the data arrives, so the test polls this condition through
        // StartSupport.waitFor instead of asserting at once.
        StartSupport.waitFor(() -> flow.getAdapter() != null && images(hot) == 3 && images(kept) == 3);
        assertEquals("栗色挑染", ((FashionHairInfo) flow.getAdapter().getItem(flow.getSelectedItemPosition())).getTitle());
        assertEquals(3, images(hot));
        assertEquals(3, images(kept));
        List<String> texts = StartSupport.texts(main.findViewById(R.id.PanelOtherType));
        assertTrue(texts.contains("短发"));
        assertFalse(texts.contains("男士") || texts.contains("洗发水"));
        // The ad panel is checked for one child at once, but that child's image comes later, so it
        // is waited for separately.
        assertEquals(1, ads.getChildCount());
        StartSupport.waitFor(() -> images(ads) > 0);
        assertTrue(images(ads) > 0);
    }

    /**
     * Counts the ImageViews in a view tree by recursion. An ImageView counts as 1 and is not
     * searched further, a ViewGroup sums its children, and any other view counts as 0. For
     * example, a panel holding three layouts with one image each gives 3.
     */
    private static int images(View view) {
        if (view instanceof ImageView) {
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += images(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
