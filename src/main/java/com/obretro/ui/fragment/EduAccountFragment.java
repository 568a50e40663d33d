/*
 * Shows the signed-in user's coin account: the nickname and balance, plus, for users allowed to
 * create courses, an add-course section and an earnings figure. Once the activity exists,
 * onActivityCreated sends three independent requests (account, course permission and IM login),
 * and their replies can arrive in any order. Only the permission reply decides whether earnings
 * are loaded. The account actions share one onClick that opens other activities or a web page, and
 * the hidden state is saved and applied again so a recreated fragment stays hidden.
 */
package com.obretro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ApiClient;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.CoinAccountInfo;
import com.obretro.ui.activity.EduAddCourseActivity;
import com.obretro.ui.activity.EduConsumedDetailActivity;
import com.obretro.ui.activity.EduIncomeActivity;
import com.obretro.ui.activity.EduLiveConfigActivity;
import com.obretro.ui.activity.EduMyCourseActivity;
import com.obretro.ui.activity.EduRechargePayActivity;
import com.obretro.utility.ApiCallbacks.ApiResult;
import com.obretro.utility.ApiCallbacks.ResultCallback;
import com.obretro.utility.LogUtil;
import com.obretro.utility.UrlRouter;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.obretro.ui.activity.IncomeRecordActivity;

public class EduAccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the last account reply; updateAccountViews reads it and does nothing while it is null.
     */
    private CoinAccountInfo accountInfo;

    private TextView nicknameText;
    private TextView coinText;
    private TextView earningsText;
    private TextView liveSettingText;
    private View addCourseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edu_account, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The requests start here, after initViews has run in onCreateView, so each callback can
        // write to the text views it touches.
        loadAccount();
        checkCourseAddPermission();
        loginIm();
    }

    private void initViews(View view) {
        nicknameText = (TextView) view.findViewById(R.id.mAccountName);
        coinText = (TextView) view.findViewById(R.id.mAccountBoCoin);
        earningsText = (TextView) view.findViewById(R.id.mAccountBoGetCoin);
        TextView recharge = (TextView) view.findViewById(R.id.mAccountRecharge);
        liveSettingText = (TextView) view.findViewById(R.id.mLiveSetting);
        TextView prise = (TextView) view.findViewById(R.id.mAccountGetPraise);
        TextView view1 = (TextView) view.findViewById(R.id.mAccountView);
        TextView help = (TextView) view.findViewById(R.id.mAccountHelp);
        addCourseView = view.findViewById(R.id.mEduAddCourse);
        TextView viewMyCourse = (TextView) view.findViewById(R.id.mAccountViewMyCourse);
        TextView addCourse = (TextView) view.findViewById(R.id.mAccountAddCourse);
        TextView getView = (TextView) view.findViewById(R.id.mAccountGetView);

        recharge.setOnClickListener(this);
        getView.setOnClickListener(this);
        liveSettingText.setOnClickListener(this);
        view1.setOnClickListener(this);
        viewMyCourse.setOnClickListener(this);
        addCourse.setOnClickListener(this);
        prise.setOnClickListener(this);
        help.setOnClickListener(this);
        view.findViewById(R.id.mGetMoney).setOnClickListener(this);
    }

    public void loadAccount() {
        // With no activity there is no context for ApiClient, so the request is skipped, not
        // deferred.
        if (getActivity() != null) {
            ApiClient.getInstance(getActivity()).getCoinAccount(AppConfig.getInstance().userId, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) throws Exception {
                    // A reply with no data leaves accountInfo and the views as they were.
                    if (result.getData() != null) {
                        accountInfo = (CoinAccountInfo) result.getData();
                        updateAccountViews();
                    }
                }
            });
        }
    }

    public void loadEarnings() {
        if (getActivity() != null) {
            ApiClient.getInstance(getActivity()).getIncomeCoins(AppConfig.getInstance().userId, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) throws Exception {
                    if (result.getData() != null) {
                        Integer earnings = (Integer) result.getData();
                        // The earnings are shown as a plain integer with a unit, not through
                        // formatMoney like the coin balance.
                        earningsText.setText(earnings + " 波波币");
                    }
                }
            });
        }
    }

    private void loginIm() {
        // The sign fetched here is passed as the credential to TIMManager.login, with the user id
        // as the IM identifier.
        CourseApi.getInstance().getImSign(AppConfig.getInstance().userId, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) throws Exception {
                String sign = (String) result.getData();
                TIMUser user = new TIMUser();
                // IM account type and SDK app id: the same as the live rooms' (BaseTIMActivity)
                user.setAccountType("0000");
                user.setAppIdAt3rd("0000000000");
                user.setIdentifier(AppConfig.getInstance().userId);
                // The same app id string is passed as text to setAppIdAt3rd and parsed here.
                TIMManager.getInstance().login(Integer.valueOf("0000000000").intValue(), user, sign, new TIMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Success and failure are only logged; nothing on this screen changes with
                        // the IM login result.
                        LogUtil.debug("EduAccountFragment", "login succ");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.debug("EduAccountFragment", "login failed. code: " + code + " errmsg: " + desc);
                    }
                });
            }
        });
    }

    private void checkCourseAddPermission() {
        CourseApi.getInstance().checkCourseAuthority(AppConfig.getInstance().userId, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) throws Exception {
                // The add-course section is shown only when both the status and the data value are
                // 1; otherwise it keeps its layout visibility and earnings are never requested.
                if (result.status == 1) {
                    Integer canCreateClass = (Integer) result.getData();

                    if (canCreateClass == 1) {
                        addCourseView.setVisibility(View.VISIBLE);
                        loadEarnings();
                    }
                }
            }
        });
    }

    private void updateAccountViews() {
        if (accountInfo != null) {
            nicknameText.setText(accountInfo.getNickname());
            // For example, a balance formatted by formatMoney is followed by a space and the coin
            // unit string.
            coinText.setText(String.format("%s %s", IncomeRecordActivity.formatMoney(accountInfo.getBobocoin()), getString(R.string.edu_bobo_coin)));
        }
    }

    @Override
    public void onClick(View v) {
        // Each handled id is one of the views given this listener in initViews.
        switch (v.getId()) {
            case R.id.mAccountRecharge:
                startActivity(new Intent(getActivity(), EduRechargePayActivity.class));
                break;
            case R.id.mAccountView:
                Intent consumedIntent = new Intent(getActivity(), EduConsumedDetailActivity.class);
                startActivity(consumedIntent);
                break;
            case R.id.mAccountGetView:
                startActivity(new Intent(getActivity(), EduIncomeActivity.class));
                break;
            case R.id.mGetMoney: 
            	// The page address is built from the obretro.server system property, falling back
            	// to a built-in base when the property is unset, with the user id appended after
            	// the money route.
            	String url = System.getProperty("obretro.server", "http://203.0.113.10:89/") + "live/index.html#money/"+AppConfig.getInstance().userId;
            	UrlRouter.open(getActivity(), url);
            	break;
            case R.id.mAccountViewMyCourse:
                startActivity(new Intent(getActivity(), EduMyCourseActivity.class));
                break;
            case R.id.mAccountAddCourse:
                startActivity(new Intent(getActivity(), EduAddCourseActivity.class));
                break;
            case R.id.mLiveSetting:
                startActivity(new Intent(getActivity(), EduLiveConfigActivity.class));
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a true flag is written; for a visible fragment the key stays absent, which reads
        // back as false in onCreate.
        if (isHidden()) {
            outState.putBoolean("hidden", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("hidden", false)) {
                // The hide runs in its own transaction during onCreate, so a fragment saved while
                // hidden comes back hidden.
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }
}
