/*
 * Shows the user's coin balance and a three-column grid of recharge packages, then runs a two-step
 * payment. Package data comes from a JSON list cached in preferences under "BoboCoinInfo", or from
 * CoinApi when that cache does not parse; the account balance and nickname load separately.
 * selectedIndex is shared by the grid highlight, the price label and the payment code, and it
 * starts at package 0. Paying first starts PayTypeSelectActivity to pick a channel, then asks
 * CoinApi.recharge for a charge, hands it to the Ping++ PaymentActivity, and reacts to the
 * pay_result string that comes back.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CoinApi;
import com.obretro.core.data.CoinAccountInfo;
import com.obretro.core.data.EduBoboCoinInfo;
import com.obretro.ui.listener.ItemTouchListener;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;
import com.pingplusplus.android.PaymentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

public class EduRechargePayActivity extends BaseActivity implements View.OnClickListener {

    private CoinAdapter coinAdapter;

    private TextView coinView;
    private TextView nameView;

    private TextView moneyView;
    private TextView problemView;
    private TextView agreementView;

    private RecyclerView recyclerView;
    private RelativeLayout recyclerLayout;
    private CheckBox agreeCheckBox;

    /**
     * Set from the mChangeKind extra; a value of 1 logs a different analytics event than any other
     * value, and nothing else in this class reads it.
     */
    private int changeKind = 0;
    /**
     * Index into coinInfoList of the highlighted package; CoinAdapter, the price label and
     * onActivityResult all read it, and only a grid tap changes it.
     */
    private int selectedIndex = 0;

    /**
     * Request code for PayTypeSelectActivity. The PaymentActivity result comes back under BasePayActivity.REQUEST_PAY,
     * and onActivityResult tells the two apart by code.
     */
    private static final int REQUEST_CODE_PAY = 7001;
    /**
     * Packages shown in the grid; loadCoinInfo adds to it and nothing in this class clears it.
     */
    private final List<EduBoboCoinInfo> coinInfoList = new ArrayList<>();

    /**
     * Values the pay_result extra is compared against in handlePayResult; any other value gives
     * the user no feedback.
     */
    private static final String PAY_SUCCESS = "success";
    private static final String PAY_FAIL = "fail";
    private static final String PAY_CANCEL = "cancel";
    private static final String PAY_INVALID = "invalid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_recharge_pay);
        // Defaults to 0 when the extra is absent, which logs the education event.
        changeKind = getIntent().getIntExtra("mChangeKind", 0);
        if(changeKind == 1){
            MobclickAgent.onEvent(getContext(), "RechargeFromBestHair");
        } else {
            MobclickAgent.onEvent(getContext(), "RechargeFromEducation");
        }
        // Both loads write their results into views bound in initViews, such as coinView,
        // nameView, moneyView and recyclerLayout, so those fields must already be set.
        loadAccountInfo();
        loadCoinInfo();
    }

    /**
     * Builds the launch intent; changeKind only chooses which analytics event onCreate logs.
     */
    public static Intent newIntent(Context context, int changeKind){
        Intent intent = new Intent(context, EduRechargePayActivity.class);
        intent.putExtra("mChangeKind", changeKind);
        return intent;
    }

    /**
     * Tries the cached JSON first: any non-null parse is used as is, even an empty list, and only
     * a null result falls back to the network. setupRecycler runs on either path, so the grid gets
     * an adapter even when no packages arrived; updatePriceAndLayout is skipped for an empty list
     * because it reads item 0.
     */
    private void loadCoinInfo(){
        List<EduBoboCoinInfo> infos = (List<EduBoboCoinInfo>) JsonUtil.fromJson((String)PrefsUtil.get(this,"BoboCoinInfo",""),new com.google.gson.reflect.TypeToken<List<EduBoboCoinInfo>>(){}.getType());
        if(infos != null){
            coinInfoList.addAll(infos);
            if(coinInfoList.size() > 0){
                updatePriceAndLayout();
            }
            setupRecycler();
        } else {
            // Network fallback; the fetched list is not written back to the preference cache here.
            CoinApi.getInstance(this).getCoinInfoList(new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                    if(result.getData() != null){
                        List<EduBoboCoinInfo> list = (List<EduBoboCoinInfo>) result.getData();
                        if(list.size() > 0){
                            coinInfoList.addAll(list);
                            updatePriceAndLayout();
                        }
                    }
                    setupRecycler();
                }
            });
        }
    }

    /**
     * Shows the first package's price, matching selectedIndex 0, and sizes the grid container so
     * every row fits at 77dp per row.
     */
    private void updatePriceAndLayout(){
        moneyView.setText(coinInfoList.get(0).getPrice());
        //设置RecyclerView的高度
        int rows = coinInfoList.size() % 3 == 0 ? coinInfoList.size() / 3 : coinInfoList.size() / 3 + 1;
        int height = rows * DensityUtil.dip2px(this,77);
        // Changes the existing params object in place rather than assigning new params.
        recyclerLayout.getLayoutParams().height = height;
    }

    /**
     * Shows a progress dialog while fetching the balance; the dialog closes on every callback, but
     * the labels only change when data is present.
     */
    private void loadAccountInfo(){
        ProgressDialog.ShowProgressDialog(this, "");
        CoinApi.getInstance(this).getAccountInfo(AppConfig.getInstance().token, new ApiCallbacks.ResultCallback()  {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                ProgressDialog.CloseProgressDialog();
                if(result.getData() != null){
                    CoinAccountInfo info = (CoinAccountInfo) result.getData();
                    // The balance is formatted by IncomeRecordActivity.formatMoney and followed by
                    // the coin unit string.
                    coinView.setText(String.format("%s %s",
                            IncomeRecordActivity.formatMoney(info.getBobocoin()),
                            getString(R.string.edu_bobo_coin)));

                    nameView.setText(info.getNickname());
                }
            }
        });
    }

    /**
     * Binds every view the asynchronous loads and click handling use; the grid gets its adapter
     * and layout manager later, in setupRecycler.
     */
    @Override
    protected void initViews() {
        coinView = (TextView) findViewById(R.id.mAccountBoCoin);
        nameView = (TextView) findViewById(R.id.mAccountName);
        Button buttonZhiFu = (Button) findViewById(R.id.mEduRechargePay);
        moneyView = (TextView) findViewById(R.id.mRechargePayMoney);
        Button btnBack = (Button) findViewById(R.id.mRechargePayBack);
        problemView = (TextView) findViewById(R.id.mReChangeProblem);
        agreementView = (TextView) findViewById(R.id.mEduAgreement);
        agreeCheckBox = (CheckBox) findViewById(R.id.mAgreeProtocol);
        recyclerLayout = (RelativeLayout) findViewById(R.id.mRecyclerViewLayout);

        btnBack.setOnClickListener(this);
        buttonZhiFu.setOnClickListener(this);
        problemView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.mEduPayRecyclerView);
    }

    /**
     * Called once per loadCoinInfo run, after coinInfoList has been filled on that path, so the
     * adapter counts the final list.
     */
    private void setupRecycler() {

        coinAdapter = new CoinAdapter();
        recyclerView.setAdapter(coinAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 12 recycled item views of view type 0, the only type CoinAdapter produces.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 12);
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, new ItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while no packages are loaded. A tap rebinds all cells so the
                // old highlight is cleared and the new one drawn, then shows that package's price.
                if(coinInfoList.size() > 0){
                    selectedIndex = position;
                    coinAdapter.notifyDataSetChanged();
                    moneyView.setText(coinInfoList.get(position).getPrice());
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRechargePayBack:
                finish();
                break;
            case R.id.mEduRechargePay:
                // The pay button does nothing until packages exist, and shows a toast instead of
                // continuing while the agreement box is unchecked.
                if(!coinInfoList.isEmpty()){
                    //开始支付
                    if(!agreeCheckBox.isChecked()){
                        ToastUtil.show(getContext(), "必须同意协议才能充值！");
                        return;
                    }
                    //判断选择的支付方式
                    Intent intent = new Intent(this, PayTypeSelectActivity.class);
                    // Price and label of the highlighted package go to the channel picker; the
                    // package itself is looked up again by selectedIndex when the picker returns.
                    intent.putExtra("price", coinInfoList.get(selectedIndex).getPrice());
                    intent.putExtra("title", coinInfoList.get(selectedIndex).getText());
                    startActivityForResult(intent, REQUEST_CODE_PAY);
                }

                break;
            case R.id.mReChangeProblem:
                String title = getResources().getString(R.string.com_comfirm);
                // Confirmation dialog; every button dismisses it, and only the positive button
                // places the call.
                UiUtility.showAlertDialog(this, title, getResources().getString(R.string.com_cancel), "拨打客服电话:4000000000", getResources().getString(R.string.com_show), true, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                BoboUtility.PhoneCall(EduRechargePayActivity.this, "4000000000");
                        }
                    }
                });
                break;
            case R.id.mEduAgreement:
                Bundle bundle = new Bundle();
                // Opens the agreement page in BoboWebActivity through the action_url bundle key.
                bundle.putString("action_url", "http://img.portal.example/lecture_reg.html");
                UiUtility.GoActivity(getContext(), BoboWebActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; any other result code from either screen leaves the
        // page unchanged.
        if (resultCode == RESULT_OK) {
            if(requestCode == BasePayActivity.REQUEST_PAY){
                String result = data.getExtras().getString("pay_result");
                handlePayResult(result);
            } else if(requestCode == REQUEST_CODE_PAY){
                // pay_kind defaults to 1 when the picker omits it; the channel string is passed
                // through to recharge unchanged.
                String channel = data.getStringExtra("pay_channel");
                int kind = data.getIntExtra("pay_kind", 1);
                submitRecharge(coinInfoList.get(selectedIndex).getCointype(), kind, channel);
            }

        }
    }

    /**
     * Success shows a toast and a progress dialog, then after 6000 ms closes the dialog and
     * finishes the activity; fail, cancel and invalid only show a toast, and any other value does
     * nothing.
     */
    private void handlePayResult(String result){
        if(PAY_SUCCESS.equals(result)){
            ToastUtil.show(getContext(), "支付成功");
            ProgressDialog.ShowProgressDialog(this, "");
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog.CloseProgressDialog();
                    finish();
                }
            }, 6000);
        } else if(PAY_FAIL.equals(result)){
            ToastUtil.show(getContext(), "支付失败");
        } else if(PAY_CANCEL.equals(result)){
            ToastUtil.show(getContext(), "支付取消");
        } else if(PAY_INVALID.equals(result)){
            ToastUtil.show(getContext(), "未安装微信客户端");
        }
    }

    private void submitRecharge(String coinType, int payKind, String payType){
        ProgressDialog.ShowProgressDialog(this, "");
        // Only status 1 with non-null data continues; every other status just closes the dialog
        // and ends the flow with no message.
        CoinApi.getInstance(this).recharge(coinType, AppConfig.getInstance().token, payKind, payType, new ApiCallbacks.ResultCallback()  {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                ProgressDialog.CloseProgressDialog();
                switch (result.status) {
                    case 1:
                        if(result.getData() != null){
                            Intent intent = new Intent(getContext(), PaymentActivity.class);
                            // The charge is the response data's toString, sent under the extra key
                            // PaymentActivity reads; its result returns under REQUEST_PAY and is
                            // routed to handlePayResult.
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result.getData().toString());
                            // 开始支付
                            startActivityForResult(intent, BasePayActivity.REQUEST_PAY);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Grid adapter that reads coinInfoList and selectedIndex straight from the activity, so any
     * change to either needs a notify call before the grid redraws.
     */
    class CoinAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder cellHolder, int position) {
            CoinViewHolder holder = (CoinViewHolder) cellHolder;
            bindHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return coinInfoList.size();
        }

        public CoinViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edu_recharge_pay, parent, false);
            CoinViewHolder viewHolder = new CoinViewHolder(itemView);
            // Item params are replaced with full width and wrapped height, then given 10dp side
            // margins and a 15dp bottom margin before being set back on the view.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewGroup.LayoutParams tempParams = itemView.getLayoutParams();
            if (tempParams instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) tempParams).leftMargin = DensityUtil.dip2px(EduRechargePayActivity.this, 10);
                ((RecyclerView.LayoutParams) tempParams).rightMargin = DensityUtil.dip2px(EduRechargePayActivity.this, 10);
                ((RecyclerView.LayoutParams) tempParams).bottomMargin = DensityUtil.dip2px(EduRechargePayActivity.this, 15);
            }
            itemView.setLayoutParams(tempParams);
            return viewHolder;
        }

        public void bindHolder(final CoinViewHolder holder, final int position) {
            EduBoboCoinInfo eduBoboCoinInfo = coinInfoList.get(position);
            // The selected cell gets the select drawable with white text; every other cell is
            // reset to the unselect drawable and a fixed accent color, which a recycled cell needs
            // in order to lose an old highlight.
            if(position == selectedIndex){
                holder.containerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_edu_recharge_pay_select));
                holder.coinTextView.setTextColor(Color.WHITE);
                holder.moneyTextView.setTextColor(Color.WHITE);
            } else {
                holder.containerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_edu_recharge_pay_unselect));
                holder.coinTextView.setTextColor(Color.parseColor("#FE9200"));
                holder.moneyTextView.setTextColor(Color.parseColor("#FE9200"));

            }
            holder.coinTextView.setText(eduBoboCoinInfo.getText());
            holder.moneyTextView.setText(eduBoboCoinInfo.getPrice());
        }

        class CoinViewHolder extends RecyclerView.ViewHolder {

            TextView coinTextView;
            TextView moneyTextView;
            LinearLayout containerLayout;

            public CoinViewHolder(View itemView) {
                super(itemView);
                coinTextView = (TextView) itemView.findViewById(R.id.mEduPayCoin);
                moneyTextView = (TextView) itemView.findViewById(R.id.mEduPayMoney);
                containerLayout = (LinearLayout) itemView.findViewById(R.id.mCoinParentLayout);
            }
        }
    }
}
