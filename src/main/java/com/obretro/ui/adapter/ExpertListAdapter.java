/*
 * Maps list positions onto up to two head rows followed by the expert rows, so every
 * position-based method goes through headRows to find an expert's index. The three lists are held
 * by reference, so changes the screen makes to them show only after notifyDataSetChanged. The ad
 * row is one ExpertAdView kept across binds instead of a recycled row, and release drops it when
 * the screen ends.
 */
package com.obretro.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.ExpertAdInfo;
import com.obretro.core.data.ExpertInfo;
import com.obretro.ui.activity.ExpertActivity;
import com.obretro.ui.widget.ExpertAdView;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;

import java.util.List;

/**
 * The expert list: the ads (one ExpertAdView row) and the top experts (one row) when there are
 * any, then one row an expert. The lists are the screen's own, refilled in place; a tapped
 * expert opens ExpertActivity.openDetail.
 */
public class ExpertListAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to 2 because
     * getViewTypeCount reports 3.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_TOP = 1;
    private static final int TYPE_EXPERT = 2;

    private final Activity activity;
    private final List<ExpertInfo> experts;
    private final List<ExpertInfo> topExperts;
    private final List<ExpertAdInfo> ads;
    private ExpertAdView adView;

    public ExpertListAdapter(Activity activity, List<ExpertInfo> experts, List<ExpertInfo> topExperts,
                             List<ExpertAdInfo> ads) {
        this.activity = activity;
        this.experts = experts;
        this.topExperts = topExperts;
        this.ads = ads;
    }

    /**
     * One head row for the ads if there are any, and one for the top experts if there are any.
     * Example: ads present and no top experts gives 1, so position 1 is experts[0].
     */
    private int headRows() {
        return (ads.isEmpty() ? 0 : 1) + (topExperts.isEmpty() ? 0 : 1);
    }

    @Override
    public int getCount() {
        return headRows() + experts.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad row, when present, is always first; with no ads a head row at position 0 is the
        // top row. Example: no ads and two top experts give position 0 as TYPE_TOP and position 1
        // as TYPE_EXPERT.
        if (position == 0 && !ads.isEmpty()) {
            return TYPE_AD;
        }
        return position < headRows() ? TYPE_TOP : TYPE_EXPERT;
    }

    @Override
    public Object getItem(int position) {
        // Only expert rows have an item; head rows give null, so a caller of getItem has to allow
        // for that.
        return getItemViewType(position) == TYPE_EXPERT ? experts.get(position - headRows()) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_AD:
                // Built once and returned for the ad row on every bind; convertView is not used
                // for this type.
                if (adView == null) {
                    adView = new ExpertAdView(activity, ads);
                    adView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(activity, 120)));
                }
                // Applied on each bind so that a refilled ads list reaches the kept view.
                adView.setAds(ads);
                return adView;
            case TYPE_TOP:
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.item_expert_list_top, parent, false);
                }
                LinearLayout topLayout = (LinearLayout) convertView.findViewById(R.id.mExpertTopLayout);
                // A recycled top row still holds the previous bind's children, so they are cleared
                // before one child per top expert is added.
                topLayout.removeAllViews();
                for (ExpertInfo top : topExperts) {
                    View item = activity.getLayoutInflater().inflate(R.layout.item_expert_top, topLayout, false);
                    ImageLoader.load(activity, (ImageView) item.findViewById(R.id.mExpertTopImage),
                            AppConfig.IMAGE_BASE_URL + top.getLogo());
                    ((TextView) item.findViewById(R.id.mExpertTopName)).setText(top.getName());
                    openOnClick(item, top);
                    topLayout.addView(item);
                }
                return convertView;
            default:
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.item_expert_search_layout, parent, false);
                }
                // Subtracting the head rows turns the list position into an index in experts.
                ExpertInfo expert = experts.get(position - headRows());
                ((TextView) convertView.findViewById(R.id.mExpertUserTopic)).setText(expert.getTopictitle());
                ((TextView) convertView.findViewById(R.id.mExpertUserActor)).setText(expert.getTitle());
                ((TextView) convertView.findViewById(R.id.mExpertUserName)).setText(expert.getName());
                ((TextView) convertView.findViewById(R.id.mExpertUserLooked))
                        .setText(activity.getString(R.string.expert_expert_detail_see, expert.getSeeend()));
                ((TextView) convertView.findViewById(R.id.mExpertUserWantSee))
                        .setText(activity.getString(R.string.expert_expert_detail_favorite, expert.getSee()));
                ImageLoader.load(activity, (ImageView) convertView.findViewById(R.id.mExpertUserImageView),
                        AppConfig.IMAGE_BASE_URL + expert.getLogo());
                // The listener is replaced on each bind, so a recycled row opens the expert it now
                // shows.
                openOnClick(convertView, expert);
                return convertView;
        }
    }

    /**
     * The activity is cast to ExpertActivity when a tap happens, so a tap fails with
     * ClassCastException if the adapter was built with any other activity.
     */
    private void openOnClick(View view, final ExpertInfo expert) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExpertActivity) activity).openDetail(expert);
            }
        });
    }

    /** Lets go of the ad row, so that the screen's views are not held past its end. */
    public void release() {
        // After this, the next bind of the ad row builds a fresh ExpertAdView.
        adView = null;
    }
}
