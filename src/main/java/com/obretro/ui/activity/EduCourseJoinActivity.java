/*
 * Lists the users who joined a course, under a header built from the EducationInfo in the intent,
 * and lets the viewer mute or unmute each user from a swipe-revealed button. Rows are fetched by
 * page number from CourseApi.getCourseJoins. A pull-down resets to page 1 and replaces the rows. A
 * pull-up bumps the page and appends. CourseJoinAdapter binds each row from the shared joins list,
 * and its setForbidden sends the mute change through CourseApi.forbidUser, then flips the row's
 * local isgag flag and redraws. An empty first page shows a text view registered as the list's
 * empty view.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.CourseJoinInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.view.RoundedImageView;

/**
 * 学堂课程参与用户
 *
 */
public class EduCourseJoinActivity extends BaseActivity
    implements View.OnClickListener {

    private PullToRefreshListView listView;
    private ImageView bgImage;
    private TextView memberCount;
    private TextView titleView;

    /**
     * Shared by loadJoins, which fills it, and the adapter, which reads it by position and also
     * edits its entries' isgag flags in place.
     */
    private final List<CourseJoinInfo> joins = new ArrayList<>();
    private CourseJoinAdapter adapter;
    private TextView emptyView;
    private EducationInfo educationInfo;
    /**
     * One-based page number for the next request; the pull listeners change it before each call to
     * loadJoins.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        educationInfo = (EducationInfo) getIntent()
                .getSerializableExtra("mEducationInfo");
        setContentView(R.layout.activity_edu_course_join);
        setupViews();
    }

    public static Intent newIntent(Context context, EducationInfo eduInfo) {
        Intent intent = new Intent(context, EduCourseJoinActivity.class);
        intent.putExtra("mEducationInfo", eduInfo);
        return intent;
    }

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

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A reload always asks for page 1, whatever was loaded before.
                page = 1;
                loadJoins(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Bumped before the request. For example, after the initial load and two pull-ups,
                // page 3 is requested.
                ++page;
                loadJoins(false);
            }
        });

        adapter = new CourseJoinAdapter();
        // Single mode lets only one row's swipe stay open at a time.
        adapter.setMode(Attributes.Mode.Single);
        listView.setAdapter(adapter);
        // The first page is requested through the refresh listener's pull-down path, so page is 1
        // for it.
        listView.setRefreshing();
    }

    /**
     * isRefresh chooses between replacing and appending; page must already hold the page to
     * request.
     */
    private void loadJoins(final boolean isRefresh) {
        hideEmptyView();
        CourseApi.getInstance().getCourseJoins(educationInfo.getId() + "", page,
                new ApiCallbacks.ResultCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                        if (result.getData() != null) {
                            List<CourseJoinInfo> infos =
                                    (List<CourseJoinInfo>) result.getData();
                            // As on first display, an empty joins list is replaced even by a
                            // pull-up result, and the empty view appears only when the replacing
                            // page has no rows.
                            if (joins.isEmpty() || isRefresh) {
                                if (infos.isEmpty()) {
                                    showEmptyView();
                                }
                                joins.clear();
                                joins.addAll(infos);
                            } else {
                                joins.addAll(infos);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Called whether or not data arrived, so the pull indicator always stops.
                        listView.onRefreshComplete(false);
                    }
                });
    }

    /**
     * Builds the text view once, attaches it to the ListView's parent and registers it so the
     * ListView shows it while there are no rows.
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
     * Detaches the empty view and nulls it so the next showEmptyView creates a fresh one; it does
     * nothing when none is shown.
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
     * The swipe adapter inflates in generateView and binds in fillValues, so the bindings,
     * visibility and click listener here are set again each time a row is shown.
     */
    class CourseJoinAdapter extends BaseSwipeAdapter {

        @Override
        public int getCount() {
            return joins.size();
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
        public int getSwipeLayoutResourceId(int position) {
            // Tells the swipe adapter which child of the row layout is the SwipeLayout; fillValues
            // looks it up by the same id.
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.item_edu_course_join, null);
        }

        @Override
        public void fillValues(int position, final View convertView) {
            final CourseJoinInfo info = joins.get(position);
            TextView forbidView = (TextView) convertView.findViewById(R.id.mJoinForbid);
            View divider = convertView.findViewById(R.id.mEduItemDivider);
            View rootLayout = convertView.findViewById(R.id.mLinearLayoutRoot);
            TextView nameView = (TextView) convertView.findViewById(R.id.mConsumedName);
            TextView dateView = (TextView) convertView.findViewById(R.id.mJoinDate);
            RoundedImageView avatarView =
                    (RoundedImageView) convertView.findViewById(R.id.mEduUserImage);
            final SwipeLayout swipeLayout = (SwipeLayout)convertView
                    .findViewById(getSwipeLayoutResourceId(position));

            // Only the other swipe direction can open the row.
            swipeLayout.setLeftSwipeEnabled(false);
            // isgag 0 means the user is not muted: the button offers the mute label and the muted
            // marker is hidden. Any other value offers the unmute label and shows the marker.
            if (info.getIsgag() == 0) {
                forbidView.setText(getString(R.string.crowd_funding_buy_forbid));
                convertView.findViewById(R.id.mInForbid).setVisibility(View.GONE);
            } else {
                forbidView.setText(getString(R.string.crowd_funding_buy_open));
                convertView.findViewById(R.id.mInForbid).setVisibility(View.VISIBLE);
            }

            // Same shape rules as the buyer list: one row is fully rounded with no divider, and
            // otherwise the first row is top-rounded, the last is bottom-rounded with no divider,
            // and middle rows are white with a divider.
            if (joins.size() == 1) {
                divider.setVisibility(View.GONE);
                rootLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.expert_item_bg_shape));
            } else {
                if (position == 0) {
                    divider.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.edu_list_top_round_bg));
                } else if (position == joins.size() - 1) {
                    divider.setVisibility(View.GONE);
                    rootLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.edu_list_bottom_round_bg));
                } else {
                    divider.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundColor(Color.WHITE);
                }
            }

            nameView.setText(info.getHname());
            String joinDate = info.getJoindate();
            dateView.setText(getString(R.string.edu_course_join_time, joinDate));
            ImageLoader.load(EduCourseJoinActivity.this,
                    avatarView, AppConfig.AVATAR_URL + info.getHlogo());

            // The state sent is chosen by the button's current label. For example, a row with
            // isgag 0 shows the mute label, so a click sends 1.
            forbidView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    if (textView.getText().equals(getString(R.string.crowd_funding_buy_forbid))) {
                        setForbidden(1, swipeLayout, info);
                    } else {
                        setForbidden(0, swipeLayout, info);
                    }
                }
            });
        }

        /**
         * The dialog opened here is closed only inside the callback, and the swipe is closed there
         * too once the change is applied.
         */
        private void setForbidden(final int forbidState,
                                  final SwipeLayout swipeLayout,
                                  final CourseJoinInfo info) {
            // Muting oneself is refused with a toast before any request, by comparing the current
            // user's id with the row's huid.
            if (AppConfig.getCurrentUser().userId.equals(info.getHuid())) {
                ToastUtil.show(getContext(), getString(R.string.edu_course_forbid_yourself));
                return;
            }

            ProgressDialog.ShowProgressDialog(getContext(), "");
            CourseApi.getInstance().forbidUser(info.getHuid(), forbidState,
                    educationInfo.getId() + "",
                    new ApiCallbacks.ResultCallback() {
                        @Override
                        public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                            ProgressDialog.CloseProgressDialog();
                            ToastUtil.show(getContext(), result.message);
                            // Flips the local flag, so the redraw swaps the label and marker. For
                            // example, isgag 1 becomes 0, and the row then offers the mute label
                            // with the marker hidden.
                            if (info.getIsgag() == 1) {
                                info.setIsgag(0);
                            } else {
                                info.setIsgag(1);
                            }
                            swipeLayout.close();
                            // Rebinds the visible rows so the flipped flag shows without a reload.
                            notifyDataSetChanged();
                        }
                    });
        }


    }
}
