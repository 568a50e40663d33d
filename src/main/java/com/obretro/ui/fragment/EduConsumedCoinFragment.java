/*
 * Shows a user's consumed-coin records in a pull-to-refresh list, grouped by day. A pull down, or
 * the first refresh started from initViews, reloads from cursor 0. A pull up asks CourseApi for
 * the records after the last shown cid. Each reply is merged into coinInfos, and the whole list is
 * then rewrapped into wrapItems so that each record knows whether it starts a new day. The inner
 * adapter reads wrapItems directly and picks each row's background from its place in its day
 * group: first, middle, last or alone. An empty-text view is added under the list when a fresh
 * load returns nothing, and it is removed before the next load.
 */
package com.obretro.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.ConsumedCoinInfo;
import com.obretro.core.data.EduConsumedWrapInfo;
import com.obretro.utility.ApiCallbacks;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.BoboUtility;
import com.obretro.ui.activity.IncomeRecordActivity;

public class EduConsumedCoinFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the list type and onCreateView reads it back.
     */
    private static final String LIST_TYPE = "list_type";

    private PullToRefreshListView listView;
    private TextView emptyView;
    private ConsumedCoinAdapter adapter;
    /**
     * Rows the adapter draws, one per record in coinInfos and in the same order. It is kept as one
     * final list that is cleared and refilled, because the adapter reads this field on every call.
     */
    private final List<EduConsumedWrapInfo<ConsumedCoinInfo>> wrapItems
            = new ArrayList<EduConsumedWrapInfo<ConsumedCoinInfo>>();

    /**
     * Every record loaded since the last full refresh, in reply order; wrapItems is rebuilt from
     * this list.
     */
    private List<ConsumedCoinInfo> coinInfos = new ArrayList<ConsumedCoinInfo>();

    /**
     * Kind of record list to request, sent as the first argument of getConsumedCoinList; it stays
     * 0 when the fragment has no arguments.
     */
    private int listType = 0;

    /**
     * Puts the type into the arguments bundle rather than a field, because the framework keeps
     * arguments when it recreates the fragment, and onCreateView reads the type from there.
     */
    public static EduConsumedCoinFragment newInstance(int type) {
        EduConsumedCoinFragment fragment = new EduConsumedCoinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LIST_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edu_consumed_coin, container, false);
        if (getArguments() != null) {
            // Read before initViews, because initViews starts the first load and that load sends
            // listType.
            listType = getArguments().getInt(LIST_TYPE);
        }
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.mEducationJoinList);
        // BOTH lets the user pull down to reload and pull up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(false);
            }
        });
        adapter = new ConsumedCoinAdapter();
        listView.setAdapter(adapter);
        // Shows the refresh indicator and, through the listener above, runs the first load as a
        // pull-down, so the list fills without user action.
        listView.setRefreshing();
    }

    /**
     * True means start over: the request cursor is 0 and the result replaces the list. False
     * asks for the records after the last one shown.
     */
    private void loadData(final boolean refresh) {
        // Clears any earlier empty message so it does not stay over the list while the new reply
        // is pending.
        hideEmptyView();

        int tempId = 0;
        if (!refresh && wrapItems.size() > 0) {
            // The cid of the last row shown is the paging cursor. With no rows yet it stays 0, so
            // a pull up on an empty list asks for the same records as a refresh.
            tempId = wrapItems.get(wrapItems.size() - 1).getData().getCid();
        }

        CourseApi.getInstance().getConsumedCoinList(listType, AppConfig.getInstance().userId, tempId,
                new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                // A reply that comes after the screen has gone finds no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                // A reply with no data leaves both lists as they were; only the refresh indicator
                // is closed below.
                if (result.getData() != null) {
                    List<ConsumedCoinInfo> joinList = (List<ConsumedCoinInfo>) result.getData();
                    // An empty list is replaced rather than appended to, so a pull up before
                    // anything has loaded behaves like a refresh. The empty message appears only
                    // on this replace path, and only when the reply has no records.
                    if (coinInfos.isEmpty() || refresh) {
                        if (joinList.isEmpty()) {
                            showEmptyView();
                        }
                        coinInfos.clear();
                        coinInfos.addAll(joinList);
                    } else {
                        coinInfos.addAll(joinList);
                    }
                    // The whole list is rewrapped instead of only the new page, so the first
                    // record of a page is compared with the last record of the page before it. For
                    // example, if the next page starts on the same day the previous page ended,
                    // its first row gets no date header.
                    List<EduConsumedWrapInfo<ConsumedCoinInfo>> tempList = buildWrapItems(coinInfos);
                    wrapItems.clear();
                    wrapItems.addAll(tempList);
                    adapter.notifyDataSetChanged();
                }
                // Runs for replies with or without data, so the indicator stops either way.
                listView.onRefreshComplete(false);
            }
        });
    }

    /**
     * Marks each record with whether its day differs from the previous record's, by formatting
     * both dates to day precision and comparing the strings. Records must already be in display
     * order. For three records where the first two fall on the same day and the third on a later
     * day, the flags come out true, false, true. The first record is always true. Dates are parsed
     * with the pattern yyyy-MM-dd HH:mm.
     */
    private List<EduConsumedWrapInfo<ConsumedCoinInfo>> buildWrapItems(List<ConsumedCoinInfo> coinInfos) {
        List<EduConsumedWrapInfo<ConsumedCoinInfo>> resultList
                = new ArrayList<EduConsumedWrapInfo<ConsumedCoinInfo>>();
        EduConsumedWrapInfo<ConsumedCoinInfo> wrapInfo;
        ConsumedCoinInfo coinInfo;
        String oldTime;
        String curTime;
        for (int i = 0; i < coinInfos.size(); i++) {
            coinInfo = coinInfos.get(i);
            wrapInfo = new EduConsumedWrapInfo<ConsumedCoinInfo>();
            curTime = coinInfo.getConsumerdate();
            curTime = BoboUtility.FormatDateTime(curTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日");
            curTime = curTime.replace('-', '\n');
            if (i > 0) {
                oldTime = coinInfos.get(i - 1).getConsumerdate();
                oldTime = BoboUtility.FormatDateTime(oldTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日");
                oldTime = oldTime.replace('-', '\n');

                if (oldTime.compareToIgnoreCase(curTime) == 0) {
                    wrapInfo.setShowTime(false);
                } else {
                    wrapInfo.setShowTime(true);
                }
            } else {
                wrapInfo.setShowTime(true);
            }
            wrapInfo.setData(coinInfo);
            resultList.add(wrapInfo);
        }
        return resultList;
    }

    /**
     * Builds the message view if none exists, adds it to the list's parent, then registers it as
     * the ListView's empty view so that it shows while the adapter has no rows.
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
     * Undoes showEmptyView by hiding and detaching the view and dropping the reference. The next
     * showEmptyView then builds a new one that has no parent yet.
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

    /**
     * Adapter over wrapItems. Each row is one record, with a date header shown only where its
     * wrapper marks a new day.
     */
    class ConsumedCoinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wrapItems.size();
        }

        @Override
        public Object getItem(int position) {
            return wrapItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not tied to records across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EduConsumedWrapInfo<ConsumedCoinInfo> wrapInfo = wrapItems.get(position);
            ConsumedCoinInfo coinInfo = wrapInfo.getData();

            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its views are looked up once, then
            // stored as the tag so that later reuse only reads the holder.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.item_edu_consumed_detail, null);
                holder = new ViewHolder();
                bindViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set visibility because a recycled row may still carry the previous
            // row's state.
            if (wrapInfo.isShowTime()) {
                holder.dateLayout.setVisibility(View.VISIBLE);
            } else {
                holder.dateLayout.setVisibility(View.GONE);
            }

            int type = coinInfo.getConsumertype();
            applyBackground(holder, position, type, wrapInfo.isShowTime());

            holder.moneyText.setText(String.format(" %s", IncomeRecordActivity.formatMoney(coinInfo.getPrice())));
            // Type 1 gets one amount colour and the buy label; every other type gets the second
            // colour and the praise label.
            holder.moneyText.setTextColor(Color.parseColor(type == 1 ? "#FF9000" : "#EC4142"));
            holder.typeText.setText(type == 1 ? getString(R.string.edu_bobo_coin_buy)
                    : getString(R.string.edu_bobo_coin_praise));
            holder.nameText.setText(coinInfo.getNickname());

            String txt = coinInfo.getConsumerdate();
            // The row date keeps only the day, in a different format from the one buildWrapItems
            // uses for grouping.
            txt = BoboUtility.FormatDateTime(txt, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
            holder.dateText.setText(txt);
            holder.titleText.setText(coinInfo.getEdutitle());
            return convertView;
        }

        /**
         * Chooses row backgrounds by the row's place in its day group. A row that shows the date
         * starts a group, and a row ends its group when it is last in the list or the next row
         * shows a date. For flags true, false, true: row 0 starts a group but does not end it, so
         * it gets the top shapes and a visible divider. Row 1 ends the group and gets the bottom
         * shapes with no divider. Row 2 both starts and ends its group, so it gets the full shape
         * and no divider.
         */
        private void applyBackground(ViewHolder holder, int position,
                                     int type, boolean isShowTime) {
            if (isShowTime) {
                // The size check comes first so get(position + 1) never runs on the last row.
                if (position == wrapItems.size() - 1
                        || wrapItems.get(position + 1).isShowTime()) {
                    if (type == 1) {
                        holder.typeLayout.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.edu_consumed_coin_bg));
                    } else if (type == 2) {
                        holder.typeLayout.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.edu_consumed_praise_bg));
                    }
                    holder.dividerLayout.setVisibility(View.GONE);
                    holder.contentLayout.setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.expert_item_bg_shape));
                } else {
                    if (type == 1) {
                        holder.typeLayout.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.edu_consumed_coin_top_bg));
                    } else if (type == 2) {
                        holder.typeLayout.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.edu_consumed_praise_top_bg));
                    }
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                    holder.contentLayout.setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.edu_list_top_round_bg));
                }
            } else {
                if (position == wrapItems.size() - 1
                        || wrapItems.get(position + 1).isShowTime()) {
                    if (type == 1) {
                        holder.typeLayout.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.edu_consumed_coin_bottom_bg));
                    } else if (type == 2) {
                        holder.typeLayout.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.edu_consumed_praise_bottom_bg));
                    }
                    holder.dividerLayout.setVisibility(View.GONE);
                    holder.contentLayout.setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.edu_list_bottom_round_bg));
                } else {
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                    // Middle rows use plain colours instead of drawables, with type 1 having its
                    // own tint, and a white content area.
                    holder.typeLayout.setBackgroundColor(Color.parseColor(type == 1 ? "#FEE3BE" : "#FED4D3"));
                    holder.contentLayout.setBackgroundColor(Color.WHITE);
                }
            }
        }

        /**
         * Looks up each child view of item_edu_consumed_detail once per inflated row.
         */
        private void bindViews(ViewHolder holder, View convertView) {
            holder.dateText = (TextView) convertView.findViewById(R.id.mEduDateTime);
            holder.typeText = (TextView) convertView.findViewById(R.id.mConsumedType);
            holder.nameText = (TextView) convertView.findViewById(R.id.mConsumedName);
            holder.titleText = (TextView) convertView.findViewById(R.id.mConsumedTitle);
            holder.moneyText = (TextView) convertView.findViewById(R.id.mConsumedMoney);
            holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.mEduDateLayout);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.mConsumedTypeLayout);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.mEduContentLayout);
            holder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.mEduItemDivider);
        }

        /**
         * Child views of one row, cached in the row's tag by getView.
         */
        class ViewHolder {
            TextView dateText;
            TextView nameText;
            TextView typeText;
            TextView titleText;
            TextView moneyText;
            LinearLayout dateLayout;
            LinearLayout typeLayout;
            LinearLayout contentLayout;
            LinearLayout dividerLayout;
        }
    }
}
