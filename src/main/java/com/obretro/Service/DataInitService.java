/*
 * Warms local data when the service is created by starting six independent loads. Hair categories
 * replace the HotHairKind table, the splash ad from the configuration goes into preferences, and
 * the expert common data string goes into preferences. The cache, extra-config and user loads are
 * started with empty callbacks, so whatever they store is up to DataManager and ConfigManager. The
 * requests are issued one after another, but their callbacks run whenever the responses arrive, so
 * the results have no fixed order. keepAlive and InnerService put the service in the foreground
 * with blank notifications.
 */
package com.obretro.Service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.obretro.App;
import com.obretro.core.data.BootAdInfo;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.core.data.HotHairKind;
import com.obretro.core.data.HotHairKindDao;
import com.obretro.network.ApiClient;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.api.DataManager;
import com.obretro.core.api.ExpertApi;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataInitService extends Service {
    public DataInitService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These run in onCreate, once per service instance, so repeated startService calls on a
        // running instance do not reload.
        loadHotHairKinds();
        loadSplashAd();
        loadExpertCommonData();
        loadCacheData();
        loadExtraConfig();
        loadUserData();
    }

    private void loadHotHairKinds(){
        ApiClient.getInstance().get("/api/weibo/gethaircategory", "", new ApiClient.ApiCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, int code, String msg) {
                final HotHairKindDao hotHairKindDao = App.daoSession.getHotHairKindDao();
                // Only code 1 is handled; other codes and onFailure leave the existing table as it
                // is.
                if(code == 1) {
                    try {
                        // The array is read from the response's data object under the list key,
                        // and it is parsed through a TypeToken so Gson keeps the HotHairKind
                        // element type.
                        final List<HotHairKind> list = (List<HotHairKind>) JsonUtil.fromJson(jsonObject.getJSONObject(ApiClient.KEY_DATA)
                                .getJSONArray(ApiClient.KEY_LIST).toString(), new TypeToken<List<HotHairKind>>(){}.getType());
                        // A null or empty list skips the replacement, so the stored categories are
                        // never cleared to nothing.
                        if(list != null && !list.isEmpty()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The table is emptied and then refilled, on a separate
                                    // thread, so the database work runs off the callback's thread.
                                    hotHairKindDao.deleteAll();
                                    hotHairKindDao.insertInTx(list);
                                }
                            }).start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void loadExpertCommonData() {
        ExpertApi.getInstance().loadCommonData(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                switch (apiResult.code) {
                    case 1:

                        if(apiResult.getData() != null) {

                            // The data is cast to a String and stored unchanged under
                            // "mExpertCommonData".
                            String mExpertCommonData = (String) apiResult.getData();


                            PrefsUtil.put(App.context,"mExpertCommonData",mExpertCommonData);
                        }

                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void loadSplashAd() {
        ConfigManager.getInstance().loadConfig(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                if(apiResult.code == 1) {
                    ConfigurationInfo configurationInfo = (ConfigurationInfo) apiResult.getData();
                    // Only the boot ad part of the configuration is kept, serialized as JSON under
                    // "current_splash_ad_info".
                    BootAdInfo adInfo = configurationInfo.getAdboot();
                    PrefsUtil.put(getApplicationContext(), "current_splash_ad_info", JsonUtil.toJson(adInfo));
                }
            }
        });
    }


    private void loadCacheData() {
        DataManager.getInstance(getApplicationContext()).load(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {

            }
        });

    }
    
    private void loadExtraConfig(){

        ConfigManager.getInstance().loadExtraConfig(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
            }
        });
    }

    private  void loadUserData(){
        DataManager.getInstance(this).loadUser(new ApiCallbacks.ResultCallback(){

            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {

            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it, and onCreate then starts
        // every load again.
        return START_STICKY;
    }

    /**
     * Uses notification id 1234 on every API level. On API 18 and above it also starts
     * InnerService. Any Throwable is caught and printed, so a failure here never escapes to the
     * caller.
     */
    private void keepAlive() {
        try {
            Notification notification = new Notification();
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(1234, notification);
            } else {
                startForeground(1234, notification);
                startService(new Intent(this, InnerService.class));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters the foreground under id 12345, stops itself right away, and in onDestroy removes its
     * notification with stopForeground(true).
     */
    public static class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                startForeground(12345, new Notification());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }
    }
}
