/*
 * Shows one crowdfunded course's details and a pay dialog for joining it. onCreate reads the
 * EducationInfo extra, builds the pay dialog, and then fetches the crowdfunding info. The dialog
 * needs the course price, and building it also starts the coin-balance request. When the
 * crowdfunding info arrives, bindData fills the page views and, if the info lists pictures, pages
 * them three at a time through ImagePagerAdapter. The activity is the single click listener for
 * both the page buttons and the dialog buttons, so the plus and minus buttons share payCount with
 * submitPayment.
 */
package com.obretro.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ApiClient;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.CoinAccountInfo;
import com.obretro.core.data.CrowFundingInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.MyPageIndicator;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.ToastUtil;

import me.nereo.multi_image_selector.view.RoundedImageView;

public class EduCrowdFundingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate. It must be set before initPayDialog, because the dialog
     * shows its price.
     */
    private EducationInfo educationInfo;
    /**
     * Set only when the crowdfunding request returns data; bindData reads it.
     */
    private CrowFundingInfo crowdInfo;
    /**
     * Picture paths from the ';'-separated picture string. Stays null when that string is empty,
     * which hides the photo section.
     */
    private String[] pictures;
    private Dialog payDialog;
    private TextView payMoney;
    private EditText payNum;
    /**
     * Number of shares to buy. Starts at 1, the minus button never takes it below 1, and it is
     * sent to the pay call as is.
     */
    private int payCount = 1;
    private TextView personNum;
    private TextView title;
    private TextView classTime;
    private TextView teacher;
    private RoundedImageView coverImage;
    private RelativeLayout imageLayout;
    private TextView suitPeople;
    private TextView classInfo;
    private TextView address;
    private TextView payInfo;
    private TextView joinPeople;
    private TextView peopleNum;
    private TextView peopleTime;
    private ViewPager photoPager;
    private MyPageIndicator indicator;


    /**
     * The extra key must match the one onCreate reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, EducationInfo edu) {
        Intent intent = new Intent(context, EduCrowdFundingActivity.class);
        intent.putExtra("mEducationInfo", edu);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crow_funding);
        educationInfo = (EducationInfo) getIntent().getSerializableExtra("mEducationInfo");
        // Builds the dialog before the network request, so it is ready whichever way the request
        // ends.
        initPayDialog();
        loadCrowdInfo();
    }

    private void loadCrowdInfo() {
        ProgressDialog.ShowProgressDialog(this, "");
        // The course id is turned into a string by concatenating it with "". The progress dialog
        // closes on any result, but bindData runs only when data came back, so on an empty result
        // the page keeps its layout defaults.
        CourseApi.getInstance().getCrowdFundingInfo(educationInfo.getHuid(), educationInfo.getId() + "", new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                ProgressDialog.CloseProgressDialog();
                if (result.getData() != null) {
                    crowdInfo = (CrowFundingInfo) result.getData();
                    bindData();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Finds the page views used later by bindData and setupIndicator; the dialog's own views
        // are found separately in setupPayDialogViews.
        coverImage = (RoundedImageView) findViewById(R.id.mEduImage);
        personNum = (TextView) findViewById(R.id.mEduPersonNum);
        title = (TextView) findViewById(R.id.mEduTitle);
        classTime = (TextView) findViewById(R.id.mEduClassTime);
        teacher = (TextView) findViewById(R.id.mEduTeacher);
        imageLayout = (RelativeLayout) findViewById(R.id.ImageRelativeLayout);
        suitPeople = (TextView) findViewById(R.id.mEduSuitPeople);
        classInfo = (TextView) findViewById(R.id.mEduClassInfo);
        address = (TextView) findViewById(R.id.mEduAddress);
        payInfo = (TextView) findViewById(R.id.mEduPayInfo);
        joinPeople = (TextView) findViewById(R.id.mEduClassPeopleJoin);
        peopleNum = (TextView) findViewById(R.id.mEduClassPeopleNum);
        peopleTime = (TextView) findViewById(R.id.mEduClassPeopleTime);
        photoPager = (ViewPager) findViewById(R.id.mOldPhotoViewPager);
        indicator = (MyPageIndicator) findViewById(R.id.indicator);

        joinPeople.setOnClickListener(this);
        findViewById(R.id.mEduClassJoin).setOnClickListener(this);
        findViewById(R.id.mEduJoinlBack).setOnClickListener(this);
    }

    /**
     * Called only when there are more than three pictures, which means at least two pages. The
     * radius of 3 times density is 3dp in pixels, and the real size is the adapter's page count.
     */
    private void setupIndicator() {
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(photoPager);
        float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(3 * density);
        indicator.setStrokeWidth(0);
        indicator.setRealSize(photoPager.getAdapter().getCount());
        indicator.setPageColor(Color.parseColor("#DDDDDD"));
        indicator.setFillColor(Color.parseColor("#808080"));
    }

    /**
     * Mixes course fields from educationInfo with crowdfunding fields from crowdInfo. Needs both
     * to be set and the views from initViews to be found.
     */
    private void bindData() {
        teacher.setText(educationInfo.getNickname());
        ImageLoader.load(this, coverImage, AppConfig.imageUrlPrefix + educationInfo.getBgimage(), R.drawable.edu_class_bg);
        suitPeople.setText(crowdInfo.getCrowd());
        classInfo.setText(crowdInfo.getContent());
        address.setText(crowdInfo.getAddress());
        payInfo.setText("波波币" + IncomeRecordActivity.formatMoney(educationInfo.getPrice()));
        title.setText(educationInfo.getTitle());
        classTime.setText(educationInfo.getBegindate());
        peopleNum.setText(getString(R.string.edu_class_count, crowdInfo.getNum()));
        joinPeople.setText(getString(R.string.edu_class_join_count, crowdInfo.getEntered()));
        personNum.setText(getString(R.string.edu_class_view_count, educationInfo.getClicknum()));
        peopleTime.setText("课时： " + crowdInfo.getLessons() + "天");

        // The share count can't be typed in; it changes only through the plus and minus buttons in
        // onClick.
        payNum.setEnabled(false);

        parsePictures();
        if (pictures == null) {
            findViewById(R.id.mOldPhotoLayout).setVisibility(View.GONE);
        } else {
            photoPager.setAdapter(new ImagePagerAdapter());
            // Example: 4 pictures make 2 pages, so the indicator appears; 3 pictures make a single
            // page, so it is left hidden.
            if (pictures.length > 3) {
                setupIndicator();
            }
        }
    }

    /**
     * With "a.jpg;b.jpg", pictures becomes the two paths. A null or empty string leaves pictures
     * null.
     */
    private void parsePictures() {
        String p = crowdInfo.getPicture();
        if (!TextUtils.isEmpty(p)) {
            pictures = p.split(";");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEduJoinlBack:
                finish();
                break;
            case R.id.mEduClassPeopleJoin://报名用户列表
                startActivity(EduBuyUserActivity.newIntent(this, educationInfo));
                break;
            case R.id.mEduClassJoin://参团报名
                payDialog.show();
                break;
            // Stops at 1. Example with a price of 50: going from 3 to 2 shares shows a total of
            // 100.
            case R.id.mCrowdFundingPayCut:
                if (payCount > 1) {
                    payCount--;
                    payNum.setText(String.valueOf(payCount));
                    // The total is recomputed from payCount and the price instead of adjusted step
                    // by step, so the displayed sum always equals shares times price.
                    double cost = payCount * educationInfo.getPrice();
                    payMoney.setText(String.format("%s %s", IncomeRecordActivity.formatMoney(cost), getString(R.string.edu_bobo_coin)));
                }
                break;
            // There is no upper limit. Going from 1 to 2 shares at a price of 50 shows 100.
            case R.id.mCrowdFundingPayAdd:
                payCount++;
                payNum.setText(String.valueOf(payCount));
                double cost = payCount * educationInfo.getPrice();
                payMoney.setText(String.format("%s %s", IncomeRecordActivity.formatMoney(cost), getString(R.string.edu_bobo_coin)));
                break;
            case R.id.mAccountRecharge://充值
                // Opens the recharge screen and closes the dialog. The balance shown in the dialog
                // was loaded once, when the dialog was built, and is not reloaded here.
                Intent intent = new Intent(getContext(), EduRechargePayActivity.class);
                getContext().startActivity(intent);
                payDialog.dismiss();
                break;
            case R.id.mCrowdFundingPaySubmit:
                submitPayment();
                break;
            case R.id.mCrowdFundingPayClose:
                payDialog.dismiss();
                break;
        }
    }

    /**
     * Sends the chosen payCount and the course id as a string. The server's message is always
     * shown as a toast, but the dialog closes only when the result code is 1, so on failure the
     * user can retry with the same count.
     */
    private void submitPayment() {
        ProgressDialog.ShowProgressDialog(this, "");
        ApiClient.getInstance(this).pay(AppConfig.getInstance().userId, payCount, "", educationInfo.getId() + "", 1, "", new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                ProgressDialog.CloseProgressDialog();
                ToastUtil.show(EduCrowdFundingActivity.this, result.message);
                if (result.code == 1) {
                    payDialog.dismiss();
                }
            }
        });
    }

    // 初始化支付的弹框
    private void initPayDialog() {
        // The layout is inflated with a null parent; the window size and animation are then set on
        // the dialog's window attributes.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        payDialog = new Dialog(this, R.style.AlertDialog);
        View layout = inflater.inflate(R.layout.dialog_crowd_funding_pay, null);
        setupPayDialogViews(layout);
        payDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        // Fixes the dialog window at 270 by 250 dp, converted to pixels.
        payDialog.getWindow().getAttributes().width = DensityUtil.dip2px(this, 270);
        payDialog.getWindow().getAttributes().height = DensityUtil.dip2px(this, 250);
        payDialog.setContentView(layout);
    }

    //支付的弹框上的布局
    private void setupPayDialogViews(View parent) {
        TextView pay = (TextView) parent.findViewById(R.id.mCrowdFundingPaySubmit);
        TextView accoutCoin = (TextView) parent.findViewById(R.id.mAccountCoin);
        TextView recharge = (TextView) parent.findViewById(R.id.mAccountRecharge);
        ImageView cut = (ImageView) parent.findViewById(R.id.mCrowdFundingPayCut);
        ImageView close = (ImageView) parent.findViewById(R.id.mCrowdFundingPayClose);
        ImageView add = (ImageView) parent.findViewById(R.id.mCrowdFundingPayAdd);
        payMoney = (TextView) parent.findViewById(R.id.mCrowdFundingPayMoney);
        payNum = (EditText) parent.findViewById(R.id.mCrowdFundingPayNum);

        add.setOnClickListener(this);
        close.setOnClickListener(this);
        cut.setOnClickListener(this);
        pay.setOnClickListener(this);
        recharge.setOnClickListener(this);
        // Starts the total at one share's price, which matches the initial payCount of 1.
        payMoney.setText(String.format("%s %s", IncomeRecordActivity.formatMoney(educationInfo.getPrice()), getString(R.string.edu_bobo_coin)));
        loadCoinBalance(accoutCoin);
    }

    //加载用户的波波币
    public void loadCoinBalance(final TextView textView) {
        ApiClient.getInstance(getContext()).getCoinAccount(AppConfig.getInstance().userId, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                if (result.getData() != null) {
                    CoinAccountInfo coinAccount = (CoinAccountInfo) result.getData();
                    if (coinAccount != null)
                        textView.setText(IncomeRecordActivity.formatMoney(coinAccount.getBobocoin()));
                }
            }
        });
    }

    // Shows the pictures three per page; the last page hides the unused slots
    class ImagePagerAdapter extends PagerAdapter {

        /**
         * Both counts are stored by getCount and then read by instantiateItem to spot the last,
         * partly filled page.
         */
        private int pageCount;
        private int imageCount;

        @Override
        public int getCount() {
            imageCount = pictures.length;
            // The page count is the number of pictures divided by 3, rounded up. 7 pictures give 2
            // plus 1, so 3 pages; 6 pictures give exactly 2.
            pageCount = imageCount % 3 == 0 ? imageCount / 3 : imageCount / 3 + 1;
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = getLayoutInflater().inflate(R.layout.item_crow_funding_image, null);

            RoundedImageView imageView1 = (RoundedImageView) layout.findViewById(R.id.mEduImage);
            RoundedImageView imageView2 = (RoundedImageView) layout.findViewById(R.id.mEduImage2);
            RoundedImageView imageView3 = (RoundedImageView) layout.findViewById(R.id.mEduImage3);
            // Only the last page can be partly filled. With 7 pictures, page 2 shows pictures[6]
            // in the first slot and hides the other two; with 5 pictures, page 1 shows pictures[3]
            // and pictures[4] and hides the third slot.
            if (imageCount % 3 != 0 && position == pageCount - 1) {
                if (imageCount % 3 == 1) {
                    imageView2.setVisibility(View.INVISIBLE);
                    imageView3.setVisibility(View.INVISIBLE);
                    // The image index is position times 3 plus the slot offset, so page 1 starts
                    // at pictures[3].
                    ImageLoader.load(getContext(), imageView1, AppConfig.imageUrlPrefix + pictures[position * 3]);
                } else if (imageCount % 3 == 2) {
                    imageView3.setVisibility(View.INVISIBLE);
                    ImageLoader.load(getContext(), imageView1, AppConfig.imageUrlPrefix + pictures[position * 3]);
                    ImageLoader.load(getContext(), imageView2, AppConfig.imageUrlPrefix + pictures[position * 3 + 1]);
                }
            } else {
                ImageLoader.load(getContext(), imageView1, AppConfig.imageUrlPrefix + pictures[position * 3]);
                ImageLoader.load(getContext(), imageView2, AppConfig.imageUrlPrefix + pictures[position * 3 + 1]);
                ImageLoader.load(getContext(), imageView3, AppConfig.imageUrlPrefix + pictures[position * 3 + 2]);
            }
            // The inflated page is both added to the container and returned as the key, which is
            // why isViewFromObject compares the view with the object directly.
            container.addView(layout);
            return layout;
        }
    }
}
