/*
 * Feeds a list view with ranking rows from one EduTopInfo, reading the course-study list when
 * listType is 1 and the recharge list for any other value. getCount and getItem read the same
 * chosen list, and getView casts each item to that list's element type, so listType must match the
 * data it is used with. getView reuses row views through a holder kept in the view tag, styles the
 * first three positions as top ranks, and then fills the name, info text and avatar from the item.
 */
package com.obretro.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.EduTopInfo;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;

import me.nereo.multi_image_selector.view.RoundedImageView;

public class EduTopAdapter extends BaseAdapter {

    /**
     * getCount, getItem and getView each branch on this value on every call, so it decides which
     * list the adapter shows.
     */
    public int listType;
    private EduTopInfo info;

    public EduTopAdapter(int listType, EduTopInfo info) {
        this.listType = listType;
        this.info = info;
    }

    @Override
    public int getCount() {
        // Only 1 selects the course-study list; 0, 2 or any other value falls through to the
        // recharge list. Both info and the chosen list must be non-null here.
        if (listType == 1) {
            return info.getCoursestudytop().getList().size();
        } else {
            return info.getRechargetop().getList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (listType == 1) {
            return info.getCoursestudytop().getList().get(position);
        } else {
            return info.getRechargetop().getList().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable when the underlying list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder stored
        // in the tag is reused, which is why every branch below must reset all the styling it
        // touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edu_top_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A 2 dp border converted to pixels for the current screen density, applied only to the
        // top three avatars.
        float borderWidth = DensityUtil.dip2px(parent.getContext(), 2.0F);
        int bgId = 0;
        // Position alone picks the rank style: 0, 1 and 2 each get their own background, border
        // color and rank badge, and every later row gets the plain background, zero border width
        // and a hidden badge so that recycled top-rank rows lose their styling.
        switch (position) {
            case 0:
                bgId = R.drawable.bg_edu_top1;
                holder.mEduUserImage.setBorderWidth(borderWidth);
                holder.mEduUserImage.setBorderColor(Color.parseColor("#FBDA00"));
                holder.mTagImageView.setVisibility(View.VISIBLE);
                holder.mTagImageView.setImageResource(R.drawable.edu_top1);
                break;
            case 1:
                holder.mEduUserImage.setBorderWidth(borderWidth);
                bgId = R.drawable.bg_edu_top2;
                holder.mEduUserImage.setBorderColor(Color.parseColor("#C1C9CC"));
                holder.mTagImageView.setVisibility(View.VISIBLE);
                holder.mTagImageView.setImageResource(R.drawable.edu_top2);
                break;
            case 2:
                holder.mEduUserImage.setBorderWidth(borderWidth);
                bgId = R.drawable.bg_edu_top3;
                holder.mEduUserImage.setBorderColor(Color.parseColor("#D58658"));
                holder.mTagImageView.setVisibility(View.VISIBLE);
                holder.mTagImageView.setImageResource(R.drawable.edu_top3);
                break;
            default:
                holder.mEduUserImage.setBorderWidth(0.0F);
                bgId = R.drawable.item_top_6_bg;
                holder.mTagImageView.setVisibility(View.GONE);
                break;
        }
        // bgId is set in every switch branch, so it is never the initial 0 when it is used here.
        holder.itemLayout.setBackgroundDrawable(parent.getContext().getResources().getDrawable(bgId));
        // The info line and its color differ per list type: remarks are shown for course study and
        // the didname value for recharge.
        if (listType == 1) {
            EduTopInfo.CourseStudyTop.CourseStudy courseStudy = (EduTopInfo.CourseStudyTop.CourseStudy) getItem(position);
            holder.mEduUserInfo.setText(courseStudy.getRemarks());
            holder.mEduUserInfo.setTextColor(Color.parseColor("#F68000"));
            holder.mEduUserName.setText(courseStudy.getNickname());
            // The avatar URL is the configured image base followed by the item's logo path.
            ImageLoader.load(parent.getContext(), holder.mEduUserImage, AppConfig.IMAGE_URL + courseStudy.getLogo());
        } else {
            EduTopInfo.RechargeTop.Recharge recharge = (EduTopInfo.RechargeTop.Recharge) getItem(position);
            holder.mEduUserInfo.setText(recharge.getDidname());
            holder.mEduUserInfo.setTextColor(Color.parseColor("#808080"));
            holder.mEduUserName.setText(recharge.getNickname());
            ImageLoader.load(parent.getContext(), holder.mEduUserImage, AppConfig.IMAGE_URL + recharge.getLogo());
        }
        return convertView;
    }

    /**
     * Its fields are assigned by the generated EduTopAdapter$ViewHolder_ViewBinding when
     * ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.mEduUserImage)
        RoundedImageView mEduUserImage;
        @BindView(R.id.mEduUserName)
        TextView mEduUserName;
        @BindView(R.id.mEduUserInfo)
        TextView mEduUserInfo;
        @BindView(R.id.mTagImageView)
        ImageView mTagImageView;
        @BindView(R.id.itemLayout)
        View itemLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
