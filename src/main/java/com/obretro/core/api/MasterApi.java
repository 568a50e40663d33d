package com.obretro.core.api;

import com.obretro.App;
import com.obretro.core.client.CooperationService;
import com.obretro.utility.ApiCallbacks.ResultCallback;

/**
 * Finding stylists (MasterUserInfo), through CooperationService.
 */
public class MasterApi {

    private static MasterApi instance;

    public static synchronized MasterApi getInstance() {
        if (instance == null) {
            instance = new MasterApi();
        }
        return instance;
    }

    /** By keywords when given, else by position when given, else by badge kind or by city. */
    public void searchMasters(int kind, int order, int city, int pageIndex, String lon, String lat, String time,
                              String keywords, ResultCallback callback) {
        CooperationService.getInstance(App.context).getSameCityMaster(kind, order, city, pageIndex, lon, lat, time,
                keywords, ResultRelay.of(callback));
    }
}
