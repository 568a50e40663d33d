/*
 * Three coin calls over the shared network ApiClient. Each one builds a form-style parameter
 * string and passes a ResultRelay that wraps the callback with the type its data should take: a
 * list of packages, the account, or the charge text.
 */
package com.obretro.core.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obretro.core.data.CoinAccountInfo;
import com.obretro.core.data.EduBoboCoinInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import java.util.List;

/**
 * Recharging coins: the packages on offer, the account and the payment.
 */
public class CoinApi {

    private static CoinApi instance;

    /**
     * The context is ignored. The single instance is created lazily under the class lock, so every
     * caller shares it.
     */
    public static synchronized CoinApi getInstance(Context context) {
        if (instance == null) {
            instance = new CoinApi();
        }
        return instance;
    }

    public void getCoinInfoList(ResultCallback callback) {
        ApiClient.getInstance().post("/api/edu/GetCoinPackageList", "",
                ResultRelay.ofList(callback, new TypeToken<List<EduBoboCoinInfo>>() {}.getType()));
    }

    public void getAccountInfo(String token, ResultCallback callback) {
        ApiClient.getInstance().post("/api/edu/GetCoinAccount", "uid=" + token,
                new ResultRelay(callback, CoinAccountInfo.class));
    }

    /** Its data is the payment charge, as JSON text. */
    public void recharge(String coinType, String token, int payKind, String payType, ResultCallback callback) {
        // Only the parameters joined here are sent: coinType and payType go as given, without
        // ResultRelay.enc.
        ApiClient.getInstance().post("/api/edu/Recharge", "uid=" + token + "&cointype=" + coinType
                + "&paykind=" + payKind + "&paytype=" + payType, new ResultRelay(callback, String.class));
    }
}
