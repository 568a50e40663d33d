/*
 * Shows a paged list of income and withdrawal records along with the current balance. Pulling down
 * reloads page 1 and pulling up requests the next page through UserService. Each successful
 * response either replaces or extends both the records field and the adapter, then updates the
 * balance text. The private adapter renders each row from records by position and asks
 * needsMonthHeader whether that row starts a new month. initList dereferences listView, which only
 * initViews assigns, so initViews must have run before initList.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.api.UserService;
import com.obretro.core.data.IncomeRecordInfo;
import com.obretro.core.data.IncomeRecordsPageInfo;
import com.obretro.ui.adapter.BaseListAdapter2;
import com.obretro.ui.adapter.ViewHolderHelper;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

public class IncomeRecordActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listView;
    /**
     * Rows loaded so far, in page order. The adapter keeps its own copy of the same rows, and
     * convert reads this list by position, so the two must hold the same items in the same order.
     */
    private List<IncomeRecordInfo> records;
    BaseListAdapter2<IncomeRecordInfo> adapter;
    private TextView moneyText;
    /**
     * 1-based page of the latest request: pull-down sets it to 1, pull-up advances it, and a
     * failed response steps it back but never below 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        initList();
    }

    private void initList() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes loadRecords replace the list rather than append to it.
                pageIndex = 1;
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; a failed response moves it back.
                pageIndex++;
                loadRecords();
            }
        });
        adapter = new IncomeRecordAdapter(R.layout.activity_income_item);
        listView.setAdapter(adapter);
        // Starts a refresh through the listener above, so the first page loads when the screen
        // opens.
        listView.setRefreshing();
    }

    @Override
    protected void initViews() {
        Button back = (Button) findViewById(R.id.mIncomeBack);
        listView = (PullToRefreshListView) findViewById(R.id.mIncomeListView);
        moneyText = (TextView) findViewById(R.id.mIncomeMoney);
        Button about = (Button) findViewById(R.id.mIncomeAbout);
        back.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    public void loadRecords() {
        UserService.getInstance().getIncomeRecords(pageIndex, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                switch (apiResult.status) {
                    case 1:
                        if (apiResult.getData() != null) {
                            IncomeRecordsPageInfo pageInfo = (IncomeRecordsPageInfo) apiResult.getData();
                            ArrayList<IncomeRecordInfo> list = (ArrayList<IncomeRecordInfo>) pageInfo.getIncomeRecordInfos();
                            // Nothing loaded yet, or a page-1 response, means a fresh list: the
                            // adapter is emptied before the shared addAll below, so a reload does
                            // not stack on old rows. On later pages both lists get the new rows
                            // appended.
                            if (records == null || pageIndex == 1) {
                                records = list;
                                adapter.clear();
                            } else {
                                records.addAll(list);
                            }
                            adapter.addAll(list);
                            BoboUtility.setLastUpdate(IncomeRecordActivity.this, listView);
                            adapter.notifyDataSetChanged();
                            // The balance comes with every page, so each response overwrites it.
                            moneyText.setText("余额: ¥ " + formatMoney(pageInfo.getMoney()));
                        }
                        // Ends the pull indicator whether or not data came back.
                        listView.onRefreshComplete(false);
                        break;
                    default:
                        // Undoes the pull-up advance so the next pull-up asks for the same page
                        // again; for example, a failed page 3 returns pageIndex to 2.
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
     * Always two decimal places with no grouping: 5 gives 5.00 and 3.1 gives 3.10.
     */
    public static String formatMoney(double money) {
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIncomeBack:
                finish();
                break;
            case R.id.mIncomeAbout:
                Bundle bundle = new Bundle();
                // The web activity receives this class's name with a .money suffix under the
                // action_from key.
                bundle.putSerializable("action_from",
                        IncomeRecordActivity.class.getName() + ".money");
                UiUtility.GoActivity(getContext(), BoboWebActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private class IncomeRecordAdapter extends BaseListAdapter2<IncomeRecordInfo> {

        public IncomeRecordAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(ViewHolderHelper.ViewHolder helper, int pos, IncomeRecordInfo item) {
            // Reads the row from records at pos, not from the item argument.
            IncomeRecordInfo incomeRecord = records.get(pos);
            helper.setText(R.id.mIncomeName, incomeRecord.getTitle());
            helper.setText(R.id.mIncomeTime, incomeRecord.getDate());
            // Type 1 is shown as a gain (plus sign, red text, reward icon) and type 0 as a
            // withdrawal (minus sign, black text, withdraw icon).
            if (incomeRecord.getType() == 1) { // 收益
                helper.setText(R.id.mIncomeMoney, "+" + formatMoney(incomeRecord.getMoney()));
                helper.setTextColor(R.id.mIncomeMoney, getResources().getColor(R.color.redfont));
                helper.setImageDrawable(R.id.mIncomeImg, getResources().getDrawable(R.drawable.income_icon_reward));
            } else if (incomeRecord.getType() == 0) { // 提现
                helper.setText(R.id.mIncomeMoney, "-" + formatMoney(incomeRecord.getMoney()));
                helper.setTextColor(R.id.mIncomeMoney, getResources().getColor(R.color.black));
                helper.setImageDrawable(R.id.mIncomeImg, getResources().getDrawable(R.drawable.income_incon_withdraw));
            }
            String currentDay = DateUtils.parseAndFormat(incomeRecord.getDate(), "yyyy-MM");
            // The month label appears only above the first row of each month, so consecutive rows
            // from one month share a single header.
            if (needsMonthHeader(pos)) {
                helper.setVisibility(R.id.mIncomeTitleTimeLayout, View.VISIBLE);
                helper.setText(R.id.mIncomeTitleTime, currentDay);
            } else {
                helper.setVisibility(R.id.mIncomeTitleTimeLayout, View.GONE);
            }
        }

    }

    /**
     * Decides from the adapter's rows. Position 0 always gets a header and a negative position
     * never does. Otherwise the row gets one only when its date formatted as yyyy-MM differs from
     * the previous row's. A missing item or a null formatted date on either side means no header.
     */
    private boolean needsMonthHeader(int position) {
        boolean needsHeader = false;

        if(position == 0) {
            needsHeader = true;
        } else if(position < 0) {
            needsHeader = false;
        } else {
            IncomeRecordInfo item = adapter.getItem(position);
            IncomeRecordInfo prev = adapter.getItem(position - 1);
            if(null == item || null == prev) {
                needsHeader = false;
            } else {
                String dateCurrent = DateUtils.parseAndFormat(item.getDate(), "yyyy-MM");
                String datePrevs = DateUtils.parseAndFormat(prev.getDate(), "yyyy-MM");
                if(null == datePrevs || null == dateCurrent) {
                    needsHeader = false;
                } else {
                    needsHeader = !dateCurrent.equals(datePrevs);
                }
            }
        }

        return needsHeader;
    }

}
