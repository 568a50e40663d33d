/*
 * Lets the user choose Alipay or WeChat for a given title and price, and returns that choice to
 * the calling activity instead of paying. The caller starts it with createIntent. On RESULT_OK it
 * reads PAY_KIND_EXTRA (1 for Alipay, 2 for WeChat) and PAY_CHANNEL_EXTRA ("alipay" or "wx"),
 * while the back button returns RESULT_CANCELED.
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

import com.obretro.R;
import com.obretro.utility.ToastUtil;

/**
 * 用户选择支付类型
 */
public class PayTypeSelectActivity extends BasePayActivity implements View.OnClickListener {

  public static final String TITLE_EXTRA = "title";
  public static final String PRICE_EXTRA = "price";
  public static final String PAY_KIND_EXTRA = "pay_kind";
  public static final String PAY_CHANNEL_EXTRA = "pay_channel";
  private TextView titleView;
  private TextView priceView;
  private CheckBox weChatCheckBox;
  private CheckBox aliPayCheckBox;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_type_select);
    // The views are assigned in initViews, which must have run by this point.
    titleView.setText(getIntent().getStringExtra(TITLE_EXTRA));
    // PRICE_EXTRA is read as a string, so the caller supplies the price already formatted; for
    // example, "9.90" shows as ¥9.90.
    priceView.setText("¥" + getIntent().getStringExtra(PRICE_EXTRA));
  }

  /**
   * The arguments come in the order price, then title, which differs from the order of the fields
   * on screen.
   */
  public static Intent createIntent(Context context, String price, String title) {
    Intent intent = new Intent(context, PayTypeSelectActivity.class);
    intent.putExtra(PRICE_EXTRA, price);
    intent.putExtra(TITLE_EXTRA, title);
    return intent;
  }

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
        setResult(RESULT_CANCELED);
        finish();
        break;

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

      case R.id.mPayDetailNext:
        // The kind and the channel both follow the Alipay box: a checked box gives (1, "alipay"),
        // otherwise (2, "wx").
        submitPayment(aliPayCheckBox.isChecked() ? 1 : 2, aliPayCheckBox.isChecked() ? "alipay" : "wx");
        break;
    }
  }

  /**
   * 提交付款请求
   * @param payKind  付款类型
   * @param payWay   付款通道
   */
  private void submitPayment(int payKind, String payWay) {
    // Choosing WeChat without the WeChat app installed shows a message and keeps the screen open
    // with no result set.
    if ("wx".equals(payWay)) {
      if (!isWechatInstalled()) {
        ToastUtil.show(getContext(), getString(R.string.bindblog_no_wechat_pay));
        return;
      }
    }

    // The result carries only the kind and the channel; the caller keeps its own title and price.
    Intent intent = new Intent();
    intent.putExtra(PAY_KIND_EXTRA, payKind);
    intent.putExtra(PAY_CHANNEL_EXTRA, payWay);
    setResult(RESULT_OK, intent);
    finish();
  }
}
