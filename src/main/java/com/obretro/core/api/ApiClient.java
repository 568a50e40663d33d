package com.obretro.core.api;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.obretro.core.data.CoinAccountInfo;
import com.obretro.core.data.RechargeCoinInfo;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import java.util.List;

/**
 * The coin account: its balance, buying a course with coins, the recharges and a teacher's
 * income.
 */
public class ApiClient {

    private static ApiClient instance;

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private static void post(String path, String params, ResultRelay relay) {
        com.obretro.network.ApiClient.getInstance().post(path, params, relay);
    }

    public void getCoinAccount(String userId, ResultCallback callback) {
        post("/api/edu/GetCoinAccount", "uid=" + userId, new ResultRelay(callback, CoinAccountInfo.class));
    }

    public void fetchCoinAccount(String userId, ResultCallback callback) {
        getCoinAccount(userId, callback);
    }

    /**
     * Pays count times the course's price in coins and enrols the user; status -1046 when the
     * coins are not enough.
     */
    public void buyCourse(String userId, int count, String code, String eduId, int payType, String remarks,
                          ResultCallback callback) {
        post("/api/edu/BuyCourse", "uid=" + userId + "&num=" + count + "&code=" + code + "&eduid=" + eduId
                + "&paytype=" + payType + "&remarks=" + Uri.encode(remarks), new ResultRelay(callback, null));
    }

    public void pay(String userId, int count, String code, String eduId, int payType, String remarks,
                    ResultCallback callback) {
        buyCourse(userId, count, code, eduId, payType, remarks, callback);
    }

    public void enrollCourse(String token, int count, String code, String eduId, int payType, String remarks,
                             ResultCallback callback) {
        buyCourse(token, count, code, eduId, payType, remarks, callback);
    }

    /** The recharges older than minId (0: the newest). */
    public void getRechargeHistory(String userId, int minId, ResultCallback callback) {
        post("/api/edu/GetRechargeList", "uid=" + userId + "&id=" + minId,
                ResultRelay.ofList(callback, new TypeToken<List<RechargeCoinInfo>>() {}.getType()));
    }

    /** The coins a teacher has earned, as an Integer. */
    public void getIncomeCoins(String userId, ResultCallback callback) {
        post("/api/edu/GetIncomeCoin", "uid=" + userId, new ResultRelay(callback, Integer.class));
    }
}
