/*
 * Lists the user's expert-booking orders in pages, filtered by an order type picked from a
 * three-way toggle. Pull-down reloads page 1 and pull-up appends the next page through ExpertApi.
 * A text empty view is shown when a page comes back empty and is removed before every load. Each
 * row shows action buttons according to order status; one adapter listener handles them all,
 * reading the order from the button's tag. Payment results arrive as an intent extra in onCreate
 * or onNewIntent, show a toast, and reload the list on success.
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
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.BoboUtility;

public class MyBookExpertsActivity extends BasePayActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Extra key written by createPayResultIntent and read by readPayStatus.
     */
    private static final String EXTRA_PAY_STATUS = "pay_status";
    private PullToRefreshListView listView;
    private MyBookExpertAdapter adapter;
    /**
     * Orders loaded so far for the current type; starts empty, is replaced by each page-1 response
     * and is extended by later pages.
     */
    private List<MyBookExpertOrder> orders = new ArrayList<MyBookExpertOrder>();
    private RadioGroup toggleGroup;
    private String payStatus;
    private TextView emptyView;

    /**
     * 1-based page of the latest request: pull-down resets it to 1, pull-up advances it, and a
     * failed response steps it back but not below 1.
     */
    private int pageIndex = 1;

    /**
     * Order filter sent with every request, set to 1, 2 or 3 by the toggle group; stays 1 until
     * the toggle changes.
     */
    private int orderType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book_experts);
        initList();
        // Runs after initList because a success status reloads through listView.
        readPayStatus(getIntent());
    }

    @Override
    protected void initViews() {
        Button close = (Button) findViewById(R.id.mMyBkExpertsBack);
        listView = (PullToRefreshListView) findViewById(R.id.mMyBkExpertsOrderList);
        toggleGroup = (RadioGroup) findViewById(R.id.mBkExpertsToggleRadio);

        findViewById(R.id.mMyBkExpertsQuestion).setOnClickListener(this);
        close.setOnClickListener(this);
        toggleGroup.setOnCheckedChangeListener(this);

    }

    private void initList() {
        adapter = new MyBookExpertAdapter(R.layout.activity_my_book_experts_item);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadOrders();
            }
        });
        listView.setAdapter(adapter);
        // Starts a refresh through the listener above, so orders load when the screen opens.
        listView.setRefreshing();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        readPayStatus(intent);
    }

    private void readPayStatus(Intent intent) {
        payStatus = intent.getStringExtra(EXTRA_PAY_STATUS);
        showPayResult(payStatus);
    }

    /**
     * Only the four known values do anything, and only success reloads; null or any other value is
     * ignored.
     */
    private void showPayResult(String payStatus) {
        if ("success".equals(payStatus)) {
            ToastUtil.show(getContext(), "支付成功");
            listView.setRefreshing();
        } else if ("fail".equals(payStatus)) {
            ToastUtil.show(getContext(), "支付失败");
        } else if ("cancel".equals(payStatus)) {
            ToastUtil.show(getContext(), "支付取消");
        } else if ("invalid".equals(payStatus)) {
            ToastUtil.show(getContext(), "未安装微信客户端");
        }
    }

    private void loadOrders() {
        // Cleared first so an empty view from an earlier request does not stay over new results.
        hideEmptyView();
        ExpertApi.getInstance().getOrders(orderType, pageIndex, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                // A status other than 1 skips the data but still reaches listView.onRefreshComplete(false).
                if (1 == apiResult.status) {
                    if (apiResult.getData() != null) {
                        ArrayList<MyBookExpertOrder> orders = (ArrayList<MyBookExpertOrder>) apiResult.getData();
                        // Shown for an empty result on any page, not only the first.
                        if (orders.isEmpty()) {
                            showEmptyView();
                        }
                        // Page 1 replaces both the field and the adapter's rows, so a reload does
                        // not stack on old ones.
                        if (pageIndex == 1) {
                            MyBookExpertsActivity.this.orders = orders;
                            adapter.clear();
                            adapter.addAll(orders);
                        } else {
                            // The local list shadows the field, hence the outer-class qualifier.
                            // The field starts as an empty list until a page-1 response replaces it.
                            MyBookExpertsActivity.this.orders.addAll(orders);
                            adapter.addAll(orders);
                        }
                    }
                } else if (pageIndex > 1) {
                    // Undoes the pull-up advance so the next pull-up retries the same page; for
                    // example, a failed page 3 returns pageIndex to 2.
                    pageIndex--;
                }
                listView.onRefreshComplete(false);
            }
        });

    }

    /**
     * Binds one order per row and is itself the click listener for all four row buttons, each of
     * which carries its order as a tag.
     */
    private class MyBookExpertAdapter extends BaseListAdapter2<MyBookExpertOrder> implements View.OnClickListener {

        public MyBookExpertAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(ViewHolderHelper.ViewHolder helper, int pos, MyBookExpertOrder item) {

            helper.setImageUrl(R.id.mMyBkExpertsLogo, item.getLogo());
            helper.setText(R.id.mMyBkExpertsName, item.getName());
            helper.setText(R.id.mMyBkExpertsTTitle, item.getTopictitle());
            helper.setText(R.id.mMyBkExpertsTLabel, item.getTitle());
            helper.setText(R.id.mMyBkExpertsStatus, item.getStatusString());

            // Status picks the buttons: 1 shows GoPay only, 2 shows Call and Meet, 3 shows Com and
            // Call, and 4 hides all four. Any other status changes no visibility.
            switch (item.getStatus()) {
                case 1:
                    helper.setVisibility(R.id.mMyBkExpertsGoPay, View.VISIBLE);
                    helper.setVisibility(R.id.mMyBkExpertsCall, View.GONE);
                    helper.setVisibility(R.id.mMyBkExpertsCom, View.GONE);
                    helper.setVisibility(R.id.mMyBkExpertsMeet, View.GONE);
                    break;
                case 2:
                    helper.setVisibility(R.id.mMyBkExpertsCall, View.VISIBLE);
                    helper.setVisibility(R.id.mMyBkExpertsGoPay, View.GONE);
                    helper.setVisibility(R.id.mMyBkExpertsCom, View.GONE);
                    helper.setVisibility(R.id.mMyBkExpertsMeet, View.VISIBLE);
                    break;
                case 3:
                    helper.setVisibility(R.id.mMyBkExpertsCom, View.VISIBLE);
                    helper.setVisibility(R.id.mMyBkExpertsCall, View.VISIBLE);
                    helper.setVisibility(R.id.mMyBkExpertsGoPay, View.GONE);
                    helper.setVisibility(R.id.mMyBkExpertsMeet, View.GONE);
                    break;
                case 4:
                    helper.setVisibility(R.id.mMyBkExpertsMeet, View.GONE);
                    helper.setVisibility(R.id.mMyBkExpertsGoPay, View.GONE);
                    helper.setVisibility(R.id.mMyBkExpertsCall, View.GONE);
                    helper.setVisibility(R.id.mMyBkExpertsCom, View.GONE);
                    break;
                default:
                    break;
            }
            // Listener and tag are set on every bind, so after a row view is reused its buttons
            // act on the order it now shows.
            helper.setOnClickListener(R.id.mMyBkExpertsCall, this);
            helper.setTag(R.id.mMyBkExpertsCall, item);
            helper.setOnClickListener(R.id.mMyBkExpertsGoPay, this);
            helper.setTag(R.id.mMyBkExpertsGoPay, item);
            helper.setOnClickListener(R.id.mMyBkExpertsCom, this);
            helper.setTag(R.id.mMyBkExpertsCom, item);
            helper.setOnClickListener(R.id.mMyBkExpertsMeet, this);
            helper.setTag(R.id.mMyBkExpertsMeet, item);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mMyBkExpertsCall:
                    MyBookExpertOrder item = (MyBookExpertOrder) v.getTag();
                    BoboUtility.PhoneCall(getContext(), item.getCell());
                    break;
                case R.id.mMyBkExpertsGoPay:
                    MyBookExpertOrder order = (MyBookExpertOrder) v.getTag();
                    startActivity(PayDetailActivity.createIntent(getContext(), order));
                    break;
                case R.id.mMyBkExpertsMeet:
                    MyBookExpertOrder item2 = (MyBookExpertOrder) v.getTag();
                    // Sends status 3 for this order through cancelOrder, which reloads the list on
                    // success.
                    cancelOrder(item2.getOrderid(), 3);
                    break;
                case R.id.mMyBkExpertsCom:
                    MyBookExpertOrder item3 = (MyBookExpertOrder) v.getTag();
                    // Started with request code 10000, but onActivityResult reloads when the
                    // result code, not the request code, equals 10000.
                    startActivityForResult(
                            ExpertsCommentActivity.createIntent(getContext(), item3.getOrderid()),
                            10000);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMyBkExpertsBack:
                goBackToMain();
                break;
            case R.id.mMyBkExpertsQuestion:
                Intent intent = new Intent();
                intent.setClass(this, BoboWebActivity.class);
                intent.putExtra("action_from",
                        MyBookExpertsActivity.class.getName());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * go back to main activity
     */
    private void goBackToMain() {
        // Opens MainActivity before finishing this screen; onBackPressed takes this path too, so
        // the system back key also lands on MainActivity.
        startActivity(new Intent(getContext(), MainActivity.class));
        MyBookExpertsActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        goBackToMain();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mBkExpertsToggleLeft:
                orderType = 1;
                break;
            case R.id.mBkExpertsToggleMid:
                orderType = 2;
                break;
            case R.id.mBkExpertsToggleRight:
                orderType = 3;
                break;
            default:
                break;
        }
        // Empties the rows at once and starts a refresh through the pull listener, so the list
        // shows orders of the new type.
        adapter.clear();
        listView.setRefreshing();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MyBookExpertsActivity.class);
    }

    /**
     * Builds the intent whose pay status showPayResult reads; the values it reacts to are success,
     * fail, cancel and invalid.
     */
    public static Intent createPayResultIntent(Context context, String payStatus) {

        Intent intent = new Intent(context, MyBookExpertsActivity.class);
        intent.putExtra(EXTRA_PAY_STATUS, payStatus);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10000 == resultCode) {
            listView.setRefreshing();
        }
    }

    /**
     * Shows a progress dialog, sends the new status for the order through ExpertApi, and closes
     * the dialog when the response arrives. A status other than 1 shows a retry toast, while
     * status 1 reloads the list.
     */
    private void cancelOrder(String orderId, int status) {
        ProgressDialog.ShowProgressDialog(getContext(), "");
        ExpertApi.getInstance().updateOrderStatus(orderId, status, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                ProgressDialog.CloseProgressDialog();
                if (1 != apiResult.status) {
                    ToastUtil.show(getContext(), "操作失败，请稍后重试!");
                } else {
                    listView.setRefreshing();

                }
            }

        });
    }

    private void showEmptyView() {

        // The empty view is added to the ListView's parent and registered with setEmptyView, which
        // shows it while the adapter has no rows.
        ListView emptyListView = (ListView) listView.getRefreshableView();
        // Built only when absent; hideEmptyView drops it before each load, so each empty response
        // normally builds a fresh one.
        if (null == emptyView) {
            emptyView = new TextView(this);
            AbsListView.LayoutParams layout = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layout);
            // 100 px top padding and 16 sp text, centred horizontally at the top.
            emptyView.setPadding(0, 100, 0, 0);
            emptyView.setText(getString(R.string.empty_content));
            emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            emptyView.setTextSize(16);
            emptyView.setTextColor(getResources().getColor(R.color.grey));
            emptyView.setVisibility(View.VISIBLE);
        }

        ((ViewGroup) emptyListView.getParent()).addView(emptyView);
        emptyListView.setEmptyView(emptyView);
    }

    /**
     * Hides the view, detaches it from the ListView's parent and drops the reference so the next
     * empty response builds a new one; does nothing when no empty view exists.
     */
    private void hideEmptyView() {
        ListView emptyListView = (ListView) listView.getRefreshableView();
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
            emptyListView.removeHeaderView(emptyView);
            ((ViewGroup) emptyListView.getParent()).removeView(emptyView);
            emptyView = null;
        }
    }

}
