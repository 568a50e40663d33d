package com.obretro.core.api;

import com.google.gson.reflect.TypeToken;
import com.obretro.App;
import com.obretro.AppConfig;
import com.obretro.core.data.IncomeRecordInfo;
import com.obretro.core.data.IncomeRecordsPageInfo;
import com.obretro.core.data.JoinInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * The user's account as the newer screens use it; the jobs that core.client.UserService already
 * does go through it.
 */
public class UserService {

    private static UserService instance;

    public static synchronized UserService getInstance() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }

    private static com.obretro.core.client.UserService client() {
        return com.obretro.core.client.UserService.getInstance(App.context);
    }

    public void logout() {
        client().LoginOut();
    }

    /** The user's own UserInfo when oUid is null, else the user oUid's. */
    public void getUserInfo(String oUid, ResultCallback callback) {
        client().readUserInfo(oUid, ResultRelay.of(callback));
    }

    public void updateProfile(int kind, String did2, String did, String priceId, String price2, String name,
                              String bname, String address, String expertise, String resume, String phone,
                              String sign, ResultCallback callback) {
        ApiClient.getInstance().post("/api/useraccount/updateinfo", "uid=" + AppConfig.getInstance().uid
                + "&kind=" + kind + "&did=" + ResultRelay.enc(did) + "&city=" + ResultRelay.enc(did2)
                + "&price=" + ResultRelay.enc(priceId) + "&hairprice=" + ResultRelay.enc(price2)
                + "&name=" + ResultRelay.enc(name) + "&bname=" + ResultRelay.enc(bname)
                + "&address=" + ResultRelay.enc(address) + "&expertise=" + ResultRelay.enc(expertise)
                + "&resume=" + ResultRelay.enc(resume) + "&resertel=" + ResultRelay.enc(phone)
                + "&mysign=" + ResultRelay.enc(sign), new ResultRelay(callback, null));
    }

    /** logo is the large picture, logoSmall the small one (the account's logo and photo). */
    public void updateLogo(int kind, String logo, String logoSmall, ResultCallback callback) {
        client().updateMyLogo(kind, logoSmall, logo, ResultRelay.of(callback));
    }

    /** The expertise tags (ExpriseInfo) a stylist can pick. */
    public void getExpertises(ResultCallback callback) {
        client().getMyExperienceList(ResultRelay.of(callback));
    }

    /** The badges (BadgeInfo) of the user ouid. */
    public void getBadges(String ouid, ResultCallback callback) {
        client().getUserBadgeList(ouid, ResultRelay.of(callback));
    }

    /** A page of the users the user follows, or of the user's fans, by type. */
    public void loadUsers(int type, int pageIndex, ResultCallback callback) {
        client().GetMyFriendUser(type, pageIndex, ResultRelay.of(callback));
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
        client().getApplyStatus(ResultRelay.of(callback));
    }
}
