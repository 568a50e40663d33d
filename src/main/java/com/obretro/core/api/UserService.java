package com.obretro.core.api;

import com.google.gson.reflect.TypeToken;
import com.obretro.App;
import com.obretro.AppConfig;
import com.obretro.Cfgman;
import com.obretro.core.data.BadgeInfo;
import com.obretro.core.data.ExpriseInfo;
import com.obretro.core.data.IncomeRecordInfo;
import com.obretro.core.data.IncomeRecordsPageInfo;
import com.obretro.core.data.JoinInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ResultCallback;
import com.obretro.utility.PrefsUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's account as the newer screens use it, with the requests core.client.UserService
 * makes for the same jobs.
 */
public class UserService {

    private static UserService instance;

    public static synchronized UserService getInstance() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }

    private static String uid() {
        return AppConfig.getInstance().uid;
    }

    /** Forgets the logged-in user, as core.client.UserService.LoginOut does. */
    public void logout() {
        Cfgman cfgman = Cfgman.Instance(App.context);
        cfgman.uid = null;
        cfgman.userRealID = null;
        cfgman.uCell = null;
        cfgman.uLogo = null;
        PrefsUtil.remove(App.context, "newGuestTip");
        PrefsUtil.remove(App.context, "newOrderTip");
        PrefsUtil.remove(App.context, "newPublishTip");
        cfgman.SaveConfig();
    }

    /** The user's own UserInfo when oUid is null, else the user oUid's. */
    public void getUserInfo(String oUid, ResultCallback callback) {
        if (oUid == null) {
            ApiClient.getInstance().post("/api/useraccount/getinfo", "uid=" + uid(),
                    new ResultRelay(callback, UserInfo.class));
        } else {
            ApiClient.getInstance().post("/api/user/getuserinfo", "uid=" + uid() + "&ouid=" + ResultRelay.enc(oUid),
                    new ResultRelay(callback, UserInfo.class));
        }
    }

    public void updateProfile(int kind, String did2, String did, String priceId, String price2, String name,
                              String bname, String address, String expertise, String resume, String phone,
                              String sign, ResultCallback callback) {
        // did2 goes as "did" and did as "city", as core.client.UserService.updateUserInfo's callers send them
        ApiClient.getInstance().post("/api/useraccount/updateinfo", "uid=" + uid()
                + "&kind=" + kind + "&did=" + ResultRelay.enc(did2) + "&city=" + ResultRelay.enc(did)
                + "&price=" + ResultRelay.enc(priceId) + "&hairprice=" + ResultRelay.enc(price2)
                + "&name=" + ResultRelay.enc(name) + "&bname=" + ResultRelay.enc(bname)
                + "&address=" + ResultRelay.enc(address) + "&expertise=" + ResultRelay.enc(expertise)
                + "&resume=" + ResultRelay.enc(resume) + "&resertel=" + ResultRelay.enc(phone)
                + "&mysign=" + ResultRelay.enc(sign), new ResultRelay(callback, null));
    }

    /** logo is the large picture, logoSmall the small one (the account's photo and logo). */
    public void updateLogo(int kind, String logo, String logoSmall, ResultCallback callback) {
        ApiClient.getInstance().post("/api/useraccount/updatelogo", "uid=" + uid() + "&kind=" + kind + "&logo="
                + ResultRelay.enc(logoSmall) + "&photo=" + ResultRelay.enc(logo), new ResultRelay(callback, null));
    }

    /** The expertise tags (ExpriseInfo) a stylist can pick. */
    public void getExpertises(ResultCallback callback) {
        ApiClient.getInstance().post("/api/main/expertisetags", "",
                ResultRelay.ofList(callback, new TypeToken<ArrayList<ExpriseInfo>>() {}.getType()));
    }

    /** The badges (BadgeInfo) of the user ouid. */
    public void getBadges(String ouid, ResultCallback callback) {
        ApiClient.getInstance().post("/api/user/getuserbadgelist", "uid=" + uid() + "&ouid=" + ResultRelay.enc(ouid),
                ResultRelay.ofList(callback, new TypeToken<ArrayList<BadgeInfo>>() {}.getType()));
    }

    /** A page of 20 of the users the user follows, or of the user's fans, by type. */
    public void loadUsers(int type, int pageIndex, ResultCallback callback) {
        ApiClient.getInstance().post("/api/user/getfriendlist", "uid=" + uid() + "&type=" + type
                + "&pagesize=20&pageindex=" + pageIndex,
                ResultRelay.ofList(callback, new TypeToken<ArrayList<UserInfo>>() {}.getType()));
    }

    /** A page of 20 of the helper's income and spending, with the balance (IncomeRecordsPageInfo). */
    public void getIncomeRecords(int pageIndex, ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/incomespendingrecords", "uid="
                + AppConfig.getInstance().userId + "&pagesize=20&pageindex=" + pageIndex, new ResultRelay(callback, null) {
            @Override
            protected Object data(JSONObject reply) {
                JSONObject info = reply.optJSONObject(ApiClient.KEY_DATA);
                if (info == null) {
                    return null;
                }
                List<IncomeRecordInfo> list = (List<IncomeRecordInfo>) list(reply,
                        new TypeToken<List<IncomeRecordInfo>>() {}.getType());
                return new IncomeRecordsPageInfo(list, info.optInt("rownum"), info.optInt("ordercount"),
                        info.optDouble("money"));
            }
        });
    }

    /** Sets the name and phone the helper notes for a guest; on failure its data is the message. */
    public void updateRemark(String openid, String name, String phone, ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/UpdateCustomerRemark", "uid="
                + AppConfig.getInstance().userId + "&openid=" + openid + "&remarkname=" + ResultRelay.enc(name)
                + "&remarkcell=" + ResultRelay.enc(phone), new ResultRelay(callback, String.class));
    }

    /** The user's state as helper and as expert (JoinInfo). */
    public void fetchJoinInfo(ResultCallback callback) {
        ApiClient.getInstance().post("/api/expert/GetJoinInfo", "uid=" + AppConfig.getInstance().uid,
                new ResultRelay(callback, JoinInfo.class));
    }

    /** The state of the user's application to be a helper. */
    public void fetchJoinStatus(ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/getapplystatus", "uid=" + AppConfig.getInstance().userId,
                new ResultRelay(callback, Map.class));
    }
}
