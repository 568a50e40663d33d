/*
 * Shows the topic title and price of a paid expert consultation, lets the user pick Alipay or
 * WeChat, and starts the charge. The screen opens in one of two modes, chosen by the orderFrom
 * extra. In the mode built by createIntentWithParams, the next button first creates an order on
 * the server and then passes the returned data to startCharge. In the mode built by createIntent,
 * an existing MyBookExpertOrder is handed straight to pay. The two checkboxes are the only
 * selection state, and onActivityResult forwards a successful payment result to
 * MyBookExpertsActivity.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.MyBookExpertOrder;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ToastUtil;

/**
 * 支付页面，用户选择支付类型(支付宝，微信支付等)
 *
 */
public class PayDetailActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Intent extra keys. uidKey through priceKey are read only in the ExpertAppointActivity mode,
     * orderFromKey is read first to choose the mode, and currentOrderKey holds the existing order
     * for the other mode.
     */
    private static final String uidKey = "uid";
    private static final String introduceKey = "introduce";
    private static final String questionKey = "question";
    private static final String topicTitleKey = "topictitle";
    private static final String topicIdKey = "topicid";
    private static final String priceKey = "price";
    private static final String orderFromKey = "order_from";
    private static final String currentOrderKey = "current_order";

    private TextView titleView;
    private TextView priceView;
    private CheckBox weChatCheckBox;
    private CheckBox aliPayCheckBox;

    /**
     * Booking fields copied from the intent in the ExpertAppointActivity mode; in the other mode
     * they stay unset and order holds the data instead.
     */
    private String uid;
    private String introduce;
    private String question;
    private String topicTitle;
    private int topicId;
    private double price;
    private MyBookExpertOrder order;
    /**
     * Kept so onClick takes the same branch that initData chose.
     */
    private String orderFrom;

    /**
     * Builds an intent for paying an order that already exists. No orderFrom extra is set, so
     * initData reads null and takes the MyBookExpertOrder branch.
     */
    public static Intent createIntent(Context context, MyBookExpertOrder order) {
        Intent intent = new Intent(context, PayDetailActivity.class);
        intent.putExtra(currentOrderKey, order);
        return intent;
    }

    /**
     * Builds an intent for a new booking. orderFrom must equal ExpertAppointActivity's class name
     * for initData and onClick to use these fields; any other value sends both into the
     * existing-order branch, which reads currentOrderKey instead.
     */
    public static Intent createIntentWithParams(Context context, String uid, String introduce, String question, String topicTitle,
                                                double price, int topicId, String orderFrom) {
        Intent intent = new Intent(context, PayDetailActivity.class);
        intent.putExtra(PayDetailActivity.uidKey, uid);
        intent.putExtra(PayDetailActivity.introduceKey, introduce);
        intent.putExtra(PayDetailActivity.questionKey, question);
        intent.putExtra(PayDetailActivity.topicIdKey, topicId);
        intent.putExtra(PayDetailActivity.topicTitleKey, topicTitle);
        intent.putExtra(PayDetailActivity.orderFromKey, orderFrom);
        intent.putExtra(PayDetailActivity.priceKey, price);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type_select);
        // initData writes to titleView and priceView, so initViews must already have assigned them
        // by this point.
        initData();
    }

    private void initData() {
        orderFrom = getIntent().getStringExtra(orderFromKey);
        // A null or different orderFrom falls to the else branch, which expects a serialized order
        // under currentOrderKey.
        if (ExpertAppointActivity.class.getName().equals(orderFrom)) {
            uid = getIntent().getStringExtra(uidKey);
            introduce = getIntent().getStringExtra(introduceKey);
            question = getIntent().getStringExtra(questionKey);
            topicTitle = getIntent().getStringExtra(topicTitleKey);
            // A missing topicId or price defaults to 0.
            topicId = getIntent().getIntExtra(topicIdKey, 0);
            price = getIntent().getDoubleExtra(priceKey, 0);

            titleView.setText(topicTitle);
            // The double is printed with Java's default formatting, so a price of 50 shows as
            // ¥50.0.
            priceView.setText("¥" + String.valueOf(price));
        } else {
            order = (MyBookExpertOrder) getIntent().getSerializableExtra(currentOrderKey);
            titleView.setText(order.getTopictitle());
            priceView.setText("¥" + String.valueOf(order.getPrice()));
        }

    }

    /**
     * Each payment option routes both its whole row and its checkbox to onClick, so a tap on
     * either selects that option.
     */
    @Override
    protected void initViews() {
        Button backView = (Button) findViewById(R.id.mPayDetailBack);
        titleView = (TextView) findViewById(R.id.mPayDetailTitle);
        priceView = (TextView) findViewById(R.id.mPayDetailPrice);
        RelativeLayout aliPayRL = (RelativeLayout) findViewById(R.id.mPayDetailAliPayRl);
        RelativeLayout weChatRL = (RelativeLayout) findViewById(R.id.mPayDetailWeChatPayRl);
        aliPayCheckBox = (CheckBox) findViewById(R.id.mPayDetailAliPay);
        weChatCheckBox = (CheckBox) findViewById(R.id.mPayDetailWeChatPay);
        Button nextBtn = (Button) findViewById(R.id.mPayDetailNext);

        backView.setOnClickListener(this);
        aliPayRL.setOnClickListener(this);
        weChatRL.setOnClickListener(this);
        aliPayCheckBox.setOnClickListener(this);
        weChatCheckBox.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mPayDetailBack:
                cancelPayment();
                break;

            // Selecting one option clears the other, so at most one box is checked after any tap.
            case R.id.mPayDetailAliPayRl:
            case R.id.mPayDetailAliPay:
                weChatCheckBox.setChecked(false);
                aliPayCheckBox.setChecked(true);
                break;

            case R.id.mPayDetailWeChatPayRl:
            case R.id.mPayDetailWeChatPay:
                weChatCheckBox.setChecked(true);
                aliPayCheckBox.setChecked(false);
                break;

            // The kind and the channel both follow the Alipay box alone. A checked box gives (1,
            // "alipay") and an unchecked box gives (2, "wx"), so with neither box checked the
            // WeChat path is taken.
            case R.id.mPayDetailNext:
                if (ExpertAppointActivity.class.getName().equals(orderFrom)) {
                    submitPayment(aliPayCheckBox.isChecked() ? 1 : 2, aliPayCheckBox.isChecked() ? "alipay" : "wx");
                } else {
                    pay(order, aliPayCheckBox.isChecked() ? "alipay" : "wx");
                }
                break;
        }
    }

    /**
     * 提交付款请求
     *
     * @param payKind  付款类型
     * @param payWay   付款通道
     */
    private void submitPayment(int payKind, String payWay) {
        // WeChat payment needs the WeChat app; without it the user sees a message and no order is
        // created.
        if ("wx".equals(payWay)) {
            if (!isWechatInstalled()) {
                ToastUtil.show(getContext(), getString(R.string.bindblog_no_wechat_pay));
                return;
            }
        }

        // The callback closes this dialog as its first step, whatever the result code.
        ProgressDialog.ShowProgressDialog(PayDetailActivity.this, "");
        // The order combines the logged-in user's uid and name from AppConfig with the expert uid
        // and booking fields taken from the intent.
        ExpertApi.getInstance().createOrder(AppConfig.getInstance().uid, uid, AppConfig.getInstance().userName, introduce, question, topicId,
                payKind, payWay, new ApiCallbacks.ResultCallback() {
                    @Override
                    public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                        ProgressDialog.CloseProgressDialog();
                        switch (result.code) {
                            // Only code 1 with non-null data goes on: the data's string form is
                            // passed to startCharge. With any other code the dialog closes and the
                            // screen stays open.
                            case 1:
                                if ((result.getData() != null)) {
                                    startCharge(result.getData().toString());
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * 取消付款
     */
    private void cancelPayment() {
        // Both the back button and the system back key come here, so both show the cancel toast
        // and close the screen without setting a result.
        ToastUtil.show(getContext(), getString(R.string.bindblog_cancel_pay));
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelPayment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bundle bundle = data.getExtras();
        String result = bundle.getString("pay_result");

        // Only on RESULT_OK is the pay_result string passed on to MyBookExpertsActivity.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            // The screen itself is not finished here; it stays open under MyBookExpertsActivity.
            startActivity(MyBookExpertsActivity.createPayResultIntent(getContext(), result));
        }
    }
}
