/*
 * Shows a pull-to-refresh list of courses for one list type, loaded page by page from CourseApi,
 * and for type 0 also puts an auto-scrolling ad carousel above the rows as a list header. A tap on
 * a row is routed by the course's classify value: live courses open a recording or live-play
 * screen, and paid courses first ask the server whether they were bought, showing PayDialog if
 * not, whose pay action enrolls the user. dataList is shared by the load callbacks, the adapter
 * and the click handler. selectedInfo is set on each tap and read later by the checkPurchase and
 * enrollCourse callbacks, so those act on whichever row was tapped last. An empty first page
 * attaches a text view as the list's empty view, which the next load removes again.
 */
package com.obretro.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ApiClient;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.EduAdInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.ui.activity.BaseActivity;
import com.obretro.ui.activity.BoboWebActivity;
import com.obretro.ui.activity.CourseActivity;
import com.obretro.ui.activity.EduCrowdFundingActivity;
import com.obretro.ui.activity.EduLivePlayActivity;
import com.obretro.ui.activity.EduLiveRecordActivity;
import com.obretro.ui.adapter.EducationListAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.dialog.PayDialog;
import com.obretro.ui.widget.MyPageIndicator;
import com.obretro.ui.widget.autoviewPager.AutoScrollViewPager;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.LogUtil;
import com.obretro.utility.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.UiUtility;

public class EducationListFragment extends BaseFragment {
    private static final String ARG_LIST_TYPE = "list_type";

    private static final String TAG = "EducationListFragment";

    private PullToRefreshListView listView;
    private final List<EducationInfo> dataList = new ArrayList<>();
    private EducationListAdapter adapter;
    /**
     * Read from the arguments in onCreateView. It chooses which courses the API returns and
     * whether the user token is sent, whether ads load (type 0), and how live courses open (type 2
     * always opens the recording).
     */
    private int listType = 0;
    private TextView emptyView;
    private PayDialog payDialog;
    /**
     * Set on each row tap. The purchase check, the PayDialog pay action and enrollment all read it
     * later, from asynchronous callbacks.
     */
    private EducationInfo selectedInfo;
    /**
     * Stays null until a non-empty ad list arrives, and is cleared again in onDestroyView.
     */
    private AutoScrollViewPager adPager;

    /**
     * Stores the type in the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static EducationListFragment newInstance(int listType) {
        EducationListFragment fragment = new EducationListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LIST_TYPE, listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.mEducationList);

        // With no arguments, listType keeps its default of 0, so the ad carousel and the
        // token-free request are used.
        if (getArguments() != null) {
            listType = getArguments().getInt(ARG_LIST_TYPE);
        }

        initListView();
        initDialog();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Auto-scroll is stopped together with the view, and the field is nulled so that onDestroy
        // finds nothing left to stop.
        if (adPager != null) {
            adPager.stopAutoScroll();
            adPager = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adPager != null)
            adPager.stopAutoScroll();
    }

    private void initDialog() {
        // One dialog is built per view. Its pay callback enrolls whichever course selectedInfo
        // holds at that moment.
        payDialog = new PayDialog(getActivity());

        payDialog.setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onPay() {
                enrollCourse();
            }
        });
    }

    private void initListView() {
        // BOTH turns pull-down into loadData(true), which reloads from the start, and pull-up into
        // loadData(false), which appends the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views (the pull-to-refresh header and, for type 0, the ad header) come
                // before the data rows, so their count is subtracted. Example: with 2 headers,
                // position 2 maps to dataList index 0, and a tap on a header gives a negative
                // index and is ignored.
                final int mPosition = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
                if (mPosition < 0) return;
                LogUtil.debug(TAG, "onItemClick  position=  " + mPosition);

                selectedInfo = dataList.get(mPosition);

                // Classify 4 is handled here. List type 2 always opens the recording. Otherwise
                // only statut 3 opens live play, and any other status shows a toast saying the
                // live session has not started.
                if (selectedInfo.getClassify() == 4) {
                    if (listType == 2) {
                        startActivity(EduLiveRecordActivity.createIntent(getActivity(), selectedInfo));
                    } else if (selectedInfo.getStatut() == 3) {
                        startActivity(EduLivePlayActivity.createIntent(getActivity(), selectedInfo));
                    } else {
                        Toast.makeText(getActivity(), "直播还未开始！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    openByClassify(view, selectedInfo.getClassify(), selectedInfo);
                }
            }
        });

        // The adapter is given dataList itself, so the load callback can change the list in place
        // and then call notifyDataSetChanged.
        adapter = new EducationListAdapter((BaseActivity) getActivity(), dataList, listType);
        listView.setAdapter(adapter);
        listView.setRefreshing();

        // 列表类型为 0 时加载轮播广告
        if (listType == 0) {
            loadAds();
        }
    }

    private void loadData(final boolean refresh) {
        hideEmptyView();

        // The request cursor is the id of the last loaded item when appending, and 0 when
        // refreshing or when nothing is loaded yet. Example: refresh false with a last item of id
        // 57 sends 57; refresh true always sends 0.
        final int id = (refresh || dataList.size() <= 0) ? 0 : dataList.get(dataList.size() - 1).getId();
        // Type 0 is requested with an empty token; every other type sends the logged-in user's
        // token.
        final String token = listType == 0 ? "" : AppConfig.getInstance().token;

        CourseApi.getInstance().loadCourses(listType, token, id, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                // A reply that comes after the screen has gone finds no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                if (result.getData() != null) {
                    List<EducationInfo> list = (List<EducationInfo>) result.getData();
                    // A refresh, or a load into an empty list, replaces the contents, and an empty
                    // reply in that case shows the empty view. Otherwise the page is appended, and
                    // an empty page changes nothing.
                    if (dataList.isEmpty() || refresh) {
                        if (list.isEmpty()) {
                            showEmptyView();
                        }
                        dataList.clear();
                        dataList.addAll(list);
                    } else {
                        dataList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The refresh indicator is stopped even when the reply carries no data, so a
                // failed load does not leave it spinning.
                listView.onRefreshComplete(false);
            }
        });
    }

    private void loadAds() {
        CourseApi.getInstance().loadAds(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                if (result.getData() != null) {
                    List<EduAdInfo> list = (List<EduAdInfo>) result.getData();
                    if (!list.isEmpty()) {
                        showAds(list);
                    }
                }
            }
        });
    }

    // 轮播广告图
    private void showAds(List<EduAdInfo> list) {
        // The view is inflated without a parent and added as a list header at the end of the
        // method. Each call adds another header.
        View view = getActivity().getLayoutInflater().inflate(R.layout.auto_ad_view_layout, null);
        adPager = (AutoScrollViewPager) view.findViewById(R.id.mAutoScrollViewPager);
        MyPageIndicator indicator = (MyPageIndicator) view.findViewById(R.id.mAdIndicator);

        adPager.setAdapter(new AdPagerAdapter(list));
        adPager.setStopScrollWhenTouch(true);
        // Pages advance every 5000 ms, and touching the pager pauses the scrolling.
        adPager.setInterval(5000);

        // With a single ad, adPager.startAutoScroll() and the indicator setup are both skipped.
        if (list.size() > 1) {
            adPager.startAutoScroll();

            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(adPager);
            // The pager reports a multiplied page count, so the indicator is given the real number
            // of ads to draw that many dots.
            indicator.setRealSize(list.size());
            // The radius is 3 dp converted to pixels. Example: at density 2.0 this gives 6 px.
            indicator.setRadius(3 * getResources().getDisplayMetrics().density);
            indicator.setSnap(true);
            indicator.setStrokeWidth(0);
            indicator.setPageColor(Color.parseColor("#9f9c9e"));
            indicator.setFillColor(Color.WHITE);
        }

        ((ListView) listView.getRefreshableView()).addHeaderView(view);
    }

    /**
     * Presents the ads as a very long pager that repeats them, so scrolling seems to wrap around.
     */
    class AdPagerAdapter extends PagerAdapter {
        private List<EduAdInfo> ads;

        public AdPagerAdapter(List<EduAdInfo> list) {
            ads = list;
        }

        @Override
        public int getCount() {
            // The page count is the ad count times 10000, and instantiateItem maps each position
            // back with a modulo. Example: 3 ads give 30000 pages, and position 7 shows ad 7 % 3 =
            // 1.
            return ads.size() * 10000;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the page's own view, so identity is enough to match them.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_auto_viewpager, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.mEduAdImage);
            TextView textView = (TextView) view.findViewById(R.id.mEduAdTitle);
            textView.setText(ads.get(position % ads.size()).getText());
            ImageLoader.load(getActivity(), imageView, ads.get(position % ads.size()).getImage());
            container.addView(view);
            // The ad travels on the view's tag, so the shared click logic reads the tapped page's
            // ad rather than capturing a position.
            view.setTag(ads.get(position % ads.size()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EduAdInfo info = (EduAdInfo) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("action_url", info.getUrl());
                    // The web screen opens only when the ad has a URL. It receives that URL under
                    // the "action_url" key.
                    if (info.getUrl() != null) {
                        UiUtility.GoActivity(getActivity(), BoboWebActivity.class, bundle);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Enrolls the user in selectedInfo's course, sending its id as a string, and shows the
     * server's message whatever the result. Only code 1 closes the pay dialog and opens the course
     * screen.
     */
    private void enrollCourse() {
        ProgressDialog.ShowProgressDialog(getActivity(), "");

        ApiClient.getInstance(getActivity()).enrollCourse(AppConfig.getInstance().token, 1, "", selectedInfo.getId() + "", 1, "", new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                ProgressDialog.CloseProgressDialog();
                ToastUtil.show(getActivity(), result.message);
                if (result.code == 1) {
                    payDialog.dismiss();

                    startActivity(CourseActivity.createIntent(getActivity(), selectedInfo.getClassify(), selectedInfo));
                }
            }
        });
    }

    // 检查是否购买过此课程
    private void checkPurchase(final View anchor) {
        ProgressDialog.ShowProgressDialog(getActivity(), "");
        CourseApi.getInstance().checkPurchase(AppConfig.getInstance().token, selectedInfo.getId(), new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                ProgressDialog.CloseProgressDialog();

                if (result.code == 1) {
                    // The reply data is cast to Integer, and 1 opens the course directly. Any
                    // other value resets the pay dialog and shows it with a snapshot of the tapped
                    // row's root layout, the price and the remarks. A code other than 1 only
                    // closes the progress dialog.
                    if ((Integer) result.getData() == 1) { // 已购买
                        startActivity(CourseActivity.createIntent(getActivity(), selectedInfo.getClassify(), selectedInfo));
                    } else {
                        payDialog.reset();
                        payDialog.showPay(UiUtility.GetSnopShotFromView(anchor.findViewById(R.id.mRelativeLayoutRoot)), selectedInfo.getPrice(), selectedInfo.getRemarks());
                    }
                }
            }
        });
    }

    /**
     * Classify 1 and 2 behave the same: a price above 0 goes through the purchase check, and a
     * free course opens the course screen at once. Classify 3 opens crowdfunding, and other values
     * do nothing here.
     */
    private void openByClassify(View view, int classify, EducationInfo info) {
        double price = info.getPrice();
        switch (classify) {
            case 1:
            {
                if (price > 0) {
                    checkPurchase(view);
                } else {
                    Intent intent = CourseActivity.createIntent(getActivity(), classify, info);
                    startActivity(intent);
                }
            }
            break;

            case 2:
            {
                if (price > 0) {
                    checkPurchase(view);
                } else {
                    Intent intent = CourseActivity.createIntent(getActivity(), classify, info);
                    startActivity(intent);
                }
            }
            break;

            case 3: // 众筹
            {
                Intent intent = EduCrowdFundingActivity.createIntent(getActivity(), info);
                getActivity().startActivity(intent);
            }
            break;
        }
    }

    private void showEmptyView() {
        ListView actualListView = listView.getRefreshableView();
        // The text view is built only when none exists. It is then added to the list's parent and
        // registered as the ListView's empty view.
        if (emptyView == null) {
            emptyView = new TextView(getActivity());
            emptyView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.FILL_PARENT));
            emptyView.setPadding(0, 100, 0, 0);
            emptyView.setText(getString(R.string.empty_content));
            emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setTextSize(16);
            emptyView.setTextColor(getResources().getColor(R.color.grey));
            emptyView.setVisibility(View.VISIBLE);
        }

        ((ViewGroup) actualListView.getParent()).addView(emptyView);
        actualListView.setEmptyView(emptyView);
    }

    private void hideEmptyView() {
        ListView actualListView = listView.getRefreshableView();
        // Runs at the start of every load. It detaches and drops the empty view, so the next empty
        // result builds a fresh one.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            actualListView.removeHeaderView(emptyView);
            ((ViewGroup) actualListView.getParent()).removeView(emptyView);
            emptyView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The hidden state is saved so that onCreate can hide the recreated fragment again and
        // stop it reappearing over its siblings.
        if (isHidden()) {
            outState.putBoolean("hidden", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("hidden", false)) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }
}
