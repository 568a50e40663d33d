/*
 * Holds names shared across the app: the SharedPreferences file name and preference keys,
 * user-record field names, the page size, numeric ad type codes and third-party binding keys. Most
 * are final. DEBUG, AUTO_INJECT and APP_GUIDE_VERSION_CODE are plain statics, so any code can
 * change them at run time.
 */
package com.obretro;

public class Const 
{
    public static boolean DEBUG = true;
    public static boolean AUTO_INJECT = true;
    /**
     * Cfgman opens this file for every load, save and clear. Renaming it would leave settings
     * already stored under the old name unread.
     */
    public static final String APP_SYSTEM_CONFIG = "hairbobocfg"; 
    public static final String APP_DEVICE_INFO   = "AppDeviceInfo";   
    public static final String CURRENT_USER_INFO = "CurrentUserInfo";
    /**
     * SmsService sets NEW_ORDER_TIP, NEW_GUEST_TIP and NEW_PUBLISH_TIP to true through PrefsUtil
     * for push types 5, 6 and 7 respectively.
     */
    public static final String NEW_PUBLISH_TIP   = "newPublishTip";
    public static final String NEW_ORDER_TIP     = "newOrderTip";
    public static final String NEW_GUEST_TIP     = "newGuestTip";
     
    public static final String APP_GUIDE_VERSION     = "AppGuideVersion";        
    /**
     * APP_GUIDE_VERSION above is a key name, while this int is the version value, and it is not
     * final.
     */
    public static int APP_GUIDE_VERSION_CODE = 1;
    
    
    public final static String IS_APPLY_SUCCESS_ONE = "isMyHelperApplySuccessOne";
    public final static String IS_APPLY_SUCCESS_TWO = "isMyHelperApplySuccessTwo";
    public final static String IS_APPLY_SUCCESS_THREE = "isMyHelperApplySuccessThree";
    public final static String IS_APPLY_SUCCESS_FOUR = "isMyHelperApplySuccessFour";
    
    public final static String IS_APPLYINGONE = "isMyHelperApplyingOne";
    public final static String IS_APPLYINGTWO = "isMyHelperApplyingTwo";
    public final static String IS_APPLYINGTHREE = "isMyHelperApplyingThree";
    public final static String IS_APPLYINGFOUR = "isMyHelperApplyingFour";
    
    public final static String IS_FIRST_MODIFY_TIP = "isFirstMyHelperModifyTip";
    public final static String IS_FIRST_JOIN_TIP = "isFirstMyHelperJoinTip";
    public final static String IS_FIRST_KNOW_TIP = "isFirstMyHelperKnowTip";
    public final static String IS_FIRST_SCAN_TIP = "isFirstMyHelperScanTip";
    
    public final static String IS_FIRST_UPDATE_TABLE = "isFirstUpdateTable";
    public final static String IS_FIRST_UPDATE_DB = "isFirstUpdateDb";
    
    
    //用户字段名称
    public static final String USER_INFO_ID = "uid";
    /**
     * Cfgman uses USER_INFO_ID, USER_INFO_DETAILCITY and USER_INFO_NICKNAME as its own preference
     * keys, so changing those values also changes where Cfgman stores the uid, city detail and
     * nickname.
     */
    public static final String USER_INFO_PWD = "password";
    public static final String USER_INFO_NAME = "name";//登录ID
    public static final String USER_INFO_KIND = "kind"; // 用户类别 
    public static final String USER_INFO_CITYID = "cityID"; // 城市
    public static final String USER_INFO_DETAILCITY = "detailCity"; // 北京朝阳区
    public static final String USER_INFO_PHONE = "phone"; // 电话
    public static final String USER_INFO_LOGO = "logo"; // 头像
    public static final String USER_INFO_REALID = "realID"; // 排号
    public static final String USER_INFO_NICKNAME = "nickname"; 
    public static final String USER_INFO_SALONID = "salonID";  // 美发单位ID
    public static final String USER_INFO_SALONNAME = "salonName";  // 美发单位名称
    public static final String USER_INFO_SEC = "sec";  // 美发师标签
    
    // 分页数据量
    public static final int ROW_COUNT = 20;

    //广告类型
    public static final int AD_DEFAULT_STATUS = 5; // 默认广告 
    public static final int AD_SELECT_STATUS = 4;  // 精选广告
    public static final int AD_BLOG_STATUS = 12;   // 精选博客
    public static final int AD_DETAIL_STATUS = 16; //博客详情

    //第三方绑定参数
    public static final String SINA_NICK_NAME = "sinaNickName";
    /**
     * These strings differ from the keys Cfgman uses for the same data (it stores the token under
     * "SINA_ACCESS_TOKEN"), so they do not address Cfgman's stored entries.
     */
    public static final String SINA_ACCESS_TOKEN = "sinaAccessToken";
    public static final String SINA_EXPIRES_IN = "sinaExpiresIn";
    
    public static final String QQ_NICK_NAME = "QQNickName";
    public static final String QQ_ACCESS_TOKEN = "QQAccessToken";
    public static final String QQ_EXPIRES_IN = "QQExpiresIn";
    public static final String QQ_BLOG_ID = "QQBlogID";
    
    public static final String SINA_BLOG_ID = "sinaBlogId";

}
