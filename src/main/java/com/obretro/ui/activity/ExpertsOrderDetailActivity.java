/*
 * Displays one expert booking in detail: a three-step progress strip (booked, paid, finished), the
 * topic, the expert's photo, name and address, two descriptive texts, and a dial shortcut for the
 * expert's phone. The screen receives a summary order as a serializable extra and fetches the full
 * detail by its order id while a progress dialog shows. It stores the detail in orderDetail and
 * then calls refreshViews to fill every view. Until that response arrives orderDetail is null,
 * which is why the phone tap checks it.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.ExpertsOrderDetail;
import com.obretro.core.data.MyBookExpertOrder;
import com.obretro.ui.widget.ProgressDialog;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ImageLoader;

/**
 * 专家预约详情
 */
public class ExpertsOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the serialized MyBookExpertOrder passed in by createIntent.
     */
    private final static String EXTRA_BASE_ORDER_INFO = "base_order_info";

    private Button backButton;
    private ImageView bookStep;
    private ImageView payStep;
    private ImageView finishStep;
    private TextView bookText;
    private TextView payText;
    private TextView finishText;
    private TextView topicText;
    private SelectableRoundedImageView logoImage;
    private TextView nameText;
    private TextView addressText;
    private TextView qrText;
    private TextView contentText;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private ExpertsOrderDetail detail;
    /**
     * Set only by a successful detail response; refreshViews and the phone click both read it.
     */
    private ExpertsOrderDetail orderDetail;

    /**
     * baseInfo goes into the intent through the Serializable overload, and onCreate casts it back
     * with getSerializableExtra.
     */
    public static Intent createIntent(Context context, MyBookExpertOrder baseInfo) {
        Intent intent = new Intent(context, ExpertsOrderDetailActivity.class);
        intent.putExtra(EXTRA_BASE_ORDER_INFO, baseInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_order_detail);

        // The extra must be present, because loadDetail reads its order id at once.
        loadDetail((MyBookExpertOrder) getIntent().getSerializableExtra(EXTRA_BASE_ORDER_INFO));
    }


    private void loadDetail(MyBookExpertOrder item) {
        ProgressDialog.ShowProgressDialog(getContext(),"");
        ExpertApi.getInstance().getOrderDetail(item.getOrderid(), new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                // The dialog closes on every response; on a failed code or null data nothing is
                // drawn and the views keep their layout defaults.
                ProgressDialog.CloseProgressDialog();
                if (result.code == 1 && result.getData() != null) {
                    orderDetail = (ExpertsOrderDetail) result.getData();
                    refreshViews();
                }
            }
        });
    }

    /**
     * Maps the numeric status to the step strip: a step image is blue once reached and gray
     * before, and the phone row shows only for status 2 or 3. For example, status 2 paints booking
     * and payment blue and finishing gray, and shows the phone row; status 3 paints all three blue
     * and relabels the last step. Statuses 1, 2 and 4 leave the finish label as it was, and a
     * value outside -1 to 4 changes no step images, though the text fields below are still filled.
     */
    private void refreshViews() {
        switch (orderDetail.getStatus()) {
            // Statuses -1 and 0 paint every step blue, as a completed order does; only the finish
            // label tells them apart.
            case -1:// 退款中
                bookStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                payStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                finishStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                finishText.setText("退款中");
                phoneLayout.setVisibility(View.GONE);
                break;
            case 0: // 已关闭
                bookStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                payStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                finishStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                finishText.setText("已关闭");
                phoneLayout.setVisibility(View.GONE);
                break;
            case 1: // 待支付
                bookStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                payStep.setImageResource(R.drawable.background_experts_detail_progress_gray);
                finishStep.setImageResource(R.drawable.background_experts_detail_progress_gray);
                phoneLayout.setVisibility(View.GONE);
                break;
            case 2: // 待服务/已付款
                bookStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                payStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                finishStep.setImageResource(R.drawable.background_experts_detail_progress_gray);
                phoneLayout.setVisibility(View.VISIBLE);
                break;
            case 3: // 待评价
                bookStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                payStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                finishStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                finishText.setText("待评价");
                phoneLayout.setVisibility(View.VISIBLE);
                break;
            case 4: //已完成
                bookStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                payStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                finishStep.setImageResource(R.drawable.background_experts_detail_progress_blue);
                phoneLayout.setVisibility(View.GONE);
                break;
        }
        // These fields are filled for every status, after the switch.
        topicText.setText(orderDetail.getTopictitle());
        ImageLoader.load(this, logoImage, orderDetail.getLogo());
        addressText.setText(orderDetail.getSalonname());
        nameText.setText(orderDetail.getName());
        // Pairing as mapped here: qrText receives content and contentText receives about.
        qrText.setText(orderDetail.getContent());
        contentText.setText(orderDetail.getAbout());
    }

    @Override
    protected void initViews() {

        backButton = (Button) findViewById(R.id.mExpertsODBack);// 返回
        bookStep = (ImageView) findViewById(R.id.mExpertsODBook);// 预约
        payStep = (ImageView) findViewById(R.id.mExpertsODPay);// 付款
        finishStep = (ImageView) findViewById(R.id.mExpertsODFinish);// 完成
        bookText = (TextView) findViewById(R.id.mExpertsODBkTxt);// 预约
        payText = (TextView) findViewById(R.id.mExpertsODPayTxt);// 付款
        finishText = (TextView) findViewById(R.id.mExpertsODFinishTxt);// 完成
        topicText = (TextView) findViewById(R.id.mExpertsODTCon);
        logoImage = (SelectableRoundedImageView) findViewById(R.id.mExpertsODLogo);// 头像
        nameText = (TextView) findViewById(R.id.mExpertsODName);// 姓名
        addressText = (TextView) findViewById(R.id.mExpertsODTAddr);// 工作地址
        qrText = (TextView) findViewById(R.id.mExpertsODQRCon);// 查询说明
        contentText = (TextView) findViewById(R.id.mExpertODPCon);// 服务详情
        phoneLayout = (LinearLayout) findViewById(R.id.mExpertsODPhoneLin);// 电话
        phoneText = (TextView) findViewById(R.id.mExpertsODPhone);

        // Only back and the phone number respond to taps; refreshViews controls whether the phone
        // row is visible.
        backButton.setOnClickListener(this);
        phoneText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mExpertsODBack:
                this.finish();
                break;
            case R.id.mExpertsODPhone:
                // Taps before the detail loads do nothing; ACTION_DIAL opens the dialer with the
                // number filled in and places no call itself.
                if (orderDetail != null) {
                    Uri uri = Uri.parse("tel:" + orderDetail.getCell());
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                }
                break;
        }
    }
}
