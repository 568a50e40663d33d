package com.obretro.core.api;

import android.content.Context;

import com.obretro.utility.ApiCallbacks.ApiResult;
import com.obretro.utility.ApiCallbacks.ResultCallback;
import com.obretro.utility.PrefsUtil;

/**
 * Keeps at start what screens read from the preferences later: the coin packages
 * ("BoboCoinInfo") and the logged-in user ("CurrentUserInfo").
 */
public class DataManager {

    private static DataManager instance;

    private final Context context;

    private DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    public void load(ResultCallback callback) {
        CoinApi.getInstance(context).getCoinInfoList(keep("BoboCoinInfo", callback));
    }

    public void loadUser(ResultCallback callback) {
        UserService.getInstance().getUserInfo(null, keep("CurrentUserInfo", callback));
    }

    /** Keeps a result's data as JSON under the key when its status is 1, then hands it on. */
    private ResultCallback keep(final String key, final ResultCallback callback) {
        return new ResultCallback() {
            @Override
            public void onResult(ApiResult result) throws Exception {
                if (result.code == 1 && result.getData() != null) {
                    PrefsUtil.put(context, key, ResultRelay.gson.toJson(result.getData()));
                }
                callback.onResult(result);
            }
        };
    }
}
