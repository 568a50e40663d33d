/*
 * Shows a paged, pull-to-refresh list of experts for one city, with a popup grid for picking the
 * city and a link to search. The city is read from preferences and checked against the cached city
 * list in initCityPopup, and it then drives every loadData request. Picking a new city stores it
 * and starts a refresh. The page and refreshing fields, set by the two pull listeners, tell
 * loadData whether to replace or append the expert list, while the top and ad lists are replaced
 * on every load with data. All three lists are shared with ExpertListAdapter, which is notified
 * after each change.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.ExpertAdInfo;
import com.obretro.core.data.ExpertCommonInfo;
import com.obretro.core.data.ExpertInfo;
import com.obretro.ui.adapter.CityListAdapter;
import com.obretro.ui.adapter.ExpertListAdapter;
import com.obretro.ui.widget.IndicateBgFrameLayout;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.LogUtil;
import com.obretro.utility.PrefsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpertActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "ExpertActivity";
    //标题
    private RelativeLayout titleLayout;
    //城市文本View
    private TextView cityText;
    //专家列表
    private PullToRefreshListView expertList;
    private int page = 1;
    private List<ExpertInfo> expertInfos = new ArrayList<ExpertInfo>();//专家列表
    private List<ExpertInfo> topExpertInfos = new ArrayList<ExpertInfo>(); //顶部专家
    private List<ExpertAdInfo> adInfos = new ArrayList<ExpertAdInfo>(); //专家广告
    private ExpertListAdapter expertAdapter;
    //专家数据刷新标志
    private boolean refreshing = false;
    private String city = "";
    private PopupWindow cityPopup;
    //城市列表适配器
    private CityListAdapter cityAdapter;
    //半透明浮层
    private ImageView overlayView;
    private int selectedCityIndex = 0;
    //没有数据时的提示View
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        // This is the city saved by the last selection. The empty default lets initCityPopup fall
        // back to the first cached city.
        city = (String) PrefsUtil.get(ExpertActivity.this, "mExpertListCity", "");

        // cityPopup is null on a fresh instance, so the popup is built here, and that may rewrite
        // city before setupList displays it and the first load uses it. It needs cityText to be
        // bound by initViews already.
        if (cityPopup == null) {
            initCityPopup();
        }
        setupList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        expertAdapter.release();
    }

    /**
     * 配置列表项
     */
    private void setupList() {
        updateCityText();
        // Mode BOTH enables two gestures: pull-down reloads from page 1 and replaces the list, and
        // pull-up asks for the next page and appends it.
        expertList.setMode(PullToRefreshBase.Mode.BOTH);
        expertList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                refreshing = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request, and loadData steps it back if that page
                // returns no data.
                page++;
                refreshing = false;
                loadData();
            }
        });
        // The adapter holds the same list objects that loadData clears and refills, so those lists
        // must be changed in place rather than reassigned.
        expertAdapter = new ExpertListAdapter(this, expertInfos, topExpertInfos, adInfos);
        expertList.setAdapter(expertAdapter);
        // Puts the list into the refreshing state so the first page is requested through the
        // listener above.
        expertList.setRefreshing();
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // Removes any empty-state text left from a previous load before the request starts.
        hideEmptyView();
        ExpertApi.getInstance().getExpertList(city, "", page, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                LogUtil.debug(TAG, "updateDataByCity OnResult");
                if (result.getData() != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, List<?>> map = (Map<String, List<?>>) result.getData();
                    @SuppressWarnings("unchecked")
                    List<ExpertInfo> esxpertInfoList = (List<ExpertInfo>) map.get("ExpertInfo");
                    @SuppressWarnings("unchecked")
                    List<ExpertInfo> expertInfoTopList = (List<ExpertInfo>) map.get("ExpertInfoTop");
                    @SuppressWarnings("unchecked")
                    List<ExpertAdInfo> expertAdInfoList = (List<ExpertAdInfo>) map.get("ExpertAdInfo");
                    LogUtil.debug(TAG, "expertInfos size= " + esxpertInfoList.size() + "  expertAdInfos size= " + expertAdInfoList.size() + "  expertInfoTops size=  " + expertInfoTopList.size());
                    // The new page is appended only on a pull-up onto a non-empty list. A
                    // pull-down, or any load into an empty list, replaces the contents and shows
                    // the empty-state text if the new page has no experts.
                    if (!expertInfos.isEmpty() && !refreshing) {
                        expertInfos.addAll(esxpertInfoList);
                    } else {
                        if (esxpertInfoList.isEmpty()) {
                            showEmptyView();
                        }
                        expertInfos.clear();
                        expertInfos.addAll(esxpertInfoList);
                    }
                    adInfos.clear();
                    adInfos.addAll(expertAdInfoList);
                    topExpertInfos.clear();
                    topExpertInfos.addAll(expertInfoTopList);
                    expertAdapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }
                // Ends the refresh state in both branches so the list can be pulled again.
                expertList.onRefreshComplete(false);
            }
        });
    }


    /**
     * 打开专家详情
     *
     * @param expert 专家信息
     */
    public void openDetail(final ExpertInfo expert) {
        Intent intent = new Intent(this, ExpertDetailActivity.class);
        // The expert travels as an intent extra under the key "expert", so ExpertInfo must be
        // Serializable or Parcelable.
        intent.putExtra("expert", expert);
        startActivity(intent);
    }

    /**
     * 打开专家搜索
     */
    private void openSearch() {
        Intent intent = new Intent(this, ExpertSearchActivity.class);
        // The search screen receives the current city under "mCurrentCity".
        intent.putExtra("mCurrentCity", city);
        startActivity(intent);
    }


    /**
     * 加载缓存中的城市列表
     */
    private List<String> loadCityList() {
        List<String> cities = new ArrayList<String>();
        // Cities come from common expert data cached as JSON under "mExpertCommonData". If that
        // parses to null, an empty list is returned.
        String json = (String) PrefsUtil.get(this, "mExpertCommonData", "");
        ExpertCommonInfo commonInfo = JsonUtil.fromJson(json, ExpertCommonInfo.class);
        if (commonInfo != null) {
            cities.addAll(commonInfo.getCitylist());
        }
        return cities;
    }

    /**
     * 显示城市列表选择浮层
     */
    private void showCityPopup() {
        // The dimming overlay is shown first. If no cities are cached the popup still can't be
        // built, so only the overlay appears, and tapping it hides it again through onClick.
        overlayView.setVisibility(View.VISIBLE);
        if (cityPopup == null) {
            initCityPopup();
        }
        if (cityPopup != null) {
            // Places the popup below the title at the status bar height plus 37dp from the top,
            // centered horizontally.
            int offset = DensityUtil.getStatusBarHeight(this);
            cityPopup.showAtLocation(titleLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    offset + DensityUtil.dip2px(this, 37));
        }
    }


    /**
     * 初始化城市列表选择浮层
     */
    private void initCityPopup() {
        List<String> cities = loadCityList();
        // With no cached cities the city button is hidden and cityPopup stays null, so
        // showCityPopup will try to build it again later.
        if (cities == null || cities.isEmpty()) {
            cityText.setVisibility(View.GONE);
            return;
        }
        // A saved city that is in the list selects its own grid cell. Otherwise city becomes the
        // first listed city and selectedCityIndex keeps its initial 0, so both point at that first
        // entry.
        if (!city.equals("") && cities.contains(city)) {
            selectedCityIndex = cities.indexOf(city);
        } else {
            city = cities.get(0);
        }
        cityPopup = new PopupWindow(this);
        View popView = getLayoutInflater().inflate(R.layout.pop_expert_city, null);
        IndicateBgFrameLayout bgContent = (IndicateBgFrameLayout) popView.findViewById(R.id.mJoinContentContainer);
        // Sets the background indicator position to the screen width minus 77dp, in pixels.
        bgContent.setIndicatePosition(DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 77));
        cityPopup.setContentView(popView);
        cityPopup.setWidth(DensityUtil.getScreenWidth(this));
        // The popup is full screen width and two fifths of the screen height, for example 768px on
        // a screen 1920px tall.
        cityPopup.setHeight(DensityUtil.getScreenHeight(this) * 2 / 5);
        // Setting a background drawable together with outside-touchable and focusable lets a touch
        // outside the popup, or the back key, dismiss it.
        cityPopup.setBackgroundDrawable(new BitmapDrawable());
        cityPopup.setOutsideTouchable(true);
        cityPopup.setFocusable(true);

        GridView gridView = (GridView) popView.findViewById(R.id.mPopGridView);
        cityAdapter = new CityListAdapter(R.layout.item_expert_city, cities);
        gridView.setAdapter(cityAdapter);
        cityAdapter.setSelected(selectedCityIndex);
        //选择城市，刷新城市相关的数据
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The pick is applied after a 100 ms delay. The popup closes, the new cell is
                // highlighted, and the city is saved for the next launch. The city text is then
                // updated and a refresh is started, which reloads the list for that city.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cityPopup.dismiss();
                        cityAdapter.setSelected(position);
                        city = (String) cityAdapter.getItem(position);
                        PrefsUtil.put(ExpertActivity.this, "mExpertListCity", city);
                        updateCityText();
                        expertList.setRefreshing();
                    }
                }, 100);
            }
        });
        cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal hides the overlay, whether it comes from a grid pick, an outside
                // touch or a tap on the overlay.
                overlayView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新顶部城市显示信息
     */
    private void updateCityText() {
        if (city != null) {
            // A trimmed name longer than 3 characters shows only its first 2, so "abcd" shows
            // "ab". Shorter names are shown as stored.
            if (city.trim().length() > 3) {
                cityText.setText(city.trim().substring(0, 2));
            } else {
                cityText.setText(city);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mExpertBack:
                finish();
                break;
            case R.id.mExpertCity:
                //选择城市
                showCityPopup();
                break;
            case R.id.mExpertSearchLayout:
                //关键字搜索
                openSearch();
                break;
            case R.id.mExpertOverlay:
                //关闭选择城市浮层
                if (cityPopup != null) {
                    cityPopup.dismiss();
                }
                overlayView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        cityText = (TextView) findViewById(R.id.mExpertCity);
        titleLayout = (RelativeLayout) findViewById(R.id.mExpertTitle);
        expertList = (PullToRefreshListView) findViewById(R.id.mExpertList);
        overlayView = (ImageView) findViewById(R.id.mExpertOverlay);
        cityText.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        findViewById(R.id.mExpertBack).setOnClickListener(this);
        overlayView.setOnClickListener(this);
        findViewById(R.id.mExpertSearchLayout).setOnClickListener(this);
    }

    /**
     * 显示无结果、无数据的提示信息
     */
    private void showEmptyView() {
        ListView refreshableView = expertList.getRefreshableView();

        // hideEmptyView runs before each request and sets this field back to null, so a call from
        // loadData builds a new TextView.
        if (emptyView == null) {
            emptyView = new TextView(this);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setPadding(0, 100, 0, 0);
            emptyView.setText(getString(R.string.empty_content));
            emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setTextSize(16);
            emptyView.setTextColor(getResources().getColor(R.color.grey));
            emptyView.setVisibility(View.VISIBLE);
        }
        ((ViewGroup) refreshableView.getParent()).addView(emptyView);
        refreshableView.setEmptyView(emptyView);
    }

    /**
     * 隐藏无结果、无数据的提示信息
     */
    private void hideEmptyView() {
        ListView refreshableView = expertList.getRefreshableView();

        // Reverses showEmptyView by hiding the view, detaching it from the list and its parent,
        // and clearing the field so the next empty result builds a new one.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            refreshableView.removeHeaderView(emptyView);
            ((ViewGroup) refreshableView.getParent()).removeView(emptyView);
            emptyView = null;
        }
    }
}
