/*
 * Stands in for PullToRefreshListView of the pull-to-refresh library (com.handmark.pulltorefresh.library,
 * the project's fork), which no registry serves. Written from the project's calls only: a ListView
 * whose pull indicators are its own header (counted by the list's positions, as the screens
 * expect) and footer rows, with setAdapter and setOnItemClickListener passed to the ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeader;
    private TextView mFooter;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        mHeader = indicator(context);
        mFooter = indicator(context);
        listView.addHeaderView(mHeader, null, false);
        listView.addFooterView(mFooter, null, false);
        return listView;
    }

    private static TextView indicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        View last = list.getChildAt(count - 1);
        return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    protected void showIndicator(boolean start, State state, int height, boolean loadOver) {
        // The pull-to-refresh library draws each indicator as a LoadingLayout with an image and a
        // progress bar and takes its labels from string resources; here a bare TextView shows
        // fixed labels, and only its height follows the pull.
        TextView view = start ? mHeader : mFooter;
        if (state == State.REFRESHING) {
            view.setText("正在加载...");
        } else if (!start && loadOver) {
            view.setText("没有更多了");
        } else if (state == State.RELEASE_TO_REFRESH) {
            view.setText("松开刷新");
        } else {
            view.setText(start ? "下拉刷新" : "上拉加载更多");
        }
        view.getLayoutParams().height = height;
        view.requestLayout();
    }
}
