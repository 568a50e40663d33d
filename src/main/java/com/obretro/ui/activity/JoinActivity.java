/*
 * Drives a three-step salon application screen. The step shown comes from the "curStatus" extra.
 * The user fills in personal and salon details, picks an address in JoinMapActivity, and submits
 * through UserService. Address selection, the sex radio group and geocoding fill the shared fields
 * nearbyInfo, sex and gps, which commitApply reads. When the chosen place has no name, its address
 * is geocoded first and commitApply runs from that callback. After an accepted submission
 * curStatus becomes 2, and that value goes back to the caller on back or ok.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.NearbyInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.CircleTextView;
import com.obretro.ui.widget.IndicateBgFrameLayout;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.MapUtils;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.obretro.utility.DensityUtil;

/**
 * 沙龙入驻活动类
 */
public class JoinActivity extends BaseActivity {

    /**
     * The container draws an indicator whose horizontal offset is moved to the current step in
     * initView and after submission.
     */
    @ViewInject(R.id.activity_join_layout_container)
    IndicateBgFrameLayout layout_container;
    @ViewInject(R.id.activity_join_layout_1)
    LinearLayout layout_1;
    @ViewInject(R.id.activity_join_layout_2)
    RelativeLayout layout_2;
    @ViewInject(R.id.activity_join_layout_3)
    RelativeLayout layout_3;

    /**
     * Step markers are recoloured to join_blue as each step is reached.
     */
    @ViewInject(R.id.activity_join_process_1)
    CircleTextView process_1;
    @ViewInject(R.id.activity_join_process_2)
    CircleTextView process_2;
    @ViewInject(R.id.activity_join_process_3)
    CircleTextView process_3;

    @ViewInject(R.id.activity_join_phone)
    TextView phone;

    @ViewInject(R.id.activity_join_name)
    EditText name;

    @ViewInject(R.id.activity_join_cid)
    EditText cid;

    @ViewInject(R.id.activity_join_salon_name)
    EditText mSalonName;

    @ViewInject(R.id.activity_join_address)
    TextView address;

    @ViewInject(R.id.activity_join_license)
    CheckBox joinLicense;

    @ViewInject(R.id.activity_join_home_license)
    CheckBox joinHomeLicense;
    //状态
    private int curStatus;
    //个人信息
    private UserInfo mCurUser;
    /**
     * Set only in onActivityResult from the map screen's result, and read again when the form is
     * submitted.
     */
    private NearbyInfo nearbyInfo;
    /**
     * sex is "0" or "1" from the radio group and stays null until one is chosen; gps holds
     * "latitude,longitude" in the same order from either the picked point or geocoding.
     */
    private String sex, gps;
    /**
     * Text shown in the alert dialog when the incoming status is -1.
     */
    private String mMessage;

    /**
     * The returned intent has no extras, and onCreate only prepares a step when a "curUser" extra
     * is present.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, JoinActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_join);
        ViewUtils.inject(this);

        // The user and status come from extras set by whoever starts this screen; mMessage matters
        // only for status -1.
        mCurUser = (UserInfo) getIntent().getSerializableExtra("curUser");
        mMessage = getIntent().getStringExtra("mMessage");
        // Without a user, initView is skipped and curStatus stays 0, so 0 is what goes back on
        // exit.
        if (mCurUser != null) {
            initView(getIntent().getIntExtra("curStatus", 0));
        }
    }

    /**
     * 初始化视图
     */
    private void initView(int status) {
        curStatus = status;
        // Status -1 shows the message dialog and is then handled like -2, showing step one, while
        // the curStatus field still keeps -1.
        if (status == -1) {
            UiUtility.showAlertDialog(this, mMessage, getResources().getString(R.string.com_show), false, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            status = -2;
        }
        // The mapping is: 1, -1 and -2 show step one; 2 and 3 show step two; 4 shows step three.
        // Any other value leaves the layouts as inflated.
        switch (status) {
            case 1:
            case -2:
                layout_1.setVisibility(View.VISIBLE);
                phone.setText(mCurUser.getCell());
                process_1.setBgColor(getResources().getColor(R.color.join_blue));
                break;
            case 2:
            case 3:
                process_1.setBgColor(getResources().getColor(R.color.join_blue));
                process_2.setBgColor(getResources().getColor(R.color.join_blue));

                layout_1.setVisibility(View.GONE);
                layout_2.setVisibility(View.VISIBLE);

                // Centres the indicator near the middle marker; for example, a 1080 px wide screen
                // at density 3 gives 540 - 90 = 450 px.
                layout_container.setIndicatePosition(DensityUtil.getScreenWidth(this) / 2 - DensityUtil.dip2px(this, 30f));
                break;
            case 4:
                process_1.setBgColor(getResources().getColor(R.color.join_blue));
                process_2.setBgColor(getResources().getColor(R.color.join_blue));
                process_3.setBgColor(getResources().getColor(R.color.join_blue));

                layout_1.setVisibility(View.GONE);
                layout_2.setVisibility(View.GONE);
                layout_3.setVisibility(View.VISIBLE);
                // Puts the indicator near the last marker; for example, 1080 - 150 = 930 px on the
                // same screen.
                layout_container.setIndicatePosition(DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 50f));
                break;
        }
    }

    /**
     * xUtils routes clicks from all of these ids to this single handler.
     */
    @OnClick({R.id.activity_join_bar_back, R.id.activity_join_ok, R.id.activity_join_bar_help, R.id.activity_join_address, R.id.activity_join_commit, R.id.activity_join_license_go, R.id.activity_join_home_license_go})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.activity_join_bar_help:
                intent.setClass(JoinActivity.this, HelpActivity.class);
                intent.putExtra("help_action", JoinActivity.class.getName());
                startActivity(intent);
                break;
            case R.id.activity_join_ok:
            case R.id.activity_join_bar_back:
                // Ok and back both return the current status and finish the screen.
                setResultData(curStatus);
                break;
            case R.id.activity_join_address:
                // Request code 10007. onActivityResult does not check it and relies only on
                // JoinMapActivity.RESULT_CODE.
                UiUtility.GoActivityForResult(getContext(), JoinMapActivity.class, 10007);
                break;
            case R.id.activity_join_commit:
                // The checks run in order, and the first failure shows its message and stops the
                // submission.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    UiUtility.showTextNoConfirm(this, getResources().getString(R.string.join_name_empty));
                } else if (sex == null) {
                    UiUtility.showTextNoConfirm(this, getResources().getString(R.string.join_choose_sex));
                } else if (TextUtils.isEmpty(cid.getText().toString().trim())) {
                    UiUtility.showTextNoConfirm(this, getResources().getString(R.string.join_idcard));
                } else if (TextUtils.isEmpty(mSalonName.getText().toString().trim())) {
                    UiUtility.showTextNoConfirm(this, getResources().getString(R.string.join_salon_name));
                } else if (TextUtils.isEmpty(address.getText().toString().trim())) {
                    UiUtility.showTextNoConfirm(this, getResources().getString(R.string.join_salon_address));
                } else if (!joinLicense.isChecked()) {
                    UiUtility.showTextNoConfirm(this, getResources().getString(R.string.join_read_protocol));
                } else {
                    // A place without a name has no usable point, so its address is geocoded
                    // before commitApply. A named place already set gps in onActivityResult.
                    if (nearbyInfo.getName() == null) {
                        getGPSFromAddress(false, nearbyInfo.getAddr());
                    } else {
                        commitApply();
                    }
                }
                break;
            case R.id.activity_join_license_go:
            case R.id.activity_join_home_license_go:
                intent.setClass(JoinActivity.this, HelpActivity.class);
                intent.putExtra("help_action", JoinActivity.class.getName() + ".license");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //通过传入地址查询Gps
    private void getGPSFromAddress(final boolean onlyFind, String addr) {
        // The dialog opened here is closed either in the geocode failure branch or in
        // commitApply's result listener.
        ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.join_appliing));
        MapUtils.getInstance(getContext()).getGeoCode(null, addr, new MapUtils.GeoCodeResultCallback() {
            @Override
            public void onGeoCode(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null) {
                    // Locale.US keeps '.' as the decimal separator, and %f gives six decimals, for
                    // example "31.230000,121.470000".
                    gps = String.format(Locale.US, "%f,%f", geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
                    // With onlyFind true, only gps would be stored; the click handler passes
                    // false.
                    if (!onlyFind) {
                        commitApply();
                    }
                } else {
                    UiUtility.showTextNoConfirm(JoinActivity.this, getResources().getString(R.string.join_address));
                    ProgressDialog.CloseProgressDialog();
                }
            }
        });
    }

    private void commitApply() {
        // Sends the trimmed form fields plus gps, with the home-service checkbox sent as 1 or 0.
        UserService.getInstance(this).getApplyCommit(phone.getText().toString().trim(), //
                name.getText().toString().trim(), sex, cid.getText().toString().trim(), //
                mSalonName.getText().toString().trim(), address.getText().toString().trim(), gps, (joinHomeLicense.isChecked() ? 1 : 0), new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                ProgressDialog.CloseProgressDialog();
                // Statuses 1, -1 and -2 are all treated as accepted. 0 and -3 show specific
                // messages, and any other status only closes the dialog.
                switch (mParam.mStatus) {
                    case 1:
                    case -1:
                    case -2:
                        layout_1.setVisibility(View.GONE);
                        layout_2.setVisibility(View.VISIBLE);

                        process_2.setBgColor(getResources().getColor(R.color.join_blue));

                        layout_container.setIndicatePosition(DensityUtil.getScreenWidth(JoinActivity.this) / 2 - DensityUtil.dip2px(JoinActivity.this, 30f));
                        // Records step two so that back or ok returns 2. The user profile is then
                        // refreshed with the submitted salon name and address.
                        curStatus = 2;

                        //更新用户
                        UserService.getInstance(getContext()).updateUserInfo(mCurUser.getKind(), mCurUser.getDid2(), String.valueOf(mCurUser.getDid()), String.valueOf(mCurUser.getPriceid()), mCurUser.getName(), mSalonName.getText().toString().trim(), address.getText().toString().trim(), mCurUser.getExpertise(), mCurUser.getResume(), mCurUser.getResertel(), mCurUser.getMysign(), null);
                        break;
                    case 0:
                        UiUtility.showTextNoConfirm(JoinActivity.this, getResources().getString(R.string.join_content));
                        break;
                    case -3:
                        UiUtility.showTextNoConfirm(JoinActivity.this, getResources().getString(R.string.join_gps));
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. The map screen adds the extra only when its input text
        // still equals the chosen place's address.
        if (resultCode == JoinMapActivity.RESULT_CODE && data.getSerializableExtra(JoinMapActivity.M_CURRENT_NEAR) != null) {
            nearbyInfo = (NearbyInfo) data.getSerializableExtra(JoinMapActivity.M_CURRENT_NEAR);

            if (nearbyInfo.getName() != null) {
                // The point's Y is written first as latitude and X second as longitude, matching
                // the geocode path's order.
                gps = String.format(Locale.US, "%f,%f", nearbyInfo.getPoint().getY(), nearbyInfo.getPoint().getX());
            }
            address.setText(nearbyInfo.getAddr());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Male maps to "0" and female to "1"; any other checked id leaves sex unchanged.
     */
    @OnRadioGroupCheckedChange(R.id.activity_join_sex)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.activity_join_sex_male:
                sex = "0";
                break;
            case R.id.activity_join_sex_female:
                sex = "1";
                break;
        }
    }

    /**
     * Does not call super, because setResultData sets the result and finishes itself.
     */
    @Override
    public void onBackPressed() {
        setResultData(curStatus);
    }


    /**
     * Uses result code 1000199 with the status in the "curStatus" extra. The parameter shadows the
     * field of the same name.
     */
    private void setResultData(int curStatus) {
        Intent intent = new Intent();
        intent.putExtra("curStatus", curStatus);
        setResult(1000199, intent);
        finish();
    }
}
