/*
 * Shows the user's expert bookings as a paged pull-to-refresh list, filtered by one of two order
 * types picked with a two-button toggle. Pulling down reloads page 1, pulling up asks for the next
 * page, and switching the toggle clears the list and starts a fresh refresh. Each path ends in
 * loadOrders, which replaces or appends rows depending on pageIndex. An empty page shows a text
 * placeholder built on demand, and each row's detail button opens the order detail screen for that
 * row's order.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.MyBookExpertOrder;
import com.obretro.ui.adapter.BaseListAdapter2;
import com.obretro.ui.adapter.ViewHolderHelper;
import com.obretro.utility.ApiCallbacks;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 专家预约
 */
public class ExpertsOrderActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private PullToRefreshListView listView;
    private OrderAdapter adapter;
    private ArrayList<MyBookExpertOrder> orders;
    /**
     * 1-based number of the last requested page; pull-down resets it to 1 and pull-up raises it
     * before the request goes out.
     */
    private int pageIndex = 1;

    /**
     * Order type sent with each request: 1 for the left toggle button, 2 for the right one.
     */
    private int orderType = 1;
    /**
     * Placeholder built lazily by showEmptyView and set back to null by hideEmptyView, so null
     * means no placeholder is attached.
     */
    private TextView emptyView;
    private RadioGroup toggleGroup;

    public static Intent createIntent(Context context) {
        return new Intent(context, ExpertsOrderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_order);

        setupList();
    }

    /**
     * Relies on listView already being assigned in initViews; the setRefreshing call at the end
     * starts the first load of page 1 through the pull-down listener.
     */
    private void setupList() {
        orders = new ArrayList<>();
        adapter = new OrderAdapter(R.layout.activity_experts_order_item);
        // BOTH turns on pull-down reload and pull-up load-more on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; loadOrders lowers it again if the
                // request fails, so a failed fetch of page 3 leaves pageIndex at 2 and the next
                // pull-up asks for page 3 again.
                pageIndex += 1;
                loadOrders();
            }
        });
        listView.setAdapter(adapter);
        listView.setRefreshing();
    }

    /**
     * The empty view is hidden before every request and shown again if the returned page is empty,
     * including later pages. A failed response or null data leaves the list unchanged.
     * listView.onRefreshComplete(false) runs on every response.
     */
    private void loadOrders() {
        hideEmptyView();
        ExpertApi.getInstance().getOrders(orderType, pageIndex, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                if (1 == result.code && result.getData() != null) {
                    // Unchecked cast: the callback expects the API to put an ArrayList of orders
                    // in the result for this call.
                    ArrayList<MyBookExpertOrder> datas = (ArrayList<MyBookExpertOrder>) result.getData();
                    if (datas.isEmpty()) {
                        showEmptyView();
                    }
                    // Page 1 replaces both the backing list and the adapter contents, so a
                    // pull-down refresh never duplicates rows; later pages append to both.
                    if (pageIndex == 1) {
                        orders = datas;
                        adapter.clear();
                        adapter.addAll(datas);
                    } else {
                        orders.addAll(datas);
                        adapter.addAll(datas);
                    }
                } else if (pageIndex > 1) {
                    // Only pages after the first are rolled back, so pageIndex never drops below
                    // 1.
                    pageIndex -= 1;
                }
                listView.onRefreshComplete(false);
            }
        });
    }

    @Override
    protected void initViews() {

        Button buttonBack = (Button) findViewById(R.id.mExpertsOrderBack);
        listView = (PullToRefreshListView) findViewById(R.id.mExpertsOrderList);
        toggleGroup = (RadioGroup) findViewById(R.id.mExpertsOrderToggleRadio);

        // Header view that opens the web screen; it gets the same click listener as the back
        // button.
        View problem = findViewById(R.id.mExpertsOrderQuestion); //问题
        problem.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        toggleGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mExpertsOrderBack:
                this.finish();
                break;
            case R.id.mExpertsOrderQuestion:  // 点击问题
                Intent i = new Intent();
                i.setClass(this, BoboWebActivity.class);
                i.putExtra("action_from", ExpertsOrderActivity.class.getName());
                startActivity(i);
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id keeps the previous orderType, but the list is still cleared and
        // reloaded below.
        switch (checkedId) {
            case R.id.mExpertsOrderToggleLeft:
                orderType = 1;
                break;
            case R.id.mExpertsOrderToggleRight:
                orderType = 2;
                break;
        }
        // Drops rows of the previous order type before listView.setRefreshing() runs.
        adapter.clear();
        listView.setRefreshing();
    }


    /**
     * Binds each order to a row and serves as the single click listener for every row's detail
     * button, reading the order back from the view's tag.
     */
    private class OrderAdapter extends BaseListAdapter2<MyBookExpertOrder> implements View.OnClickListener {

        public OrderAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(ViewHolderHelper.ViewHolder helper, int position, MyBookExpertOrder item) {
            helper.setImageUrl(R.id.mExpertsOrderLogo, item.getLogo());
            helper.setText(R.id.mExpertsOrderName, item.getName());
            helper.setText(R.id.mMyExpertsOrderTopic, item.getTopictitle());
            // Status 1 shows a local string resource; every other status shows the statusString
            // text carried by the order.
            if (1 == item.getStatus()) {
                helper.setText(R.id.mExpertsOrderStatus, getString(R.string.experts_order_pay_wpay));
            } else {
                helper.setText(R.id.mExpertsOrderStatus, item.getStatusString());
            }
            helper.setOnClickListener(R.id.mExpertsOrderDetail, this);
            // The tag carries this row's order, so the shared onClick knows which order was
            // tapped.
            helper.setTag(R.id.mExpertsOrderDetail, item);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mExpertsOrderDetail:
                    startActivity(ExpertsOrderDetailActivity.createIntent(getContext(), (MyBookExpertOrder) v.getTag()));
                    break;
            }
        }
    }

    /**
     * Builds the placeholder, attaches it to the ListView's parent, and registers it as the
     * ListView's empty view, so it appears only while the adapter has no rows.
     */
    private void showEmptyView() {
        ListView actualListView = listView.getRefreshableView();

        if (emptyView == null) {
            emptyView = new TextView(this);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setPadding(0, 100, 0, 0);
            emptyView.setText(getString(R.string.empty_content));
            emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setTextSize(16.0f);
            emptyView.setTextColor(getResources().getColor(R.color.grey));
            emptyView.setVisibility(View.VISIBLE);
        }
        // 将空View加入ListView的父容器
        ((ViewGroup) actualListView.getParent()).addView(emptyView);
        // 设置要当ListView的数据为空时显示的View
        actualListView.setEmptyView(emptyView);
    }

    /**
     * Undoes showEmptyView: detaches the placeholder and drops the reference, so the next
     * showEmptyView builds a new one.
     */
    private void hideEmptyView() {
        ListView actualListView = listView.getRefreshableView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            actualListView.removeHeaderView(emptyView);
            ((ViewGroup) actualListView.getParent()).removeView(emptyView);
            emptyView = null;
        }
    }
}
