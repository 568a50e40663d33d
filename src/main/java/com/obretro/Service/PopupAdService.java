/*
 * An IntentService that fetches join status and join info, and caches each as JSON in preferences.
 * One second after the status arrives it may show a full-screen ad. The ad comes from the
 * "server_system_configuration" JSON cached in preferences, or from a fresh ConfigManager load
 * when that does not parse. An ad is shown only when it differs by equals from the one stored
 * under "current_screen_ad_info" and its status is not 0. AdActivity starts only after ImageLoader
 * has delivered the ad image as a bitmap.
 */
package com.obretro.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obretro.core.api.UserService;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.data.AdInfo;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.ui.activity.AdActivity;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;

public class PopupAdService extends IntentService {

    public PopupAdService() {
        super("PopupAdService");
    }

    public PopupAdService(String name) {
        super(name);
    }

    /**
     * Builds an explicit intent for starting this service.
     */
    public static Intent newIntent(Context context){
        Intent intent = new Intent();
        intent.setClass(context,PopupAdService.class);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loadJoinStatus();
        loadJoinInfo();
    }

    private void loadJoinInfo(){
        UserService.getInstance().fetchJoinInfo(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                // The data is serialized and stored whatever the result code is.
                PrefsUtil.put(getApplication(), "current_join_info", JsonUtil.toJson(apiResult.getData()));
            }
        });
    }


    private void loadJoinStatus(){
        UserService.getInstance().fetchJoinStatus(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                PrefsUtil.put(getApplication(), "current_join_status", JsonUtil.toJson(apiResult.getData()));
               // The Handler binds to the looper of the thread running this callback and runs
               // showPopupAd 1000 ms later on it.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       showPopupAd();
                   }
               },1000);
            }
        });
    }


    private void showPopupAd() {
        String configuration = (String) PrefsUtil.get(this, "server_system_configuration", "");
        ConfigurationInfo info = JsonUtil.fromJson(configuration, ConfigurationInfo.class);
        if(info != null) {
            showScreenAd(info.getAdvertising());
        } else {
            ConfigManager.getInstance().loadConfig(new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                    if(apiResult.code == 1) {
                        ConfigurationInfo info = (ConfigurationInfo) apiResult.getData();
                        AdInfo adInfo = info.getAdvertising();
                        showScreenAd(adInfo);
                    }
                }
            });
        }

    }

    private void showScreenAd(final AdInfo adInfo) {
        if(adInfo != null) {
            AdInfo savedInfo = JsonUtil.fromJson((String) PrefsUtil.get(getApplicationContext(),"current_screen_ad_info",""),AdInfo.class);
            // Status 0 suppresses the ad, and so does an ad equal to the one already saved, so a
            // given ad is shown at most once.
            if(adInfo != null && !adInfo.equals(savedInfo) && adInfo.getStatus() != 0) {
                // The ad is saved before its image loads, so an image that never loads still
                // counts as shown and is not tried again.
                PrefsUtil.put(getApplicationContext(),"current_screen_ad_info", JsonUtil.toJson(adInfo));
                ImageLoader.loadBitmap(this, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation transition) {
                        // Started from the application context once the bitmap is ready; the
                        // bitmap itself is not passed on.
                        startActivity(AdActivity.createIntent(getApplicationContext(),adInfo));
                    }
                }, adInfo.getImage());
            }
        }
    }
}
