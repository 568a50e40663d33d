/*
 * Looks up stylists through one shared instance. searchMasters picks one of four request paths
 * from its arguments, builds that path's form parameters and posts them. ResultRelay.ofList then
 * hands the reply's info.list to the callback as an ArrayList of MasterUserInfo.
 */
package com.obretro.core.api;

import com.google.gson.reflect.TypeToken;
import com.obretro.AppConfig;
import com.obretro.core.data.MasterUserInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import java.util.ArrayList;

/**
 * Finding stylists (MasterUserInfo), with the requests CooperationService.getSameCityMaster
 * makes.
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
        String uid = AppConfig.getInstance().uid;
        String path = "/api/user/cityhair";
        String params = "uid=" + uid + "&order=" + order + "&did=" + city + "&pagesize=20&pageindex=" + pageIndex;
        // Only null is tested, so even empty keywords take the keyword search, and that search
        // sends no order, city or page.
        if (keywords != null) {
            path = "/api/user/findhairbykeywords";
            params = "uid=" + uid + "&keywords=" + ResultRelay.enc(keywords);
        } else if (lon == null || lat == null) {
            // With either coordinate missing, kind 0 keeps the city search; for example, lon null
            // and kind 3 take the badge search.
            if (kind != 0) {
                path = "/api/user/findhairbybadge";
                params = "uid=" + uid + "&order=" + order + "&badgetype=" + kind + "&did=" + city
                        + "&pagesize=20&pageindex=" + pageIndex;
            }
        } else {
            // With both coordinates, kind and order are not sent and the page size stays 20.
            path = "/api/user/findhairbygps";
            params = "uid=" + uid + "&lon=" + lon + "&lat=" + lat + "&did=" + city + "&pagesize=20&pageindex="
                    + pageIndex;
        }
        ApiClient.getInstance().post(path, params,
                ResultRelay.ofList(callback, new TypeToken<ArrayList<MasterUserInfo>>() {}.getType()));
    }
}
