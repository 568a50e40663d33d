/*
 * Shows education items in a pull-to-refresh list, loaded from CourseApi.getEducationList with the
 * list type, teacher uid, course catalog and a cursor. pageIndex is only checked against zero.
 * Zero means reload from cursor 0 and replace the list, and any other value means fetch the items
 * after the id of the last one and append them. Type 5 gets no automatic load and only allows
 * pulling up; its first load comes from setCourseCatalog, resetCourseCatalog or a pull up, and it
 * shows a progress dialog. Tapping an item opens it through EducationNavigator unless its explain
 * kind is 5.
 */
package com.obretro.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.EducationInfo;
import com.obretro.ui.adapter.EducationListAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.EducationNavigator;
import com.obretro.utility.LogUtil;
import com.obretro.utility.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EduJoinFragment extends BaseFragment
{
    private static final String TAG = "EducationListFragment";

    private static final String LIST_TYPE = "list_type";
    private static final String TEACHER_UID = "teacher_uid";
    private static final String COURSE_CATALOG = "course_catalog";

    private PullToRefreshListView listView;
    private TextView emptyView;
    private EducationListAdapter adapter;
    private EducationInfo selectedInfo;
    private EducationNavigator navigator;

    private final List<EducationInfo> educationList = new ArrayList<EducationInfo>();

    /**
     * Default used when no arguments were passed; onCreateView otherwise replaces it.
     */
    private int listType = 2;
    /**
     * Raised on each pull up and reset to 0 on a pull down; loadData only tests whether it is
     * zero.
     */
    private int pageIndex = 0;

    /**
     * These stay empty strings unless the list type is 3 or 4, and they are sent to the server as
     * they are.
     */
    private String teacherUid = "";
    private String courseCatalog = "";

    /**
     * Stores all three values in the arguments bundle; onCreateView reads teacherUid only for type
     * 3 and courseCatalog only for type 4.
     */
    public static EduJoinFragment newInstance(int type, String teacherUid,
                                              String courseCatalog) {
        EduJoinFragment fragment = new EduJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LIST_TYPE, type);
        bundle.putString(TEACHER_UID, teacherUid);
        bundle.putString(COURSE_CATALOG, courseCatalog);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education_join, container, false);
        navigator = new EducationNavigator();
        if (getArguments() != null) {
            listType = getArguments().getInt(LIST_TYPE);
            if (listType == 3) {
                teacherUid = getArguments().getString(TEACHER_UID);
            } else if (listType == 4) {
                courseCatalog = getArguments().getString(COURSE_CATALOG);
            }
        }

        listView = (PullToRefreshListView) view.findViewById(R.id.mEducationList);
        initListView();

        return view;
    }

    private void initListView() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                pageIndex++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shouldIgnoreClick()) {
                    return;
                }
                // List positions count header views, so their number is subtracted to get an index
                // into educationList. A tap on a header gives a negative index and is ignored.
                int tempPosition = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
                if (tempPosition >= 0) {
                    LogUtil.debug(TAG, "onItemClick  position=  "+ tempPosition);
                    selectedInfo = educationList.get(tempPosition);
                    if(selectedInfo.getExplainkind() == 5){
                        //课程已下架，不能播放
                        ToastUtil.show(getActivity(), "课程已下架！");
                    }else{
                        navigator.open(getActivity(), selectedInfo.getClassify(), selectedInfo);
                    }
                }
            }
        });
        adapter = new EducationListAdapter(getActivity(), educationList, listType);
        listView.setAdapter(adapter);
        if (listType == 5) {
            /*
             * 只支持上拉加载更多
             */
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            // Starts the first pull-down load through the refresh listener; type 5 skips this.
            listView.setRefreshing();
        }
    }

    /**
     * Drops the shown rows at once, then loads for the new catalog. With the list empty, the
     * cursor is 0 and the reply replaces the list whatever pageIndex is. resetCourseCatalog does
     * the same steps.
     */
    public void setCourseCatalog(String catalog) {
        educationList.clear();
        adapter.notifyDataSetChanged();
        courseCatalog = catalog;
        loadData();
    }

    public void resetCourseCatalog(String catalog) {
        educationList.clear();
        adapter.notifyDataSetChanged();
        courseCatalog = catalog;
        loadData();
    }

    private void loadData() {
        hideEmptyView();
        
        // Only type 5's first page shows the blocking dialog; the pull indicator covers the other
        // loads.
        if (listType == 5 && pageIndex == 0) {
            ProgressDialog.ShowProgressDialog(getActivity(), "");
        }
        int tempId = 0;
        // Example: after a pull up sets pageIndex to 1, the cursor is the id of the last shown
        // item; after a pull down it is 0.
        if (pageIndex != 0 && educationList.size() > 0) {
            tempId = educationList.get(educationList.size() - 1).getId();
        }

        CourseApi.getInstance().getEducationList(AppConfig.getInstance().userId, teacherUid, listType, tempId, courseCatalog,
                new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                // Closed before the isAdded check so the dialog does not stay open when the
                // fragment has already gone.
                if (listType == 5 && pageIndex == 0) {
                    ProgressDialog.CloseProgressDialog();
                }
                // A reply that comes after the screen has gone finds no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                if (result.getData() != null) {
                    Map<String, List<EducationInfo>> resultMap =
                            (Map<String, List<EducationInfo>>) result.getData();
                    // The item list is read from the reply map under the key data.
                    List<EducationInfo> data = resultMap.get("data");
                    // Replacing when the list is empty also covers a pull up before anything has
                    // loaded. The empty message appears only on this path.
                    if (educationList.isEmpty() || pageIndex == 0) {
                        if (data.isEmpty()) {
                            showEmptyView();
                        }
                        educationList.clear();
                        educationList.addAll(data);
                    } else {
                        educationList.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not the reply carried data, so the indicator stops either way.
                listView.onRefreshComplete(false);
            }
        });
    }

    /**
     * Adds a message view to the list's parent and registers it as the ListView's empty view,
     * which shows it while the adapter has no rows.
     */
    private void showEmptyView() {
        ListView realListView = listView.getRefreshableView();
        if (emptyView == null) {
            emptyView = new TextView(getActivity());
            emptyView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
            emptyView.setPadding(0, 100, 0, 0);
            emptyView.setText(getString(R.string.empty_content));
            emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setTextSize(16);
            emptyView.setTextColor(getResources().getColor(R.color.grey));
            emptyView.setVisibility(View.VISIBLE);
        }
        ((ViewGroup) realListView.getParent()).addView(emptyView);
        realListView.setEmptyView(emptyView);
    }

    /**
     * Detaches and forgets the message view, so the next showEmptyView builds a new one that has
     * no parent yet.
     */
    private void hideEmptyView() {
        ListView realListView = listView.getRefreshableView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            realListView.removeHeaderView(emptyView);
            ((ViewGroup) realListView.getParent()).removeView(emptyView);
            emptyView = null;
        }
    }
}
