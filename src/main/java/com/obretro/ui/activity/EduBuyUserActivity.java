/*
 * Shows the users who bought a crowd-funded course, under a header with the course title, view
 * count and background image, all taken from the EducationInfo passed in the launching intent.
 * Buyers come from CourseApi.getCrowdBuyers in pages keyed by the cid of the last loaded record,
 * and the results land in the shared buyers list that CrowdBuyerAdapter renders directly. Pulling
 * down reloads from the start and replaces the list. Pulling up appends the next page. A text view
 * is attached as the list's empty view whenever a fresh load returns no rows, and it is detached
 * before every new request.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.CrowdFundingBuyInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.view.RoundedImageView;
import com.obretro.utility.BoboUtility;

/**
 * 众筹学堂购买用户
 *
 */
public class EduBuyUserActivity extends BaseActivity
        implements View.OnClickListener {

    private PullToRefreshListView listView;
    private ImageView bgImage;
    private TextView memberCount;
    private TextView titleView;

    /**
     * Single source of rows: loadBuyers writes it, the adapter reads it by index, so every change
     * must be followed by notifyDataSetChanged before the list redraws.
     */
    private final List<CrowdFundingBuyInfo> buyers = new ArrayList<>();
    private CrowdBuyerAdapter adapter;
    /**
     * Built lazily by showEmptyView and reset to null by hideEmptyView; null means no empty view
     * is currently attached.
     */
    private TextView emptyView;
    /**
     * Read once in onCreate and dereferenced by setupViews and every request, so the activity must
     * be launched with it present, as newIntent does.
     */
    private EducationInfo educationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before setupViews, which uses it for the header and for the course id sent
        // with each request.
        educationInfo = (EducationInfo) getIntent()
                .getSerializableExtra("mEducationInfo");
        setContentView(R.layout.activity_edu_crowd_funding_buy);
        setupViews();

    }

    /**
     * Stores the course under the same "mEducationInfo" key that onCreate reads back; the two keys
     * must stay identical.
     */
    public static Intent newIntent(Context context, EducationInfo eduInfo) {
        Intent intent = new Intent(context, EduBuyUserActivity.class);
        intent.putExtra("mEducationInfo", eduInfo);
        return intent;
    }

    /**
     * Assigns the view fields that setupViews dereferences; they must be set before setupViews
     * runs or it fails with a NullPointerException.
     */
    @Override
    protected void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.mCourseBack);
        this.listView = (PullToRefreshListView) findViewById(R.id.mEducationBuyList);
        this.bgImage = (ImageView) findViewById(R.id.mCourseBgImg);
        this.memberCount = (TextView) findViewById(R.id.mCourseMembers);
        this.titleView = (TextView) findViewById(R.id.mCourseTitle);

        backView.setOnClickListener(this);
    }

    private void setupViews() {
        memberCount.setText(getString(R.string.edu_class_view_count,
                educationInfo.getClicknum()));
        ImageLoader.load(this, bgImage, AppConfig.BG_IMAGE_URL + educationInfo.getBgimage(),
                R.drawable.edu_class_bg);
        titleView.setText(educationInfo.getTitle());

        // BOTH enables the two pull gestures: pull down maps to a full reload, pull up maps to
        // loading the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBuyers(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBuyers(false);
            }
        });

        adapter = new CrowdBuyerAdapter();
        listView.setAdapter(adapter);
        // Puts the list into its refreshing state, so the first page is requested through the
        // refresh listener rather than by a direct loadBuyers call.
        listView.setRefreshing();
    }

    /**
     * Clears any empty view first, so a stale empty message does not sit over rows that are about
     * to arrive.
     */
    private void loadBuyers(final boolean isRefresh) {
        hideEmptyView();
        // When loading more, page by the cid of the last loaded record
        int lastCid = 0;
        // A reload, or a load-more on an empty list, sends 0. For example, with three rows whose
        // last cid is 57, a pull-up sends 57.
        if (!isRefresh && buyers.size() > 0) {
            lastCid = buyers.get(buyers.size() - 1).getCid();
        }

        CourseApi.getInstance().getCrowdBuyers(educationInfo.getId() + "", lastCid,
                new ApiCallbacks.ResultCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                        if (result.getData() != null) {
                            List<CrowdFundingBuyInfo> infos =
                                    (List<CrowdFundingBuyInfo>) result.getData();
                            // An empty list is treated as a first page even on pull-up, so the
                            // first rows to arrive always replace rather than append.
                            if (buyers.isEmpty() || isRefresh) {
                                // The empty view is shown only when replacing; an empty page
                                // appended by load-more leaves the existing rows on screen.
                                if (infos.isEmpty()) {
                                    showEmptyView();
                                }
                                buyers.clear();
                                buyers.addAll(infos);
                            } else {
                                buyers.addAll(infos);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Runs even when no data came back, so the pull indicator always stops.
                        listView.onRefreshComplete(false);
                    }
                });
    }

    /**
     * Reuses the cached view if one exists, adds it beside the ListView in the same parent, and
     * registers it as the ListView's empty view, which ListView shows while the adapter count is
     * zero.
     */
    private void showEmptyView() {
        ListView contentView = listView.getRefreshableView();
        if (emptyView == null) {
            emptyView = new TextView(this);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            emptyView.setPadding(0, 100, 0, 0);
            emptyView.setText(getString(R.string.empty_content));
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            emptyView.setTextSize(16);
            emptyView.setTextColor(getResources().getColor(R.color.grey));
            emptyView.setVisibility(View.VISIBLE);
        }
        ((ViewGroup)contentView.getParent()).addView(emptyView);
        contentView.setEmptyView(emptyView);
    }

    /**
     * Does nothing when no empty view exists; otherwise it hides the view, detaches it and drops
     * the reference so the next showEmptyView builds a new one.
     */
    private void hideEmptyView() {
        ListView contentView = listView.getRefreshableView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            contentView.removeHeaderView(emptyView);
            ((ViewGroup)contentView.getParent()).removeView(emptyView);
            emptyView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCourseBack:
                finish();
                break;
        }
    }

    /**
     * Counts rows straight from buyers, so its count changes as soon as the list changes.
     */
    class CrowdBuyerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return buyers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyerViewHolder holder;
            // Rows are inflated and looked up once, and a recycled row gets its cached holder back
            // from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_crowd_funding_buy, null);
                holder = new BuyerViewHolder();
                bindHolder(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (BuyerViewHolder) convertView.getTag();
            }

            // The row shape depends on its place in the list: a single row gets the fully rounded
            // shape and no divider. With 3 rows, row 0 gets the top-rounded background and a
            // divider, row 1 gets white with a divider, and row 2 gets the bottom-rounded
            // background with no divider.
            if (buyers.size() == 1) {
                holder.dividerLayout.setVisibility(View.GONE);
                holder.rootLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.expert_item_bg_shape));
            } else {
                if (position == 0) {
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                    holder.rootLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.edu_list_top_round_bg));
                } else if (position == buyers.size() - 1) {
                    holder.dividerLayout.setVisibility(View.GONE);
                    holder.rootLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.edu_list_bottom_round_bg));
                } else {
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                    holder.rootLayout.setBackgroundColor(Color.WHITE);
                }
            }

            CrowdFundingBuyInfo info = buyers.get(position);
            holder.nameView.setText(info.getNickname());
            // Shows the count followed by the unit, for example "3 位".
            holder.numView.setText(String.format("%d 位", info.getNum()));
            String date = BoboUtility.FormatDateTime(info.getConsumerdate(),
                    "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
            holder.dateView.setText(date);
            // The avatar address is the AVATAR_URL prefix joined with the buyer's hlogo value.
            ImageLoader.load(EduBuyUserActivity.this,
                    holder.avatar, AppConfig.AVATAR_URL + info.getHlogo());
            return convertView;
        }

        /**
         * Called only for newly inflated rows, so each findViewById runs once per row view.
         */
        private void bindHolder(BuyerViewHolder holder, View convertView) {
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.mEduUserImage);
            holder.nameView = (TextView) convertView.findViewById(R.id.mConsumedName);
            holder.dateView = (TextView) convertView.findViewById(R.id.mJoinDate);
            holder.numView = (TextView) convertView.findViewById(R.id.mJoinNum);
            holder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.mEduItemDivider);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.mLinearLayoutRoot);
        }

        class BuyerViewHolder {
            RoundedImageView avatar;
            TextView nameView;
            TextView dateView;
            TextView numView;
            LinearLayout dividerLayout;
            LinearLayout rootLayout;
        }
    }
}
