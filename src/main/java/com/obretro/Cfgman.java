/*
 * Keeps the app's server addresses in static fields and the logged-in user's profile, salon and
 * two third-party account bindings in instance fields, and persists the instance fields to one
 * SharedPreferences file. Instance() builds one shared object on first use and loads it from
 * storage, so callers can read fields straight away. Code that changes fields must call
 * SaveConfig() to write them back. The constructor, not LoadConfig, sets the static server
 * addresses: it uses the system property obretro.server when that is set and built-in defaults
 * when it is not. clearConfig() empties the stored file but leaves the in-memory fields untouched.
 */
package com.obretro;

import android.content.Context;
import android.content.SharedPreferences;

public class Cfgman {
    /**
     * Static, so every caller shares it, and each construction of a Cfgman overwrites it.
     */
    public static String serverAddr;
    public static String serverBindAddr;
    public static String ServerAddrImgShow ;

    public static String ServerAddrImgUpload ;

    public String serverAddrOld;
    
 	public String SavedVersionNumber;
    /**
     * Static, although LoadConfig and SaveConfig handle it like the per-user instance fields, so
     * its value is shared by all instances.
     */
    public static String SavedRegisterNumber;    
    
    public static String CodeWebAddr = "http://my.stylist-api.example/Hair/index.html#detailhair/";
    public static String WebAddr = "http://www.stylist-app.example/";

    public static String boboConsumer = "http://img.stylist-app.example/download/consumer.apk";

    /**
     * Loads as "/sdcard/" when nothing is stored. SaveConfig never writes this field, so a change
     * made in memory is not persisted.
     */
    public String picCacheDir; 

    public String userName;
    public String userPwd;
    public String uid;
    /**
     * LoadConfig gives -1 for this int and the next two when their keys are absent.
     */
    public int    uType;
    public int    uKind;
    public int    iCity;
    public String detailCity;
    public String uCell;
    public String uLogo;
    public String userRealID;
    public String userNickName;
    
    public String SalonID;
    public String SalonName;
    
    public String SINA_ACCESS_TOKEN;
    public String SINA_NICK_NAME;
    public String SINA_EXPIRES_IN;
    
    public String QQ_BLOG_ID;
    public String QQ_NICK_NAME;
    public String QQ_ACCESS_TOKEN;
    public String QQ_EXPIRES_IN;
    
    public String SINA_BLOG_ID;
    
    
    public boolean bNotifyEditReserved = false;
    public String  UserSec;
    public boolean isAdmin = false;
    
   
    /**
     * Kept from the first construction; every load, save and clear opens the preference file
     * through it.
     */
    Context context;
    String cfgName;
    
    /**
     * Reads every persisted field from the APP_SYSTEM_CONFIG file, so its keys must match the ones
     * SaveConfig writes, for example uLogo under "Logo" and uid under Const.USER_INFO_ID. Missing
     * keys fall back to null for the credentials, uid, saved version and third-party tokens, to -1
     * for the int fields and to "" for the rest. Always returns true.
     */
    public boolean LoadConfig()
    {
        // MODE_MULTI_PROCESS makes Android re-check the file for changes when it is opened, so a
        // load here can see values committed by another process.
        SharedPreferences sp = context.getSharedPreferences( 
                                    Const.APP_SYSTEM_CONFIG, Context.MODE_MULTI_PROCESS);
        userName    = sp.getString("userName", null);
        userPwd     = sp.getString("userPwd", null);
        uid         = sp.getString(Const.USER_INFO_ID, null);
        picCacheDir = sp.getString("picCacheDir", "/sdcard/");
        uType       = sp.getInt("uType", -1);
        uKind       = sp.getInt("uKind", -1);
        iCity       = sp.getInt("iCity", -1);
        detailCity  = sp.getString(Const.USER_INFO_DETAILCITY,"");
        uCell       = sp.getString("uCell","");
        uLogo       = sp.getString("Logo","");
        userRealID  = sp.getString("realid","");
        userNickName= sp.getString(Const.USER_INFO_NICKNAME,"");
        SavedRegisterNumber= sp.getString("SavedRegisterNumber","");
        
        SalonID = sp.getString("SalonID","");
        SalonName  = sp.getString("SalonName","");
        bNotifyEditReserved = sp.getBoolean("bNotifyEditReserved", false);
        UserSec  = sp.getString("UserSec","");
        isAdmin = sp.getBoolean("isAdmin", false);
        // These keys are literal strings, not the Const.SINA_* or Const.QQ_* values, which hold
        // different names.
        SINA_ACCESS_TOKEN = sp.getString("SINA_ACCESS_TOKEN",null);
        SINA_NICK_NAME = sp.getString("SINA_NICK_NAME",null);
        SINA_EXPIRES_IN = sp.getString("SINA_EXPIRES_IN",null);
        QQ_NICK_NAME  = sp.getString("QQ_NICK_NAME",null);
        QQ_ACCESS_TOKEN  = sp.getString("QQ_ACCESS_TOKEN",null);
        QQ_EXPIRES_IN         = sp.getString("QQ_EXPIRES_IN",null);
        QQ_BLOG_ID         = sp.getString("QQ_BLOG_ID",null);
        SINA_BLOG_ID      = sp.getString("SINA_BLOG_ID",null);
        SavedVersionNumber= sp.getString("SavedVersionNumber", null);
        return true;
    }
    
    /**
     * Writes every field LoadConfig reads except picCacheDir. Passing a null String to putString
     * removes that key, so a null field loads back as its default (null or "", depending on the
     * key). commit() writes synchronously, and its boolean result is ignored.
     */
    public void SaveConfig()
    {
        SharedPreferences sp = context.getSharedPreferences(
                Const.APP_SYSTEM_CONFIG, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor e = sp.edit();
        
        e.putString("userName", userName);
        e.putString("userPwd", userPwd);
        e.putString(Const.USER_INFO_ID, uid);
        e.putInt("uType", uType);
        e.putInt("uKind",uKind);
        e.putInt("iCity", iCity);
        e.putString(Const.USER_INFO_DETAILCITY, detailCity);
        e.putString("uCell", uCell);
        e.putString("Logo", uLogo);
        e.putString("realid", userRealID);
        e.putString(Const.USER_INFO_NICKNAME, userNickName);
        
        e.putString("SavedRegisterNumber", SavedRegisterNumber);
        
        e.putString("SalonID", SalonID);
        e.putString("SalonName", SalonName);
        e.putBoolean("bNotifyEditReserved",bNotifyEditReserved);
        e.putString("UserSec", UserSec);
        e.putBoolean("isAdmin",isAdmin);
        
        e.putString("SINA_ACCESS_TOKEN", SINA_ACCESS_TOKEN); 
        e.putString("SINA_NICK_NAME", SINA_NICK_NAME);
        e.putString("SINA_EXPIRES_IN", SINA_EXPIRES_IN);
        
        e.putString("QQ_NICK_NAME", QQ_NICK_NAME);
        e.putString("QQ_ACCESS_TOKEN", QQ_ACCESS_TOKEN);
        e.putString("QQ_EXPIRES_IN",QQ_EXPIRES_IN);
        e.putString("QQ_BLOG_ID",QQ_BLOG_ID);
        e.putString("SINA_BLOG_ID",SINA_BLOG_ID);
        e.putString("SavedVersionNumber", SavedVersionNumber);
        
        // commit
        e.commit();        
    }
    
    /**
     * Removes every key in the file, including keys this class does not use. It does not reset the
     * fields of an existing instance, so the singleton keeps its old values until they are changed
     * or LoadConfig runs again.
     */
    public void clearConfig(){
    	SharedPreferences sp = context.getSharedPreferences(  
                Const.APP_SYSTEM_CONFIG, Context.MODE_MULTI_PROCESS);  
    	sp.edit().clear().commit();
    }
    
    /**
     * Created once by Instance and reused after that.
     */
    static Cfgman cfgman = null;
    /**
     * Only the Context from the first call is kept; later arguments are ignored. LoadConfig runs
     * only at creation, so values committed later by other code are not re-read unless LoadConfig
     * is called again.
     */
    public static Cfgman Instance(Context ctx)
    {
        if( cfgman == null )
        {
            cfgman = new Cfgman(ctx);
            cfgman.LoadConfig();
        }
        return cfgman;
    }
    
    public Cfgman(Context c)
    {

        context   = c;
        // The server setting "obretro.server" (README) points every address at one server.
        serverAddr = System.getProperty("obretro.server", "http://api.stylist-api.example/");
        // serverAddr and serverBindAddr read the same property, so when it is set both hold that
        // one value; their different defaults apply only when it is absent.
        serverBindAddr = System.getProperty("obretro.server", "http://203.0.113.10/");
        // If the server address contains this private-network prefix, the web code address becomes
        // the server itself and both image addresses become one fixed address on that network.
        // Otherwise the image addresses come from the property or from their public defaults.
        if( serverAddr.contains("192.168") )
        {
        	CodeWebAddr = serverAddr;
        	ServerAddrImgShow="http://192.168.6.10/";
            ServerAddrImgUpload = "http://192.168.6.10/";
            
        }
        else
        {
        	ServerAddrImgUpload = System.getProperty("obretro.server", "http://uploadimg.stylist-app.example/");
            ServerAddrImgShow = System.getProperty("obretro.server", "http://img.stylist-app.example/");
        }
        
    }
}
