/*
 * Shows the detail screen for one school, built from a CooperationInfo passed in the launching
 * intent under the "school" extra. onCreate fills the header text and the image pager straight
 * from that object, then sets up the paginated activity list and starts its first load. The
 * ViewFlipper has four children, indexed 0 to 3; switching to one through SwitchPage asks
 * schoolInfo to fetch that page's data from CooperationService. Each callback stores its list in a
 * field of the activity, and the adapters and view builders read those same fields. Taps route
 * through the click handlers, which open other screens with Bundles built from the school, course
 * and team data.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obretro.R;
import com.obretro.core.client.CooperationService;
import com.obretro.core.data.CooperationInfo;
import com.obretro.core.data.CourseInfo;
import com.obretro.core.data.SchoolActiveInfo;
import com.obretro.core.data.TeamInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnResultListener;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import com.obretro.utility.DensityUtil;

/**
 * Only the fields marked with ViewInject are filled by ViewUtils.inject in onCreate; the other
 * view fields are set later or looked up with findViewById.
 */
public class SchoolDetilNewActivity extends BaseActivity {
    /**
     * 学校基本信息
     */
    CooperationInfo scInfo;
    /**
     * 教学团队信息
     */
    ArrayList<TeamInfo> teamInfos;
    /**
     * 班级信息
     */
    ArrayList<CourseInfo> courseInfos;
    /**
     * 学校活动信息
     */
    ArrayList<SchoolActiveInfo> activeInfos;

    /**
     * Leader photo in the team page header; SetTeamInfo loads it and gives it a click listener.
     */
    @ViewInject(R.id.imvLeader)
    SelectableRoundedImageView imvLeaderLogo;
    @ViewInject(R.id.lvSchoolMaster)
    LinearLayout lvSchoolMaster;

    @ViewInject(R.id.lvSchoolActive)
    PullToRefreshListView lvSchoolActive;
    /**
     * Not injected; setSchoolClassInfo looks it up when course data arrives.
     */
    ListView lvSchoolClass;
    @ViewInject(R.id.vwSchoolInfoPager)
    ViewPager vwImagePager;
    @ViewInject(R.id.indicator)
    CirclePageIndicator mIndicator;

    @ViewInject(R.id.switcher)
    ViewFlipper viewSwitch = null;
    /**
     * One-based page number sent with the next activity-list request; the pull handlers set or
     * advance it before each request, and a failed load steps it back.
     */
    int curActivePageIndex = 1;
    /**
     * Created in initSchoolActiveInfo before the first refresh, because the activity-list callback
     * calls notifyDataSetChanged on it.
     */
    ActiveListAdpter ActiveAdapter;
    @ViewInject(R.id.txvSummary)
    TextView txvSummary;
    @ViewInject(R.id.txvSpread)
    TextView txvSpread;
    /**
     * Index of the ViewFlipper child on screen; it starts at 0 to match setDisplayedChild(0) in
     * onCreate, and SwitchPage compares against it to pick the slide direction.
     */
    int curPageIndex = 0;

    /**
     * Builds one full-size ImageView per URL in scInfo.getImages(), so the pager's contents follow
     * that list.
     */
    PagerAdapter pagerAdapter =  new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            // Zero pages while there is no school or no image list, so the pager stays empty
            // instead of reading a null list.
            return scInfo == null || scInfo.getImages() == null
                    ? 0
                    : scInfo.getImages().size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The object handed back from instantiateItem is the view itself, so it can be removed
            // directly.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so a
            // changed image list is never shown through stale views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            ImageView imvImage = new ImageView(getContext());
            imvImage.setScaleType(ScaleType.FIT_XY);
            ViewPager.LayoutParams TopAdParams = new ViewPager.LayoutParams();
            TopAdParams.height = ViewPager.LayoutParams.MATCH_PARENT;
            TopAdParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            imvImage.setLayoutParams(TopAdParams);

            // Loads the image for this position, showing the default head picture until it arrives
            // or if it fails.
            BitmapUtils.display(imvImage, scInfo.getImages().get(position),
                    R.drawable.default_headpic);
            ((ViewPager) container).addView(imvImage, 0);

            // Returning the view makes the identity check in isViewFromObject match it.
            return imvImage;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is kept, so nothing is restored across recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schooldetailnew);
        // Must follow setContentView; the annotated fields and the OnClick method are bound
        // against the views of the layout set just before.
        ViewUtils.inject(this);
        Bundle bd = getIntent().getExtras();
        // With no extras, or no "school" entry, nothing is filled in and no request is made, so
        // the screen stays at its layout defaults.
        if (bd != null) {
            scInfo = (CooperationInfo) bd.getSerializable("school");
            if (scInfo != null) {
                // Shows child 0, the page curPageIndex already points at.
                viewSwitch.setDisplayedChild(0);
                setSchoolInfo();
                // Sets up the activity list and triggers its refresh at once, so the activity data
                // loads even though that list sits on child 3.
                initSchoolActiveInfo();
            }
        }

    }

    /**
     * 加载学校基本信息
     */
    private void setSchoolInfo() {
        // This local looks up the same view id as the injected txvSpread field, so both refer to
        // one view.
        TextView txvSpread = (TextView) findViewById(R.id.txvSpread);
        txvSpread.setText(scInfo.getSpread());

        TextView txvSummary = (TextView) findViewById(R.id.txvSummary);
        txvSummary.setText(scInfo.getSunmary());
        TextView txvSchoolTtitle = (TextView) findViewById(R.id.txvSchoolTtitle);
        txvSchoolTtitle.setText(scInfo.getName());
        // The map string is stored on the address panel and read back from the view tag when that
        // panel is tapped.
        findViewById(R.id.PanelAddr).setTag(scInfo.getMap());
        TextView txvAddr = (TextView) findViewById(R.id.txvAddress);
        txvAddr.setText(scInfo.getAddress());
        TextView txvPhone = (TextView) findViewById(R.id.txvPhone);
        txvPhone.setText(scInfo.getPhone());

        // The pager is only set up when there is at least one image; otherwise it is hidden so no
        // empty space is left.
        if (scInfo.getImages() != null && scInfo.getImages().size() > 0) {
            pagerAdapter.notifyDataSetChanged();
            vwImagePager.setAdapter(pagerAdapter);
            // The indicator is bound only after the pager has an adapter, because it reads the
            // page count from it.
            mIndicator.setViewPager(vwImagePager);
            vwImagePager.setCurrentItem(0);
        } else {
            vwImagePager.setVisibility(View.GONE);
        }
    }

    /**
     * Loads data for a ViewFlipper page: 1 is the team, 2 the courses, 3 the school activities; 0
     * and any other value load nothing. Team and course lists are fetched only while their field
     * is null, so a success is kept for the life of the activity, while page 3 is requested on
     * every call using curActivePageIndex.
     */
    private void schoolInfo(int pageIndex) {
        switch (pageIndex) {
            // 1:教学团队
            case 1:
                if (teamInfos == null) {

                    // The team request uses getBuid while the course and activity requests use
                    // getUid.
                    CooperationService.getInstance(SchoolDetilNewActivity.this)
                            .getTeamList(scInfo.getBuid(),
                                    new OnResultListener() {

                                        @Override
                                        public void OnResult(AsynRequestParam mParam)
                                                throws Exception {
                                            // Only status 1 is handled; any other status leaves
                                            // teamInfos null, so the next visit to page 1 sends
                                            // the request again.
                                            switch (mParam.mStatus) {
                                                case 1:
                                                    teamInfos = (ArrayList<TeamInfo>) mParam
                                                            .GetData();
                                                    SetTeamInfo();
                                                    break;
                                            }
                                        }
                                    });
                }
                break;
            // 2:班级课程
            case 2:
                if (courseInfos == null) {
                    CooperationService.getInstance(SchoolDetilNewActivity.this)
                            .getSchoolCourse(scInfo.getUid(), new OnResultListener() {

                                @Override
                                public void OnResult(AsynRequestParam mParam) throws Exception {
                                    switch (mParam.mStatus) {
                                        case 1:
                                            // Null data keeps courseInfos null, so the next visit
                                            // to page 2 asks again.
                                            if (mParam.GetData() != null) {
                                                courseInfos = (ArrayList<CourseInfo>) mParam
                                                        .GetData();
                                                setSchoolClassInfo();
                                            }
                                            break;
                                    }
                                }
                            });
                }
                break;
            // 3:学校活动
            case 3:
                CooperationService.getInstance(SchoolDetilNewActivity.this).getSchoolActive(
                        scInfo.getUid(), curActivePageIndex, new OnResultListener() {

                            @Override
                            public void OnResult(AsynRequestParam mParam) throws Exception {
                                switch (mParam.mStatus) {
                                    case 1:
                                        if (mParam.GetData() != null) {
                                            ArrayList<SchoolActiveInfo> curActiveList = (ArrayList<SchoolActiveInfo>) mParam
                                                    .GetData();
                                            // A result flagged as a reload, or the first result,
                                            // replaces the list; later pages are appended. For
                                            // example, 10 rows from page 1 plus 5 rows from page 2
                                            // give 15 rows.
                                            if (mParam.bReLoad() || activeInfos == null) {
                                                activeInfos = curActiveList;
                                            } else {
                                                activeInfos.addAll(curActiveList);
                                            }
                                            ActiveAdapter.notifyDataSetChanged();
                                        }
                                        // Ends the pull animation and passes along the result's
                                        // load-over flag.
                                        lvSchoolActive.onRefreshComplete(mParam.bLoadOver());

                                        break;
                                    default:
                                        // A page that did not load is asked for again on the next
                                        // pull.
                                        if (curActivePageIndex > 1) {
                                            // For example, a failed request for page 3 sets the
                                            // index back to 2, so the next pull-up adds one and
                                            // asks for page 3 again; a failed page 1 stays at 1.
                                            curActivePageIndex -= 1;
                                        }
                                        // Ends the refresh with false, not with a flag from the
                                        // result.
                                        lvSchoolActive.onRefreshComplete(false);
                                        break;
                                }
                            }
                        });
                break;
        }
    }

    private void initSchoolActiveInfo() {
        // Both directions are enabled: pull down reloads from the first page, pull up fetches the
        // next page.
        lvSchoolActive.setMode(Mode.BOTH);
        lvSchoolActive.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts paging at page 1 before the request is sent.
                curActivePageIndex = 1;
                schoolInfo(3);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before the request; a failure undoes this in the callback.
                curActivePageIndex += 1;
                schoolInfo(3);
            }
        });
        // The adapter reads activeInfos directly, so a notify after the callback updates the field
        // is enough to show new rows.
        ActiveAdapter = new ActiveListAdpter(SchoolDetilNewActivity.this);
        lvSchoolActive.setAdapter(ActiveAdapter);
        // Starts the refresh, which calls the listener above and so sends the first activity
        // request.
        lvSchoolActive.setRefreshing();
    }

    /**
     * 加载班级课程信息
     */
    private void setSchoolClassInfo() {
        // Called from the course callback after courseInfos is set, so the new adapter counts the
        // loaded list as soon as it is attached.
        lvSchoolClass = (ListView) findViewById(R.id.lvSchoolClass);
        UiUtility.compatibilitySetOverScroll(lvSchoolClass);
        lvSchoolClass.setAdapter(new ClassListAdapter(SchoolDetilNewActivity.this));
    }

    /**
     * @ClassName: ClassListAdapter
     * @Description:班级课程信息数据适配器
     */
    public class ClassListAdapter extends BaseAdapter {
        /**
         * Used only to inflate row layouts.
         */
        private Context context;

        public ClassListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the activity's courseInfos each time, so the count follows whatever the latest
            // callback stored.
            return (courseInfos == null ? 0 : courseInfos.size());
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index instead of a CourseInfo; rows get their data from courseInfos
            // in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern: views are looked up and listeners attached only when a row is
         * inflated. Because a recycled row keeps its listeners, each listener reads its data from
         * the button's tag, which is rebound for every position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.schoolclassitemnew, null);
                holder = new Holder();
                holder.imvLogo = (ImageView) convertView.findViewById(R.id.imvLogo);
                holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
                holder.txvPage = (TextView) convertView.findViewById(R.id.txvPage);
                holder.txvPrice = (TextView) convertView.findViewById(R.id.txvPrice);
                holder.txvInfo = (TextView) convertView.findViewById(R.id.txvInfo);
                holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
                holder.imvBtnAsk = (ImageButtonPlus) convertView.findViewById(R.id.btnAskClass);
                holder.imvBtnAsk.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("omuid", scInfo.getUid());
                        // The tag is the CourseInfo bound to this row by the last getView call.
                        CourseInfo curInfo = (CourseInfo) view.getTag();
                        mBundle.putString("classname", curInfo.getName());
                        // Opens the question screen with the school's uid and the chosen course's
                        // name.
                        UiUtility.GoActivity(getContext(), AskMasterActivity.class, mBundle);
                    }
                });
                holder.imvBtnCallPhone = (ImageButtonPlus) convertView.findViewById(R.id.btnCall);
                holder.imvBtnCallPhone.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The tag holds this row's course phone number; an empty number places no
                        // call.
                        String phone = (String) view.getTag();
                        if (phone.length() > 0)
                            BoboUtility.PhoneCall(getContext(), phone);
                    }
                });
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            // Binds the data for this position, including refreshing the tags the button listeners
            // read.
            if (courseInfos != null) {

                CourseInfo Info = courseInfos.get(position);
                holder.imvBtnAsk.setTag(Info);
                BitmapUtils.display(holder.imvLogo, Info.getLogo(),
                        R.drawable.hairshare_image_loading);
                holder.txvName.setText(Info.getName());
                // The txvPage field shows the course age value and txvPrice shows the site value.
                holder.txvPage.setText(Info.getAge());
                holder.txvPrice.setText(Info.getSite());
                holder.txvInfo.setText(Info.getContent());
                holder.txvDate.setText(Info.getDate());

                // Stored so the call button's listener dials this course's number.
                holder.imvBtnCallPhone.setTag(Info.getTel());
            }

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class Holder {
            ImageView imvLogo;
            TextView txvName;
            TextView txvPage;
            TextView txvPrice;
            TextView txvLength;
            TextView txvDate;
            TextView txvInfo;
            ImageButtonPlus imvBtnAsk;
            ImageButtonPlus imvBtnCallPhone;
        }
    }

    /**
     * @ClassName: ActiveListAdpter
     * @Description:活动新闻数据适配器
     */
    public class ActiveListAdpter extends BaseAdapter {
        /**
         * Used only to inflate row layouts.
         */
        private Context context;

        public ActiveListAdpter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads activeInfos live, so appended pages show after notifyDataSetChanged.
            return (activeInfos == null ? 0 : activeInfos.size());
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same holder pattern as the course list; rows are bound from activeInfos at this
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.schoolactiveitem, null);
                holder = new Holder();
                holder.imvLogo = (SelectableRoundedImageView) convertView
                        .findViewById(R.id.imvLogo);
                holder.txvName = (TextView) convertView
                        .findViewById(R.id.txvStuName);
                holder.rbRating = (RatingBar) convertView.findViewById(R.id.rbBar);
                holder.txvContent = (TextView) convertView
                        .findViewById(R.id.txvStuContent);
                holder.txvCommendUName = (TextView) convertView
                        .findViewById(R.id.txvRecommend);
                holder.txvReplayContent = (TextView) convertView
                        .findViewById(R.id.txvReplay);
                holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);

                holder.txvReplayDate = (TextView) convertView
                        .findViewById(R.id.txvReplayDate);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            if (activeInfos != null) {


                SchoolActiveInfo Info = activeInfos.get(position);
                BitmapUtils.display(holder.imvLogo, Info.getLogo(),
                        R.drawable.hairshare_image_loading);
                // Uses the view's own id as the tag key, so the uid is stored beside the plain tag
                // instead of replacing it.
                holder.imvLogo.setTag(holder.imvLogo.getId(), Info.getUid());
                // The reply date is shown only when the entry has reply text.
                if (Info.getBrecontent().length() > 0) {
                    holder.txvReplayDate.setVisibility(View.VISIBLE);
                    holder.txvReplayContent.setText(Info.getBdate());
                    holder.txvReplayDate.setText(Info.getBdate());
                } else {
                    holder.txvReplayDate.setVisibility(View.GONE);
                }
                holder.txvName.setText(Info.getName());
                holder.txvContent.setText(Info.getContent());
                // Set for every row after the branch above, so the reply view always shows the
                // reply label followed by the reply text.
                holder.txvReplayContent.setText(getResources().getString(
                        R.string.school_reply)
                        + Info.getBrecontent());
                holder.txvCommendUName.setText(getResources().getString(
                        R.string.school_tutor)
                        + Info.getRefhname());
                holder.txvDate.setText(Info.getCdate());
                // The score is applied as the rating bar's raw progress value.
                holder.rbRating.setProgress(Info.getScore());

            }

            return convertView;
        }

        class Holder {

            SelectableRoundedImageView imvLogo;
            TextView txvName;
            RatingBar rbRating;
            TextView txvContent;
            TextView txvCommendUName;
            TextView txvReplayContent;
            TextView txvDate;
            TextView txvReplayDate;
        }
    }

    /**
     * Fills the team page: the first team entry is shown as the leader in the header, and every
     * entry, the leader included, gets a cell in the grid below.
     */
    private void SetTeamInfo() {
        // With no team data the page is left as it is.
        if (teamInfos == null || teamInfos.isEmpty()) {
            return;
        }
        final TeamInfo Leader = teamInfos.get(0);

        TextView txvMasterName = (TextView) findViewById(R.id.txvName);
        txvMasterName.setText(Leader.getName());

        TextView txvMasterJob = (TextView) findViewById(R.id.txvJob);
        // The job line is always the fixed headmaster string, not a value from the data.
        txvMasterJob.setText(getResources().getString(R.string.school_headmaster));

        TextView txvMasterSummary = (TextView) findViewById(R.id.txvLeaderCaption);
        txvMasterSummary.setText(Leader.getAbout());

        BitmapUtils.display(imvLeaderLogo, Leader.getLogo(),
                R.drawable.hairshare_image_loading);

        // Tapping the leader photo opens the leader's user page by its huid.
        imvLeaderLogo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("uid", Leader.getHuid());
                UiUtility.GoActivity(getContext(), UserInfoActivity.class, mBundle);
            }
        });

        // fit the summary into the height left beside the leader logo
        int summaryHeight = imvLeaderLogo.getHeight()
                - txvMasterName.getHeight()
                - txvMasterJob.getHeight();

        // Example: a 300 px logo minus a 60 px name and a 40 px job line leaves 200 px; with a 40
        // px line height that gives 5 lines. Integer division drops any remainder, so 210 px also
        // gives 5 lines.
        int item = txvMasterSummary.getLineHeight();
        int row = summaryHeight / item;
        txvMasterSummary.setLines(row);
        // Text longer than the line limit is cut with an ellipsis at the end.
        txvMasterSummary.setEllipsize(TextUtils.TruncateAt.END);

        // Asks for grid cells for the team, 4 per row, with a 5 dp gap, inside lvSchoolMaster; the
        // loop below adds one member view to each returned cell.
        ArrayList<LinearLayout> HothairViewGroup = UiUtility.CreateGridView(
                getContext(), teamInfos.size(), 4,
                DensityUtil.dip2px(getContext(), 5.0f), 0.7f, lvSchoolMaster);
        // Index i selects both the cell and the team member, so cell i shows member i.
        for (int i = 0; i < HothairViewGroup.size(); i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.salonmasteritem, null);
            // The index is stored on the view so the listener can find the tapped member when the
            // click happens.
            itemView.setTag(i);
            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("uid", teamInfos.get((Integer) v.getTag()).getHuid());
                    UiUtility.GoActivity(getContext(), UserInfoActivity.class, mBundle);
                }
            });
            SelectableRoundedImageView imvView = (SelectableRoundedImageView) itemView
                    .findViewById(R.id.imvMasterLogo);
            TextView TxvCom = (TextView) itemView
                    .findViewById(R.id.txvMasterName);
            // String.valueOf turns a null name into text instead of passing null to setText.
            TxvCom.setText(String.valueOf(teamInfos.get(i).getName()));
            // Loads the member's photo, showing the default head picture until it arrives.
            BitmapUtils.display(imvView, teamInfos.get(i).getLogo(),
                    R.drawable.default_headpic);
            HothairViewGroup.get(i).addView(itemView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows ViewFlipper child newPage, sliding left when moving to a higher index and right when
     * moving to a lower one; for example, 0 to 2 slides left and 3 to 1 slides right. Choosing the
     * page already shown does nothing.
     */
    private void SwitchPage(int newPage) {
        if (newPage == curPageIndex)
            return;

        if ((newPage - curPageIndex) > 0) {
            viewSwitch.setInAnimation(getApplicationContext(), R.anim.push_left_in);
            viewSwitch.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
        } else {
            viewSwitch.setInAnimation(getApplicationContext(), R.anim.push_right_in);
            viewSwitch.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
        }
        viewSwitch.setDisplayedChild(newPage);
        // Updated before the delayed load is posted, so the runnable reads the page that is
        // current when it runs; two switches within 500 ms both load the later page.
        curPageIndex = newPage;
        // Defers the data load for the new page by 500 ms; the Handler is created on the thread
        // that calls this method.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                schoolInfo(curPageIndex);
            }
        }, 500L);
    }

    /**
     * Bound to these two button ids by ViewUtils.inject.
     */
    @OnClick({R.id.btnBack, R.id.btnAsk })
    protected void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Opens the question screen with only the school's uid and no course name.
            case R.id.btnAsk:
                Bundle mBundle = new Bundle();
                mBundle.putString("omuid", scInfo.getUid());
                UiUtility.GoActivity(getContext(), AskMasterActivity.class, mBundle);
                break;
        }
    }

    /**
     * Dispatches taps on the toolbar panels and page buttons by view id.
     */
    public void ToolButtonOnClick(View view) {
        switch (view.getId()) {
            // Opens the hairstyle list for this school's kind, with the fixed fashion title and
            // its type filter hidden.
            case R.id.PanelBestHair:// 潮系造型
                Bundle data = new Bundle();
                data.putString("OIKKINDTITLE",
                        getResources().getString(R.string.school_fashion));
                data.putInt("OIKKIND", scInfo.getOikid());
                data.putBoolean("hideType", true);
                UiUtility.GoActivity(getContext(), BesthairActivity.class, data);
                break;

            case R.id.PanelDescript:
                // The description and promotion panels work as a pair: opening one hides the other
                // and sets both check boxes to match, and tapping the open one closes it.
                if (txvSummary.getVisibility() == View.GONE) {
                    ((CheckBox) findViewById(R.id.cbDescript)).setChecked(true);
                    txvSummary.setVisibility(View.VISIBLE);
                    ((CheckBox) findViewById(R.id.cbNewAd)).setChecked(false);
                    txvSpread.setVisibility(View.GONE);
                } else {
                    ((CheckBox) findViewById(R.id.cbDescript)).setChecked(false);
                    txvSummary.setVisibility(View.GONE);
                }
                break;
            // Opens the school news screen for this school's uid and name.
            case R.id.PanelNews:
                Bundle bd = new Bundle();
                bd.putString("schooluid", scInfo.getUid());
                bd.putString("schoolname", scInfo.getName());
                UiUtility.GoActivity(getContext(), SchoolInformationActivity.class,
                        bd);
                break;
            // The four page buttons map to ViewFlipper children 0 to 3.
            case R.id.btn_News:
                SwitchPage(0);
                break;
            case R.id.btn_Team:
                SwitchPage(1);
                break;
            case R.id.btn_Class:
                SwitchPage(2);
                break;
            case R.id.btn_Active:
                SwitchPage(3);
                break;
            case R.id.PanelAddr:
                // 查看地图
                if (scInfo.getMap() != null && scInfo.getMap().length() > 0) {
                    bd = new Bundle();
                    bd.putString("location", (String) view.getTag());
                    bd.putString("salonname", scInfo.getName());
                    UiUtility.GoActivity(getContext(), MapViewActivity.class, bd);
                }
                break;
            case R.id.PanelPhone:
                // Calls the school's phone number from the loaded school data.
                BoboUtility.PhoneCall(SchoolDetilNewActivity.this, scInfo.getPhone());
                break;
            case R.id.PanelNewAd:
                // Mirrors the description panel: opening the promotion text hides the description.
                if (txvSpread.getVisibility() == View.GONE) {
                    ((CheckBox) findViewById(R.id.cbNewAd)).setChecked(true);
                    txvSpread.setVisibility(View.VISIBLE);
                    ((CheckBox) findViewById(R.id.cbDescript)).setChecked(false);
                    txvSummary.setVisibility(View.GONE);
                } else {
                    ((CheckBox) findViewById(R.id.cbNewAd)).setChecked(false);
                    txvSpread.setVisibility(View.GONE);
                }
                break;
            case R.id.imvLeader:
                // Opens the leader's user page only once team data has loaded with at least one
                // entry.
                if (teamInfos != null && teamInfos.size() > 0) {
                    bd = new Bundle();
                    bd.putString("uid", teamInfos.get(0).getHuid());
                    UiUtility.GoActivity(getContext(), UserInfoActivity.class, bd);
                }
                break;
        }

    }


}
