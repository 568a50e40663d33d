package com.obretro;

import android.text.TextUtils;

/**
 * The newer screens' view of the app's settings: the server's addresses, and the logged-in user
 * as Cfgman holds it.
 */
public class AppConfig {

    /** The API server; the server setting (system property "obretro.server") replaces it. */
    public static String baseUrl = server("http://api.app.example/");

    /** Images, voices and videos are kept on one file server, under the paths the API gives. */
    public static String IMAGE_HOST = server("http://img.stylist-app.example/");
    public static String BASE_URL = IMAGE_HOST;
    public static String BASE_IMAGE_URL = IMAGE_HOST;
    public static String IMAGE_URL = IMAGE_HOST;
    public static String IMAGE_BASE_URL = IMAGE_HOST;
    public static String IMAGE_URL_PREFIX = IMAGE_HOST;
    public static String BG_IMAGE_URL = IMAGE_HOST;
    public static String AVATAR_HOST = IMAGE_HOST;
    public static String AVATAR_URL = IMAGE_HOST;
    public static String VIDEO_BASE_URL = IMAGE_HOST;
    public static String imageHost = IMAGE_HOST;
    public static String imageUrlPrefix = IMAGE_HOST;
    public static String imageBaseUrl = IMAGE_HOST;
    public static String fileBaseUrl = IMAGE_HOST;
    public static String logoBaseUrl = IMAGE_HOST;
    public static String avatarBaseUrl = IMAGE_HOST;

    private static String server(String address) {
        return System.getProperty("obretro.server", address);
    }

    /** Cfgman's uid: the session id the server gave at login; null when nobody is logged in. */
    public String uid;
    public String token;
    public String accountId;
    public String user;
    public String currentUser;
    public String loginUser;
    /** Cfgman's userRealID: the user's own id. */
    public String userId;
    public String userHuid;
    public String userName;
    public String nickName;
    public String faceUrl;
    public String cellphone;
    public int did;
    /** The city the user picked; kept in Cfgman by save(). */
    public int cityId;
    public String cityName;
    public String appName;
    public String shareImageUrl;
    public String webUrl;

    private static AppConfig instance;

    /**
     * The user fields are read from Cfgman on every call; the city is read when the logged-in
     * user changes, so that a city set before save() is kept.
     */
    public static AppConfig getInstance() {
        Cfgman cfgman = Cfgman.Instance(App.context);
        if (instance == null || !TextUtils.equals(instance.uid, cfgman.uid)) {
            instance = new AppConfig();
            instance.cityId = cfgman.iCity;
            instance.cityName = cfgman.detailCity;
            instance.appName = App.context.getString(R.string.app_name);
        }
        instance.uid = cfgman.uid;
        instance.token = cfgman.uid;
        instance.accountId = cfgman.uid;
        instance.user = cfgman.uid;
        instance.currentUser = cfgman.uid;
        instance.loginUser = cfgman.uid;
        instance.userId = cfgman.userRealID;
        instance.userHuid = cfgman.userRealID;
        instance.userName = cfgman.userNickName;
        instance.nickName = cfgman.userNickName;
        instance.faceUrl = cfgman.uLogo;
        instance.shareImageUrl = cfgman.uLogo;
        instance.cellphone = cfgman.uCell;
        instance.did = cfgman.iCity;
        return instance;
    }

    public static AppConfig getUser() {
        return getInstance();
    }

    public static AppConfig getCurrentUser() {
        return getInstance();
    }

    public static AppConfig getUserInfo() {
        return getInstance();
    }

    public boolean isLoggedIn() {
        return uid != null;
    }

    public void save() {
        Cfgman cfgman = Cfgman.Instance(App.context);
        cfgman.iCity = cityId;
        cfgman.detailCity = cityName;
        cfgman.SaveConfig();
    }

    /** Forgets the logged-in user and what Cfgman kept for the server. */
    public void clearCache() {
        Cfgman.Instance(App.context).clearConfig();
    }
}
