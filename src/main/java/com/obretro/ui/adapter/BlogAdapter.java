/*
 * Lays out blog items two to a row in a list and inserts ad rows at positions taken from
 * BlogAdInfo.getIndex. Item rows and ad rows share one position space. computeAdPositions decides
 * which ad rows exist, getCount adds them to the number of item rows, and getItem subtracts the
 * ads before a position to find that row's pair of items. getView picks the ad or item layout from
 * getItemViewType and fills it from getItem.
 */
package com.obretro.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obretro.R;
import com.obretro.core.data.BlogAdInfo;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.ui.widget.ItemBlogView;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.view.RoundedImageView;

public class BlogAdapter extends BaseAdapter {

    private static final int TYPE_AD = 0;
    private static final int TYPE_ITEM = 1;
    private List<BlogAdInfo> adInfos = new ArrayList<>();
    private List<SelectFavHairInfo> items;
    /**
     * List positions of the accepted ads, in the order of adInfos; they are recomputed only by
     * setAdInfos.
     */
    private List<Integer> adPositions = new ArrayList<>();

    public BlogAdapter(List<SelectFavHairInfo> list) {
        this.items = list;
    }

    public void setAdInfos(List<BlogAdInfo> adInfos) {
        this.adInfos = adInfos;
        computeAdPositions();
    }

    private void computeAdPositions() {
        adPositions.clear();
        for (BlogAdInfo info : adInfos) {
            // An ad is kept only if its index is within the current row count, which grows by one
            // with each accepted ad, so the order of adInfos matters. Example: 5 items give 3
            // rows; ads at 1 and 4 are both kept, since 1 <= 3 and then 4 <= 3 + 1, which gives 5
            // rows.
            if (info.getIndex() <= (items.size() + 1) / 2 + adPositions.size()) {
                adPositions.add(info.getIndex());
            }
        }
    }

    @Override
    public int getCount() {
        // Item rows round up, so 5 items give 3 rows, the last of them holding one item.
        return (items.size() + 1) / 2 + adPositions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return !adInfos.isEmpty() && adPositions.contains(position) ? TYPE_AD : TYPE_ITEM;
    }

    /**
     * Returns a BlogAdInfo for an ad row, otherwise a list holding the left and right items (the
     * left one alone on the last row of an odd count).
     */
    @Override
    public Object getItem(int position) {
        Object result = new ArrayList<>();
        if (adInfos.isEmpty()) {
            ((List) result).addAll(items.subList(position * 2, Math.min(position * 2 + 2, items.size())));
        } else {
            if (adPositions.contains(position)) {
                // Returns the ad at the same index in adInfos that this position has in
                // adPositions.
                result = adInfos.get(adPositions.indexOf(position));
            } else {
                // Item rows skip the ad rows before them. Example: with an ad at position 1,
                // position 3 has one ad before it and takes items 4 and 5 (indices 4 up to 6,
                // capped at the item count).
                int adCount = countAdsBefore(position);
                ((List) result).addAll(items.subList((position - adCount) * 2, Math.min((position - adCount) * 2 + 2, items.size())));
            }
        }
        return result;
    }

    private int countAdsBefore(int position) {
        int adCount = 0;
        for (Integer adPos : adPositions) {
            if (adPos < position) {
                adCount++;
            }
        }
        return adCount;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == TYPE_AD) {
            AdHolder holder;
            // A recycled view may come from the other layout, so its tag decides whether it can be
            // reused or a new row must be inflated.
            if (view != null && view.getTag() instanceof AdHolder) {
                holder = (AdHolder) view.getTag();
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_blog_ad, viewGroup, false);
                holder = new AdHolder(view);
                view.setTag(holder);
            }
            final BlogAdInfo info = (BlogAdInfo) getItem(i);
            // One ad fills the left image, two ads fill both images, and any other count hides
            // both.
            if (info.getList().size() == 1) {
                holder.mLeftAd.setVisibility(View.VISIBLE);
                holder.mRightAd.setVisibility(View.GONE);
                ImageLoader.load(viewGroup.getContext(), holder.mLeftAd, info.getList().get(0).getImage());
            } else if (info.getList().size() == 2) {
                holder.mLeftAd.setVisibility(View.VISIBLE);
                holder.mRightAd.setVisibility(View.VISIBLE);
                ImageLoader.load(viewGroup.getContext(), holder.mLeftAd, info.getList().get(0).getImage());
                ImageLoader.load(viewGroup.getContext(), holder.mRightAd, info.getList().get(1).getImage());
            } else {
                holder.mRightAd.setVisibility(View.GONE);
                holder.mLeftAd.setVisibility(View.GONE);
            }
            // This listener reads the second ad; the right image is GONE unless there are exactly
            // two ads, so it can be clicked only then.
            holder.mRightAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(v.getContext(), info.getList().get(1).getUrl());
                }
            });
            holder.mLeftAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(v.getContext(), info.getList().get(0).getUrl());
                }
            });
        } else {
            ViewHolder holder;
            if (view != null && view.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_blog, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Expects at least one item in the row, the left one.
            List<SelectFavHairInfo> list = (List<SelectFavHairInfo>) getItem(i);
            SelectFavHairInfo left = list.get(0);

            holder.mLeftItemBlogView.setData(left);
            // INVISIBLE, unlike GONE, keeps the right slot's space when the last row holds only
            // one item.
            holder.mRightItemBlogView.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            if (list.size() > 1) {
                holder.mRightItemBlogView.setData(list.get(1));
            }
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.leftItemBlogView)
        ItemBlogView mLeftItemBlogView;
        @BindView(R.id.rightItemBlogView)
        ItemBlogView mRightItemBlogView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class AdHolder {
        @BindView(R.id.mLeftAd)
        RoundedImageView mLeftAd;
        @BindView(R.id.mRightAd)
        RoundedImageView mRightAd;

        AdHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
