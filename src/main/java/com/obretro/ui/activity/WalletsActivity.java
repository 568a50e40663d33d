/*
 * Shows the user's wallet: a coin balance fetched from the server and a score read from the user
 * info cached in preferences, with links to the recharge, spending detail and income record
 * screens. onCreate sets the layout and then calls initData, which uses text views that initViews
 * must already have found. The balance arrives later through an ApiClient callback that fills
 * coinCountText.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.AppConfig;
import com.obretro.core.api.ApiClient;
import com.obretro.core.data.CoinAccountInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.UiUtility;

public class WalletsActivity extends BaseActivity implements View.OnClickListener {

    private TextView coinCountText;
    private TextView scoreText;


    private TextView rechargeText;
    private TextView payDetailText;

    /**
     * Last balance received; it is set only when the server reply carries data.
     */
    private CoinAccountInfo coinAccountInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallets);
        initData();
    }

    @Override
    protected void initViews() {
        // The back button and the earnings row are kept only as locals, because they need nothing
        // beyond a click listener.
        Button mBtnBack = (Button) (findViewById(R.id.mWalletsBackBtn));
        LinearLayout mLinEarnings = (LinearLayout) (findViewById(R.id.mWalletsMoneyLin));

        scoreText = (TextView) findViewById(R.id.mWalletsScoreTxt);
        coinCountText = (TextView) findViewById(R.id.mBoBoCoinCount);


        //充值
        rechargeText = (TextView) findViewById(R.id.mWalletsRecharge);

        payDetailText = (TextView) findViewById(R.id.mWalletsPayDetail);
        rechargeText.setOnClickListener(this);
        payDetailText.setOnClickListener(this);

        mBtnBack.setOnClickListener(this);
        mLinEarnings.setOnClickListener(this);
    }

    /**
     * 获取波币余额
     */
    public void loadCoinAccount() {
        // The request is asynchronous and the text is filled in only in the callback, so the
        // balance view keeps its earlier text until a reply comes; a reply with null data leaves
        // it unchanged.
        ApiClient.getInstance(this).getCoinAccount(AppConfig.getInstance().userId,
                new ApiCallbacks.ResultCallback() {
                    @Override
                    public void onResult(final ApiCallbacks.ApiResult result)
                            throws Exception {
                        if (result.getData() != null) {
                            coinAccountInfo = (CoinAccountInfo) result.getData();
                            // Shown as "¥ " followed by IncomeRecordActivity.formatMoney of getBobocoin().
                            coinCountText.setText(String.format("%s %s", "¥", IncomeRecordActivity.formatMoney(coinAccountInfo.getBobocoin())));
                        }
                    }
                });
    }


    private void initData() {

        loadCoinAccount();

        String my_score_str = getString(R.string.wallets_my_score);

        // Reads the cached user JSON stored under CurrentUserInfo; if it parses to null, the score
        // text is left as it is.
        UserInfo _userInfo = JsonUtil.fromJson((String) PrefsUtil.get(getContext(), "CurrentUserInfo", ""), UserInfo.class);
        if (_userInfo != null) {
            // Shows the score followed by the last character of the wallets_my_score string; for
            // example, a score of 120 shows 120 and then that character.
            String strScore = _userInfo.getScore() + my_score_str.substring(my_score_str.length() - 1);
            scoreText.setText(strScore);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case ends with its own break after the block, so no case falls through to the next.
        switch (view.getId()) {
            case R.id.mWalletsBackBtn: {
                this.finish();
            }
            break;
            case R.id.mWalletsRecharge: {
                startActivity(new Intent(this, EduRechargePayActivity.class));
            }
            break;
            case R.id.mWalletsPayDetail: {
                startActivity(new Intent(this, EduConsumedDetailActivity.class));
            }
            break;


            case R.id.mWalletsMoneyLin: {
                UiUtility.GoActivity(getContext(), IncomeRecordActivity.class);
            }
            break;
            default:
                break;
        }
    }

}
