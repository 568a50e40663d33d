/*
 * A fragment with two parts: a header strip of 14 day cells and, below it, a pull-to-refresh list
 * of orders. The header loads two-week windows through WorkScheduleService.getCalendar into
 * workTimes, a list that OrderDayAdapter shares by reference. Tapping a day stores its date in
 * selectedDate, and the header button for all orders clears it. Either action starts a list
 * refresh, and loadOrders then fetches page pageIndex for that date. Each page is merged into
 * orderInfo, and updateOrderCount renders the total. onCreateView must build the list and its
 * header before setupList wires the paging listener and starts the first load.
 */
package com.obretro.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.service.WorkScheduleService;
import com.obretro.core.data.OrderInfo;
import com.obretro.core.data.WorkDataInfo;
import com.obretro.ui.adapter.OrderListAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView navLeftView;
    private TextView centerTitleView;
    private ImageView navRightView;
    private GridView dayGrid;
    private RelativeLayout orderCountLayout;
    private TextView orderCountView;
    private TextView allOrderView;
    /**
     * Assigned in initListView. Everything else in the fragment reaches the list and its header
     * through this field, so it must be set before initHeader or setupList runs.
     */
    public PullToRefreshListView listView;

    private OrderListAdapter orderAdapter;
    private OrderDayAdapter dayAdapter;

    /**
     * An empty string means no day filter: the order count shows no date and the request passes
     * "". Otherwise it holds a "yyyy-MM-dd" date taken from a tapped calendar cell.
     */
    private String selectedDate;

    /**
     * Keeps the accumulated order list across pages. The order count and unconfirmed count are
     * taken only when page 1 arrives or the list is empty.
     */
    private OrderInfo orderInfo = new OrderInfo();
    /**
     * The same list instance is handed to OrderDayAdapter, so loadCalendar refills it with clear
     * and addAll rather than replacing it. A new list would leave the adapter drawing stale days.
     */
    private List<WorkDataInfo.WorkTimeInfo> workTimes = new ArrayList<>();

    /**
     * One-based page number. Pull-down resets it to 1 and pull-up advances it before the request;
     * a failed response steps it back (see loadOrders).
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        // initListView assigns listView and builds the header. It has to run before setupList,
        // which sets the mode, listener and adapter on that same list.
        initListView(view);
        setupList();

        return view;
    }

    //初始化ListView
    private void initListView(View view) {
        listView = view.findViewById(R.id.mOrderListView);

        initHeader();
    }

    private void setupList() {
        // Starts unfiltered, so the first refresh below asks for orders of every date.
        selectedDate = "";
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        //设置下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1, which makes loadOrders replace the list
                // instead of appending.
                pageIndex = 1;
                loadOrders(selectedDate);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request. If the server does not answer with code 1,
                // loadOrders decrements it again, so a failed pull-up can be retried for the same
                // page.
                pageIndex++;
                loadOrders(selectedDate);
            }
        });

        // 设置列表数据
        orderAdapter = new OrderListAdapter(getActivity(), R.layout.fragment_order_order_item, new OrderListAdapter.OrderListListener() {
            @Override
            public void onRequestRefresh() {
                listView.setRefreshing();
            }
        });

        listView.setAdapter(orderAdapter);
        // Starts the initial order load through the refresh listener registered above, with
        // selectedDate still empty.
        listView.setRefreshing();
    }

    private void initHeader() {
        ListView cfApp = listView.getRefreshableView();

        // Inflated with no parent because addHeaderView below attaches it to the inner ListView.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_header, null);
        navLeftView = headView.findViewById(R.id.mOrderHeaderNavLeft);
        centerTitleView = headView.findViewById(R.id.mOrderHeaderNavCenter);
        navRightView = headView.findViewById(R.id.mOrderHeaderNavRight);
        dayGrid = headView.findViewById(R.id.mOrderHeaderGrid);
        orderCountLayout = headView.findViewById(R.id.mOrderHeaderOrderRel);
        orderCountView = headView.findViewById(R.id.mOrderHeaderOrderCount);
        allOrderView = headView.findViewById(R.id.mOrderHeaderAllOrder);

        navLeftView.setOnClickListener(this);
        allOrderView.setOnClickListener(this);
        navRightView.setOnClickListener(this);
        dayGrid.setOnItemClickListener(this);

        // The header is added to the refreshable ListView before setupList calls setAdapter, the
        // order that older Android ListView versions require for header views.
        cfApp.addHeaderView(headView);

        dayAdapter = new OrderDayAdapter(getActivity(), workTimes);
        dayGrid.setAdapter(dayAdapter);

        // An empty date with offset 0 asks for the default window. loadCalendar treats offset 0 as
        // not moving, so weekOffset is only clamped at 0.
        loadCalendar("", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mOrderHeaderNavLeft:
                // Steps one window back using the first shown date as the anchor. The right arrow
                // becomes visible because the strip is now earlier than the starting window;
                // loadCalendar hides it again once weekOffset returns to 0.
                if (workTimes != null && workTimes.size() > 0) {
                    loadCalendar(workTimes.get(0).getDate(), -1);
                    navRightView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mOrderHeaderNavRight:
                // The forward step anchors on the last of the 14 cells (index 13) and passes
                // offset 1. The list is only checked for being non-empty before that index is
                // read.
                if (workTimes != null && workTimes.size() > 0)
                    loadCalendar(workTimes.get(13).getDate(), 1);
                break;
            case R.id.mOrderHeaderAllOrder:
                // Clears the day filter, reloads the default window, which also resets the strip's
                // highlight, and refreshes the list for all dates.
                selectedDate = "";
                loadCalendar("", 0);
                listView.setRefreshing();
                break;
        }
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped cell by storing its position as the index of that entry and -1 on all
        // others. getView compares position against getIndex() to pick the red selected
        // background.
        if (workTimes != null && workTimes.size() != 0) {
            for (int i = 0; i < workTimes.size(); i++) {
                if (i == position)
                    workTimes.get(i).setIndex(i);
                else
                    workTimes.get(i).setIndex(-1);
            }
            // The tapped cell's date becomes the filter for the refresh that follows, and the
            // count label later shows it as "M月d日".
            selectedDate = workTimes.get(position).getDate();
            dayAdapter.notifyDataSetChanged();
            listView.setRefreshing();
        }
    }

    /**
     * Draws the 14 header day cells from the shared workTimes list. Each cell shows the day
     * number, marks rest or booked days with a smaller second line, and highlights the cell whose
     * stored index equals its position.
     */
    private class OrderDayAdapter extends BaseAdapter {
        private Context context;
        private List<WorkDataInfo.WorkTimeInfo> days;
        private Resources resources = null;

        private int selectedPosition = -1;

        private OrderDayAdapter(Context context, List<WorkDataInfo.WorkTimeInfo> list) {
            this.context = context;
            this.days = list;
        }

        @Override
        public int getCount() {
            // The strip always has 14 cells. When days is non-empty, positions 0 to 13 index
            // straight into it.
            return 14;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed. Click handling reads workTimes in the fragment by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_day_layout, null);
            }

            TextView dayText = convertView.findViewById(R.id.activity_rest_calendar_item_tv);
            if (days != null && days.size() > 0) {
                WorkDataInfo.WorkTimeInfo workTimeInfo = days.get(position);

                // Reformatting drops leading zeros before taking the third field, e.g.
                // "2021-03-07" becomes "2021-3-7", which splits to "7".
                String dayString = DateUtils.formatDate(DateUtils.parseDate(workTimeInfo.getDate(), "yyyy-MM-dd"), "yyyy-M-d").split("-")[2];
                dayText.setText(dayString);
                dayText.setTextColor(Color.BLACK);

                //获取日期
                String date = days.get(position).getDate();
                // Probe entries with the same date and status codes 1, 2 and 3 are looked up with
                // contains. Whether one matches depends on how WorkTimeInfo defines equality.
                final WorkDataInfo.WorkTimeInfo restInfo = new WorkDataInfo.WorkTimeInfo(date, 1);
                final WorkDataInfo.WorkTimeInfo occupyInfo = new WorkDataInfo.WorkTimeInfo(date, 2);
                final WorkDataInfo.WorkTimeInfo restToOccupyInfo = new WorkDataInfo.WorkTimeInfo(date, 3);
                // Status 1 or 3 adds the "休息" line. For "7\n休息" (length 4), 0.9 covers 0..2 and
                // 0.7 covers the two label characters 2..4.
                if (days.contains(restInfo) || days.contains(restToOccupyInfo)) {
                    String rest = dayString + "\n休息";
                    SpannableStringBuilder builder = new SpannableStringBuilder(rest);
                    RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.9f);
                    builder.setSpan(sizeSpan1, 0, rest.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(0.7f);
                    builder.setSpan(sizeSpan2, rest.length() - 2, rest.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dayText.setText(builder);
                }

                // This check runs after the rest check, so a date that matches both ends up
                // showing the "被预约" text.
                if (days.contains(occupyInfo)) {
                    String occupy = dayString + "\n被预约";
                    SpannableStringBuilder builder = new SpannableStringBuilder(occupy);
                    RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.9f);
                    builder.setSpan(sizeSpan1, 0, occupy.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(0.6f);
                    // This label has three characters. For "7\n被预约" (length 5), 0.9 covers 0..2
                    // and 0.6 covers 2..5.
                    builder.setSpan(sizeSpan2, occupy.length() - 3, occupy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dayText.setText(builder);
                }

                // The selected cell gets a white-on-red look. Every other cell is reset to black
                // on the default background, which matters because convertView may be a recycled
                // cell that was highlighted before.
                if (position == workTimeInfo.getIndex()) {
                    dayText.setBackgroundResource(R.drawable.cir_red_rest_day);
                    dayText.setTextColor(Color.WHITE);
                } else {
                    dayText.setTextColor(Color.BLACK);
                    dayText.setBackgroundResource(R.drawable.order_day_bg);
                }
            }
            if (selectedPosition > position) {
                dayText.setBackgroundDrawable(resources.getDrawable(R.drawable.order_day_bg));
            } else if (selectedPosition == position) {
                dayText.setTextColor(context.getResources().getColor(R.color.redfont));
                dayText.setBackgroundDrawable(resources.getDrawable(R.drawable.order_day_bg));
            }
            return convertView;
        }
    }

    /**
     * Counts how many windows the strip has been moved back from the starting one. loadCalendar
     * adds 1 for offset -1, subtracts 1 for offset 1, and clamps at 0.
     */
    int weekOffset = 0;

    /**
     * Requests one page of orders for date (an empty string means every date) using the current
     * pageIndex. The callback either merges the page into orderInfo and the adapter, or undoes a
     * pull-up page step. Either way it ends the pull-to-refresh spinner.
     */
    public void loadOrders(String date) {
        WorkScheduleService.getInstance().getOrders(date, pageIndex, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                // Only code 1 fills the list. Other codes leave the list and the count unchanged.
                switch (result.code) {
                    case 1:
                        if (result.getData() != null) {
                            OrderInfo data = (OrderInfo) result.getData();

                            // The first page, or any page arriving while nothing is held yet,
                            // replaces the stored list and counts. Later pages only append, so the
                            // counts stay those of the first page.
                            if (orderInfo.getList().size() == 0 || pageIndex == 1) {
                                orderInfo.getList().clear();
                                orderAdapter.clear();
                                orderInfo.setOrdercount(data.getOrdercount());
                                orderInfo.setNotconfirmordercount(data.getNotconfirmordercount());
                                orderInfo.getList().addAll(data.getList());
                            } else {
                                orderInfo.getList().addAll(data.getList());
                            }

                            // The adapter gets only this response's items. On page 1 it was
                            // cleared just above, so it then holds exactly the fresh page.
                            orderAdapter.setNotConfirmCount(orderInfo.getNotconfirmordercount());
                            orderAdapter.setData(data.getList());
                        }

                        listView.onRefreshComplete(false);

                        // Recomputed only on success, from the counts stored in orderInfo and the
                        // current selectedDate.
                        updateOrderCount();
                        break;
                    default:
                        // Undo the pull-up increment so the next pull-up asks for the same page.
                        // For example, pageIndex 3 that failed goes back to 2, while page 1 stays
                        // at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        listView.onRefreshComplete(false);
                        break;
                }
            }
        });
    }

    /**
     * Fills the count label from the reservation_order_count string with the optional "M月d日" date
     * and the total. The digits of the total are colored red.
     */
    private void updateOrderCount() {
        String dateStr = "";

        // With no day filter the date argument stays empty. Otherwise "2021-03-07" is shown as
        // "3月7日".
        if (!"".equals(selectedDate)) {
            Date date = DateUtils.parseDate(selectedDate, "yyyy-MM-dd");
            dateStr = DateUtils.formatDate(date, "M月d日");
        }

        String str = String.format(getString(R.string.reservation_order_count), dateStr, orderInfo.getOrdercount());

        SpannableString spanText = new SpannableString(str);

        // The color range assumes the formatted text ends with the count followed by exactly one
        // character. For text of length 12 with a count of 25, start is 12 - 2 - 1 = 9 and end is
        // 11, which covers the two digits at 9 and 10.
        int start = str.length() - String.valueOf(orderInfo.getOrdercount()).length() - 1;
        int end = str.length() - 1;

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.reservation_item_red));
        spanText.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        orderCountView.setText(spanText);
    }

    /**
     * Shows a progress dialog and asks for the 14-day window relative to date (offset -1 earlier,
     * 1 later, 0 the default). On code 1 with data it refills workTimes, sets the "yyyy年M月" title
     * from the first day, and tracks how far the strip is from the starting window.
     */
    private void loadCalendar(String date, final int offset) {
        ProgressDialog.ShowProgressDialog(getActivity(), "加载中..");

        WorkScheduleService.getInstance().getCalendar(date, offset, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                // Closed before the code is inspected, so the dialog goes away on failures too.
                ProgressDialog.CloseProgressDialog();

                switch (result.code) {
                    case 1:
                        if (result.getData() != null) {
                            List<WorkDataInfo.WorkTimeInfo> data = (ArrayList<WorkDataInfo.WorkTimeInfo>) result.getData();
                            workTimes.clear();
                            workTimes.addAll(data);
                            // The title always follows the first day of the window, so a window
                            // that crosses a month boundary is titled with the earlier month.
                            centerTitleView.setText(DateUtils.formatDate(DateUtils.parseDate(data.get(0).getDate(), "yyyy-MM-dd"), "yyyy年M月"));

                            dayAdapter.notifyDataSetChanged();

                            // Moving back raises weekOffset and moving forward lowers it. For
                            // example, two left taps give 2 and one right tap then gives 1, so the
                            // right arrow stays visible.
                            if (offset == -1) {
                                weekOffset++;//记录向前翻页的次数
                            } else if (offset == 1) {
                                weekOffset--;
                            }

                            // Back at the starting window (or past it), forward navigation is
                            // hidden and the counter is clamped to 0. Offset 0 reloads therefore
                            // also hide it.
                            if (weekOffset <= 0) {
                                navRightView.setVisibility(View.GONE);
                                weekOffset = 0;
                            }
                        }
                        break;
                }
            }
        });
    }
}
