/*
 * Shows the user's coin recharge history as a pull-to-refresh list grouped by day. A pull-down
 * reloads from the start, and a pull-up asks for the records after the last one shown. Each reply
 * updates rawItems, which is then wrapped again in full into wrappedItems, giving each record a
 * flag that says whether a day header starts there. HistoryAdapter reads only wrappedItems and
 * uses that flag both to show the header and to pick rounded or flat backgrounds, so each day
 * reads as one card. A text view is laid over the list when a fresh load returns nothing.
 */
package com.obretro.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ApiClient;
import com.obretro.core.data.EduConsumedWrapInfo;
import com.obretro.core.data.RechargeCoinInfo;
import com.obretro.utility.ApiCallbacks.ApiResult;
import com.obretro.utility.ApiCallbacks.ResultCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.BoboUtility;
import com.obretro.ui.activity.IncomeRecordActivity;

public class CoinRechargeHistoryFragment extends BaseFragment {
    /**
     * Rows the adapter draws, rebuilt from rawItems after every reply; it is final so the adapter
     * always reads the same list instance, whose contents are swapped with clear and addAll.
     */
    private final List<EduConsumedWrapInfo<RechargeCoinInfo>> wrappedItems = new ArrayList<EduConsumedWrapInfo<RechargeCoinInfo>>();
    /**
     * Every record received since the last refresh, in reply order; later pages are appended here,
     * and each rebuild of wrappedItems starts from this list.
     */
    private List<RechargeCoinInfo> rawItems = new ArrayList<RechargeCoinInfo>();
    private PullToRefreshListView listView;
    private HistoryAdapter adapter;
    /**
     * Created lazily by showEmptyView and dropped by hideEmptyView; null means no empty view is
     * attached to the layout.
     */
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edu_consumed_coin, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.mEducationJoinList);
        // BOTH enables pull-down and pull-up; the listener below turns a pull-down into a full
        // reload and a pull-up into a next-page load.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHistory(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHistory(false);
            }
        });

        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        // Puts the list into the refreshing state, which calls the pull-down handler above, so the
        // first load runs as a reload.
        listView.setRefreshing();
    }

    /**
     * refresh is true for a pull-down; false asks for the page after the last row shown.
     */
    private void loadHistory(final boolean refresh) {
        // Any empty view from the previous load is removed first, so showEmptyView can attach a
        // new one while the old one is no longer in the layout.
        hideEmptyView();
        // minId stays 0 for a refresh or while nothing is loaded; otherwise it is the id of the
        // last row, so the request continues after that record.
        int minId = 0;
        if (!refresh && wrappedItems.size() > 0) {
            minId = wrappedItems.get(wrappedItems.size() - 1).getData().getId();
        }
        ApiClient.getInstance(getActivity()).getRechargeHistory(AppConfig.getInstance().userId, minId, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) throws Exception {
                // A reply that comes after the screen has gone finds no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                if (result.getData() != null) {
                    List<RechargeCoinInfo> latestItems = (List<RechargeCoinInfo>) result.getData();

                    // A first page or a pull-down replaces the list, and only then is an empty
                    // reply shown as the empty state; an empty next page leaves the existing rows
                    // in place.
                    if (rawItems.isEmpty() || refresh) {
                        if (latestItems.isEmpty()) {
                            showEmptyView();
                        }
                        rawItems.clear();
                        rawItems.addAll(latestItems);
                    } else {
                        rawItems.addAll(latestItems);
                    }

                    // The whole list is wrapped again, not just the new page, so the first record
                    // of an appended page is compared with the last record of the page before and
                    // gets no second header for the same day.
                    List<EduConsumedWrapInfo<RechargeCoinInfo>> latestWrappedItems = wrapItems(rawItems);
                    wrappedItems.clear();
                    wrappedItems.addAll(latestWrappedItems);

                    adapter.notifyDataSetChanged();
                }

                // This runs whether or not data came back, so a reply without data still ends the
                // refreshing state.
                listView.onRefreshComplete(false);
            }
        });
    }

    // The date header is shown only on the first item of each day.
    private List<EduConsumedWrapInfo<RechargeCoinInfo>> wrapItems(List<RechargeCoinInfo> items) {
        // Each record's day is found by formatting its date to a day-level pattern that drops the
        // time, then compared with the previous record's day. For example, records on day A, day A
        // and day B get showTime true, false, true; the record at index 0 always gets true.
        List<EduConsumedWrapInfo<RechargeCoinInfo>> result = new ArrayList<EduConsumedWrapInfo<RechargeCoinInfo>>();
        for (int i = 0; i < items.size(); i++) {
            RechargeCoinInfo eduConsumedInfo = items.get(i);
            EduConsumedWrapInfo<RechargeCoinInfo> eduConsumedWrapInfo = new EduConsumedWrapInfo<RechargeCoinInfo>();
            String date = BoboUtility.FormatDateTime(eduConsumedInfo.getDate(), "yyyy-MM-dd HH:mm", "yyyy年MM月dd日").replace('-', '\n');

            if (i > 0) {
                RechargeCoinInfo previousItem = items.get(i - 1);
                String previousDate = BoboUtility.FormatDateTime(previousItem.getDate(), "yyyy-MM-dd HH:mm", "yyyy年MM月dd日").replace('-', '\n');
                if (previousDate.compareToIgnoreCase(date) == 0) {
                    eduConsumedWrapInfo.setShowTime(false);
                } else {
                    eduConsumedWrapInfo.setShowTime(true);
                }
            } else {
                eduConsumedWrapInfo.setShowTime(true);
            }
            eduConsumedWrapInfo.setData(eduConsumedInfo);
            result.add(eduConsumedWrapInfo);
        }
        return result;
    }

    private void showEmptyView() {
        ListView contentView = listView.getRefreshableView();
        if (emptyView == null) {
            emptyView = new TextView(getActivity());
            emptyView.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Padding of 100 is in pixels and a text size of 16 is in sp, which puts the message
            // near the top, centred across the width.
            emptyView.setPadding(0, 100, 0, 0);
            emptyView.setText(getString(R.string.empty_content));
            emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setTextSize(16);
            emptyView.setTextColor(getResources().getColor(R.color.grey));
            emptyView.setVisibility(View.VISIBLE);
        }
        // The text view goes into the ListView's parent and is registered with setEmptyView, so
        // the ListView itself shows or hides it depending on whether the adapter has rows.
        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
        viewGroup.addView(emptyView);
        contentView.setEmptyView(emptyView);
    }

    private void hideEmptyView() {
        ListView contentView = listView.getRefreshableView();
        // Hides, detaches and forgets the view so the next showEmptyView builds a fresh one; when
        // no empty view exists, this does nothing.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            contentView.removeHeaderView(emptyView);
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            viewGroup.removeView(emptyView);
            emptyView = null;
        }
    }

    /**
     * Reads wrappedItems straight from the fragment, so it is notified only after that list has
     * been rebuilt; row ids are simply positions.
     */
    class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return wrappedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return wrappedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EduConsumedWrapInfo<RechargeCoinInfo> item = wrappedItems.get(position);
            RechargeCoinInfo eduConsumedWrapInfo = item.getData();

            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, then cached in a ViewHolder stored on the tag, so
                // recycled rows skip the findViewById lookups.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_edu_consumed_detail, null);
                holder = new ViewHolder();
                bindViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item.isShowTime()) {
                holder.dateLayout.setVisibility(View.VISIBLE);
            } else {
                holder.dateLayout.setVisibility(View.GONE);
            }

            // actionType is fixed at 2 here, so these rows only ever use the praise-style
            // drawables and the second flat colour.
            updateItemBackground(holder, position, 2, item.isShowTime());

            holder.typeText.setText(getString(R.string.edu_bobo_recharge));
            // The amount goes through IncomeRecordActivity.formatMoney and is shown with a leading
            // space in a fixed red.
            holder.moneyText.setText(String.format(" %s", IncomeRecordActivity.formatMoney(eduConsumedWrapInfo.getMoney())));
            holder.moneyText.setTextColor(Color.parseColor("#EC4142"));
            holder.nameText.setText(getString(R.string.edu_bobo_coin_order_id, eduConsumedWrapInfo.getOrderid()));
            // dateText shows only the day part, while titleText below shows the record's date
            // string as received.
            String date = BoboUtility.FormatDateTime(eduConsumedWrapInfo.getDate(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
            holder.dateText.setText(date);
            holder.titleText.setText(eduConsumedWrapInfo.getDate());

            return convertView;
        }

        // Picks the rounded top/bottom backgrounds depending on the item's place within its day group.
        private void updateItemBackground(ViewHolder holder, int position, int actionType, boolean isFirst) {
            // isFirst means the row starts a day group, and the row ends its group when it is the
            // last row or the next row starts a new day. So a one-row day gets fully rounded
            // shapes and no divider, and a three-row day gets top, flat middle and bottom shapes,
            // with dividers under the first two rows.
            if (isFirst) {
                // position + 1 is read only when position is not the last index, because the first
                // test short-circuits.
                if (position == wrappedItems.size() - 1 || wrappedItems.get(position + 1).isShowTime()) {
                    if (actionType == 1) {
                        holder.typeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_consumed_coin_bg));
                    } else if (actionType == 2) {
                        holder.typeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_consumed_praise_bg));
                    }
                    holder.dividerLayout.setVisibility(View.GONE);
                    holder.contentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.expert_item_bg_shape));
                } else {
                    if (actionType == 1) {
                        holder.typeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_consumed_coin_top_bg));
                    } else if (actionType == 2) {
                        holder.typeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_consumed_praise_top_bg));
                    }
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                    holder.contentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_list_top_round_bg));
                }
            } else {
                if (position == wrappedItems.size() - 1 || wrappedItems.get(position + 1).isShowTime()) {
                    if (actionType == 1) {
                        holder.typeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_consumed_coin_bottom_bg));
                    } else if (actionType == 2) {
                        holder.typeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_consumed_praise_bottom_bg));
                    }
                    holder.dividerLayout.setVisibility(View.GONE);
                    holder.contentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edu_list_bottom_round_bg));
                } else {
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                    // Middle rows use flat colours instead of drawables, and any actionType other
                    // than 1 takes the second colour.
                    holder.typeLayout.setBackgroundColor(Color.parseColor(actionType == 1 ? "#FEE3BE" : "#FED4D3"));
                    holder.contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
        }

        /**
         * Each cast relies on the view type declared for that id in item_edu_consumed_detail.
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

        class ViewHolder {
            TextView dateText;
            TextView typeText;
            TextView nameText;
            TextView titleText;
            TextView moneyText;
            LinearLayout dateLayout;
            LinearLayout typeLayout;
            LinearLayout contentLayout;
            LinearLayout dividerLayout;
        }
    }
}
