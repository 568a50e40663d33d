package com.obretro.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.obretro.R;
import com.obretro.core.data.BlogAdInfo;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.utility.JsonUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlogAdapterTest {

    /** Two posts a row; an ad goes to its row while the rows before it reach that far, else it is dropped. */
    @Test
    @SuppressWarnings("unchecked")
    public void adsTakeTheirRowsAndPostsMoveOn() {
        List<SelectFavHairInfo> posts = JsonUtil.fromJson("[{id:0},{id:1},{id:2},{id:3},{id:4},{id:5},{id:6}]",
                new TypeToken<List<SelectFavHairInfo>>() {}.getType());
        List<BlogAdInfo> ads = JsonUtil.fromJson("[{index:1,list:[]},{index:2,list:[]},{index:9,list:[]}]",
                new TypeToken<List<BlogAdInfo>>() {}.getType());
        BlogAdapter adapter = new BlogAdapter(posts);
        adapter.setAdInfos(ads);
        // 7 posts make 4 rows (the last one alone), the ads at 1 and 2 are kept, the one at 9 is not
        assertEquals(6, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(1));
        assertTrue(adapter.getItem(2) == ads.get(1));
        assertEquals(2, ((List<SelectFavHairInfo>) adapter.getItem(3)).get(0).getId());
        assertEquals(5, ((List<SelectFavHairInfo>) adapter.getItem(4)).get(1).getId());
    }

    /** An ad with no pictures shows neither picture. */
    @Test
    public void anAdWithoutPicturesHidesBothSlots() {
        List<SelectFavHairInfo> posts = JsonUtil.fromJson("[{id:0},{id:1}]",
                new TypeToken<List<SelectFavHairInfo>>() {}.getType());
        List<BlogAdInfo> ads = JsonUtil.fromJson("[{index:0,list:[]}]",
                new TypeToken<List<BlogAdInfo>>() {}.getType());
        BlogAdapter adapter = new BlogAdapter(posts);
        adapter.setAdInfos(ads);
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(View.GONE, row.findViewById(R.id.mLeftAd).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mRightAd).getVisibility());
    }
}
