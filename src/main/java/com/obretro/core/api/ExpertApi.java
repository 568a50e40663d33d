/*
 * Wraps the expert endpoints of the shared ApiClient. Most calls send the logged-in user's uid,
 * read anew from AppConfig.getInstance() on every call. getExpertDetail, collectExpert and
 * createOrder take the user id from the caller instead. Free text goes through ResultRelay.enc,
 * while ids, numbers and payment channels are joined into the string as they are. getExpertList
 * overrides the relay's data step so that one reply becomes a map of three lists.
 */
package com.obretro.core.api;

import com.google.gson.reflect.TypeToken;
import com.obretro.AppConfig;
import com.obretro.core.data.ApplyExpertInfo;
import com.obretro.core.data.ExpertAdInfo;
import com.obretro.core.data.ExpertDetailInfo;
import com.obretro.core.data.ExpertInfo;
import com.obretro.core.data.ExpertsOrderDetail;
import com.obretro.core.data.MyBookExpertOrder;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Experts: the list and search, an expert's page, booking a topic and paying for it, the
 * orders, rating them, and applying to be an expert.
 */
public class ExpertApi {

    private static ExpertApi instance;

    /**
     * Created lazily under the class lock; every caller shares this one instance.
     */
    public static synchronized ExpertApi getInstance() {
        if (instance == null) {
            instance = new ExpertApi();
        }
        return instance;
    }

    private static void post(String path, String params, ResultRelay relay) {
        ApiClient.getInstance().post(path, params, relay);
    }

    private static String uid() {
        // Null when nobody is logged in; string concatenation then sends the parameter as
        // "uid=null".
        return AppConfig.getInstance().uid;
    }

    /**
     * Its data is a map of the lists "ExpertInfo" (info.list), "ExpertInfoTop" (info.toplist)
     * and "ExpertAdInfo" (info.adlist).
     */
    public void getExpertList(String city, String keywords, int page, ResultCallback callback) {
        // The page size is fixed at 20, and page is sent as given.
        post("/api/expert/GetExpertList", "uid=" + uid() + "&city=" + ResultRelay.enc(city) + "&keywords="
                + ResultRelay.enc(keywords) + "&pageindex=" + page + "&pagesize=20", new ResultRelay(callback, null) {
            @Override
            protected Object data(JSONObject reply) {
                // With no data object in the reply, the callback gets null data rather than a map
                // of empty lists.
                JSONObject info = reply.optJSONObject(ApiClient.KEY_DATA);
                if (info == null) {
                    return null;
                }
                Type experts = new TypeToken<List<ExpertInfo>>() {}.getType();
                Map<String, Object> map = new HashMap<String, Object>();
                // "list" and "toplist" are both read as ExpertInfo lists. A missing array still
                // yields an entry in the map, as an empty list.
                map.put("ExpertInfo", listOf(info.optJSONArray("list"), experts));
                map.put("ExpertInfoTop", listOf(info.optJSONArray("toplist"), experts));
                map.put("ExpertAdInfo", listOf(info.optJSONArray("adlist"), new TypeToken<List<ExpertAdInfo>>() {}.getType()));
                return map;
            }
        });
    }

    /**
     * Turns whatever ResultRelay.read gives for the JSON into a list, using a new empty ArrayList
     * in place of null, so each key of the map always holds a list.
     */
    private static Object listOf(Object json, Type type) {
        Object list = ResultRelay.read(json, type);
        return list == null ? new ArrayList<Object>() : list;
    }

    /**
     * The same endpoint and map as getExpertList; searching is just a non-empty keywords value.
     */
    public void searchExperts(String city, String keywords, int page, ResultCallback callback) {
        getExpertList(city, keywords, page, callback);
    }

    public void getExpertDetail(String userId, String expertUid, ResultCallback callback) {
        post("/api/expert/GetExpertDetail", "uid=" + userId + "&euid=" + expertUid,
                new ResultRelay(callback, ExpertDetailInfo.class));
    }

    /** type 1 adds the expert to the user's "want to see", 0 takes it away. */
    public void collectExpert(String userId, String expertUid, int type, ResultCallback callback) {
        post("/api/expert/CollectExpert", "uid=" + userId + "&euid=" + expertUid + "&type=" + type,
                new ResultRelay(callback, null));
    }

    /** Books the expert's topic; its data is the payment charge, as JSON text. */
    public void createOrder(String userId, String expertUid, String userName, String introduce, String question,
                            int topicId, int payKind, String payWay, ResultCallback callback) {
        // payWay is sent under the name "channel", unencoded, next to payKind. The name, introduce
        // and question texts are encoded.
        post("/api/expert/CreateOrder", "uid=" + userId + "&euid=" + expertUid + "&name=" + ResultRelay.enc(userName)
                + "&introduce=" + ResultRelay.enc(introduce) + "&question=" + ResultRelay.enc(question)
                + "&topicid=" + topicId + "&paykind=" + payKind + "&channel=" + payWay,
                new ResultRelay(callback, String.class));
    }

    /** The payment charge for an order not paid yet, as JSON text. */
    public void createCharge(String orderId, String channel, ResultCallback callback) {
        post("/api/expert/CreateCharge", "uid=" + uid() + "&orderid=" + orderId + "&channel=" + channel,
                new ResultRelay(callback, String.class));
    }

    /** The user's orders of a type (1, 2 or 3), a page of 20; its data is an ArrayList. */
    public void getOrders(int orderType, int page, ResultCallback callback) {
        // Pages of 20. The ArrayList type token makes the parsed data an ArrayList rather than
        // whatever List type Gson would otherwise pick.
        post("/api/expert/GetOrderList", "uid=" + uid() + "&type=" + orderType + "&pageindex=" + page
                + "&pagesize=20", ResultRelay.ofList(callback, new TypeToken<ArrayList<MyBookExpertOrder>>() {}.getType()));
    }

    public void getOrderDetail(String orderId, ResultCallback callback) {
        post("/api/expert/GetOrderDetail", "uid=" + uid() + "&orderid=" + orderId,
                new ResultRelay(callback, ExpertsOrderDetail.class));
    }

    public void updateOrderStatus(String orderId, int status, ResultCallback callback) {
        // The status number is passed straight to the server; no value is checked here.
        post("/api/expert/UpdateOrderStatus", "uid=" + uid() + "&orderid=" + orderId + "&status=" + status,
                new ResultRelay(callback, null));
    }

    public void addComment(String orderId, String content, int rating, ResultCallback callback) {
        // Sends the text and the rating together to AddComment. addRating sends only the rating,
        // to a different endpoint.
        post("/api/expert/AddComment", "uid=" + uid() + "&orderid=" + orderId + "&content=" + ResultRelay.enc(content)
                + "&rating=" + rating, new ResultRelay(callback, null));
    }

    public void addRating(String orderId, int rating, ResultCallback callback) {
        post("/api/expert/AddRating", "uid=" + uid() + "&orderid=" + orderId + "&rating=" + rating,
                new ResultRelay(callback, null));
    }

    public void applyExpert(ApplyExpertInfo info, ResultCallback callback) {
        // info must not be null, since its getters are called while the string is built. Cell,
        // logo, working years and topic price are sent unencoded; every other field goes through
        // ResultRelay.enc.
        post("/api/expert/ApplyExpert", "uid=" + uid() + "&name=" + ResultRelay.enc(info.getName())
                + "&cell=" + info.getCell() + "&city=" + ResultRelay.enc(info.getCity())
                + "&logo=" + info.getLogo() + "&title=" + ResultRelay.enc(info.getTitle())
                + "&salonname=" + ResultRelay.enc(info.getSalonname()) + "&workingyears=" + info.getWorkingyears()
                + "&skill=" + ResultRelay.enc(info.getSkill()) + "&about=" + ResultRelay.enc(info.getAbout())
                + "&topictitle=" + ResultRelay.enc(info.getTopictitle())
                + "&topiccontent=" + ResultRelay.enc(info.getTopiccontent())
                + "&topicprice=" + info.getTopicprice() + "&topictime=" + ResultRelay.enc(info.getTopictime()),
                new ResultRelay(callback, null));
    }

    /** Sends the application to be audited. */
    public void checkAudit(ResultCallback callback) {
        post("/api/expert/CheckAudit", "uid=" + uid(), new ResultRelay(callback, null));
    }

    /** The cities, times, topics and skills the expert screens offer (ExpertCommonInfo), as JSON text. */
    public void loadCommonData(ResultCallback callback) {
        // The data is handed on as raw JSON text, left for the caller to parse into
        // ExpertCommonInfo.
        post("/api/expert/GetCommonData", "", new ResultRelay(callback, String.class));
    }
}
