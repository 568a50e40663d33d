/*
 * Shows the user's coin balance in a header and hosts an EduJoinFragment in the frame layout. The
 * balance is fetched once, in onCreate, and written to the bound text view when it arrives.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ApiClient;
import com.obretro.core.data.CoinAccountInfo;
import com.obretro.ui.fragment.EduJoinFragment;
import com.obretro.utility.ApiCallbacks;

public class EduJoinActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cached account from the last successful balance request; stays null until then.
     */
    CoinAccountInfo coinAccount;
    @BindView(R.id.mAccountBoCoin)
    TextView mAccountBoCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_join);
        // Binding must come before loadCoinAccount, because its callback writes to mAccountBoCoin.
        ButterKnife.bind(this);
        findViewById(R.id.mEduMainBack).setOnClickListener(this);
        loadCoinAccount();
        // The fragment is added only on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            // newInstance is called with 2 and two empty strings.
            EduJoinFragment fragment = EduJoinFragment.newInstance(2, "", "");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.mFrameLayout, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Leaves the previous balance in place when the result has no data.
     */
    public void loadCoinAccount() {
        ApiClient.getInstance(getContext()).getCoinAccount(AppConfig.getInstance().userId, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                if (result.getData() != null) {
                    coinAccount = (CoinAccountInfo) result.getData();
                    updateBalanceText();
                }
            }
        });
    }

    /**
     * Formats the balance followed by the coin unit string. Does nothing while no account has been
     * loaded.
     */
    private void updateBalanceText() {
        if (coinAccount != null) {
            mAccountBoCoin.setText(String.format("%s %s", IncomeRecordActivity.formatMoney(coinAccount.getBobocoin()), getString(R.string.edu_bobo_coin)));
        }
    }

    /**
     * Only the back button is handled; any other id falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEduMainBack:
                finish();
                break;
            default:
                break;
        }
    }

}
