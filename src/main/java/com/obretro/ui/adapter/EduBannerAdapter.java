/*
 * Supplies banner images to a ViewPager for a list of ads and repeats the list so the pages can be
 * swiped round in a loop. Each page is an image view inflated and loaded on demand and matched to
 * its ad by position modulo the ad count. Clicking a page opens the ad's URL through UrlRouter,
 * and destroyItem releases the image load and removes the view.
 */
package com.obretro.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obretro.R;
import com.obretro.core.data.EduAdInfo;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.UrlRouter;

import java.util.List;

public class EduBannerAdapter extends PagerAdapter {
    //广告

    private Activity activity;

    private List<EduAdInfo> ads;

    public EduBannerAdapter(List<EduAdInfo> ads, Activity act) {
        this.ads = ads;
        this.activity = act;
    }

    //循环轮播,页数为广告数的1000倍
    @Override
    public int getCount() {
        // Example: 3 ads give 3000 pages. An empty list gives 0 pages, so no page is built and the
        // modulo in instantiateItem never divides by zero.
        return ads.size() * (1000);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View parent = (View) object;
        // Clears any Glide request on the view before the view leaves the container.
        Glide.clear(parent);
        container.removeView(parent);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The banner height is 0.48 of the screen width, cut to an int: a screen 1080 pixels wide
        // gives 518.
        int height = (int) (0.48 * DensityUtil.getScreenWidth((Context) activity));
        ImageView iv;
        iv = (ImageView) activity.getLayoutInflater().inflate(R.layout.item_edu_banner, null);
        ImageLoader.load(activity, iv, ads.get(position % ads.size()).getImage(), DensityUtil.getScreenWidth((Context) activity), height);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EduAdInfo info = ads.get(position % ads.size());
                Bundle bundle = new Bundle();
                bundle.putString("action_url", info.getUrl());
                // A null or empty URL makes the click do nothing.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    UrlRouter.open(activity, info.getUrl());
                }
            }
        });
        container.addView(iv);
        return iv;
    }

}
