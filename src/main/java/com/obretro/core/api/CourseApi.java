package com.obretro.core.api;

import com.google.gson.reflect.TypeToken;
import com.obretro.AppConfig;
import com.obretro.core.data.BaseTagInfo;
import com.obretro.core.data.ConsumedCoinInfo;
import com.obretro.core.data.CourseBgInfo;
import com.obretro.core.data.CourseCommentInfo;
import com.obretro.core.data.CourseDetailInfo;
import com.obretro.core.data.CourseJoinInfo;
import com.obretro.core.data.CourseStepInfo;
import com.obretro.core.data.CrowFundingInfo;
import com.obretro.core.data.CrowdFundingBuyInfo;
import com.obretro.core.data.EduAdInfo;
import com.obretro.core.data.EduTopTeacher;
import com.obretro.core.data.EducationInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ApiResult;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Courses: the lists, a course's live items, steps and comments, joining and buying, the
 * teachers, crowdfunding and the IM signature.
 */
public class CourseApi {

    private static CourseApi instance;

    /** Replies kept for the calls that allow a cached answer, by request. */
    private final Map<String, ApiResult> cache = new HashMap<String, ApiResult>();

    public static synchronized CourseApi getInstance() {
        if (instance == null) {
            instance = new CourseApi();
        }
        return instance;
    }

    public static CourseApi instance() {
        return getInstance();
    }

    private static void post(String path, String params, ResultRelay relay) {
        ApiClient.getInstance().post(path, params, relay);
    }

    /** info.list handed on as the map {"data": list}. */
    private static ResultRelay dataMap(ResultCallback callback, final Type type) {
        return new ResultRelay(callback, type) {
            @Override
            protected Object data(JSONObject reply) {
                Object list = list(reply, type);
                if (list == null) {
                    return null;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("data", list);
                return map;
            }
        };
    }

    /**
     * With needCache a reply kept from the same request earlier is handed on without asking the
     * server; otherwise the server's reply is handed on and kept.
     */
    private void cachedList(boolean needCache, String path, String params, final ResultCallback callback,
                            Type type) {
        final String key = path + "?" + params;
        if (needCache && cache.containsKey(key)) {
            try {
                callback.onResult(cache.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        post(path, params, ResultRelay.ofList(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) throws Exception {
                if (result.code == 1) {
                    cache.put(key, result);
                }
                callback.onResult(result);
            }
        }, type));
    }

    /** The signature for logging in to the IM service, as text. */
    public void getUserSig(String userId, ResultCallback callback) {
        post("/api/edu/GetUserSig", "uid=" + userId, new ResultRelay(callback, String.class));
    }

    public void getImSign(String userId, ResultCallback callback) {
        getUserSig(userId, callback);
    }

    /** Its data is 1 (Integer) when the comment was added. */
    public void addChatComment(String type, String content, String huid, String eduId, String replyId,
                               ResultCallback callback) {
        post("/api/edu/AddComment", "uid=" + huid + "&type=" + type + "&content=" + ResultRelay.enc(content) + "&eduid=" + eduId
                + "&ereid=" + replyId, new ResultRelay(callback, Integer.class));
    }

    /** Adds a live item to the course after the step; its data is 1 (Integer) when added. */
    public void addStepComment(String type, String content, String eduId, BaseTagInfo.PicparaBean picPara,
                               int stepId, ResultCallback callback) {
        post("/api/edu/AddLiveStep", "uid=" + AppConfig.getInstance().userId + "&type=" + type + "&content=" + ResultRelay.enc(content) + "&eduid=" + eduId
                + "&picpara=" + (picPara == null ? "" : ResultRelay.enc(ResultRelay.gson.toJson(picPara))) + "&stepid=" + stepId,
                new ResultRelay(callback, Integer.class));
    }

    public void getCourseBgs(ResultCallback callback) {
        post("/api/edu/GetCourseBgList", "",
                ResultRelay.ofList(callback, new TypeToken<List<CourseBgInfo>>() {}.getType()));
    }

    public void addCourse(int classify, String userId, String title, String price, String beginDate, String bgImage,
                          String remarks, ResultCallback callback) {
        post("/api/edu/AddCourse", "uid=" + userId + "&classify=" + classify + "&title=" + ResultRelay.enc(title) + "&price=" + price
                + "&begindate=" + beginDate + "&bgimage=" + bgImage + "&remarks=" + ResultRelay.enc(remarks),
                new ResultRelay(callback, null));
    }

    /** The buyers of a crowdfunded course after lastCid (0: from the first). */
    public void getCrowdBuyers(String eduId, int lastCid, ResultCallback callback) {
        post("/api/edu/GetCrowdBuyerList", "eduid=" + eduId + "&cid=" + lastCid,
                ResultRelay.ofList(callback, new TypeToken<List<CrowdFundingBuyInfo>>() {}.getType()));
    }

    public void getCourseJoins(String eduId, int page, ResultCallback callback) {
        post("/api/edu/GetCourseJoinList", "eduid=" + eduId + "&pageindex=" + page + "&pagesize=20",
                ResultRelay.ofList(callback, new TypeToken<List<CourseJoinInfo>>() {}.getType()));
    }

    /** Sets whether the user may write in the course (isgag 1: muted). */
    public void forbidUser(String huid, int isgag, String eduId, ResultCallback callback) {
        post("/api/edu/SetForbidden", "huid=" + huid + "&isgag=" + isgag + "&eduid=" + eduId,
                new ResultRelay(callback, null));
    }

    public void setForbidden(String huid, int isgag, String eduId, ResultCallback callback) {
        forbidUser(huid, isgag, eduId, callback);
    }

    /** Its data is the user's isgag (Integer). */
    public void getForbidState(String huid, String eduId, ResultCallback callback) {
        post("/api/edu/GetForbidState", "huid=" + huid + "&eduid=" + eduId, new ResultRelay(callback, Integer.class));
    }

    public void getCrowdFundingInfo(String huid, String eduId, ResultCallback callback) {
        post("/api/edu/GetCrowdFunding", "huid=" + huid + "&eduid=" + eduId,
                new ResultRelay(callback, CrowFundingInfo.class));
    }

    /** Opening a course's live items is what counts the user as joined. */
    public void reportJoin(boolean needCache, String userId, int eduId, int type, int lastId,
                           ResultCallback callback) {
        loadCourseDetails(needCache, userId, eduId, type, lastId, callback);
    }

    public void updateLiveStatus(String userId, int status, String eduId, ResultCallback callback) {
        post("/api/edu/UpdateLiveStatus", "uid=" + userId + "&status=" + status + "&eduid=" + eduId,
                new ResultRelay(callback, null));
    }

    /** Its data is the map {"data": List of EduTopTeacher}. */
    public void getTeacherList(int type, String token, int page, ResultCallback callback) {
        post("/api/edu/GetTeacherList", "uid=" + token + "&type=" + type + "&pageindex=" + page + "&pagesize=20",
                dataMap(callback, new TypeToken<List<EduTopTeacher>>() {}.getType()));
    }

    /** The comments older than lastId (0: the newest), only huid's when huid is not empty. */
    public void getComments(String huid, int eduId, int lastId, ResultCallback callback) {
        post("/api/edu/GetCommentList", "huid=" + huid + "&eduid=" + eduId + "&id=" + lastId,
                ResultRelay.ofList(callback, new TypeToken<List<CourseCommentInfo>>() {}.getType()));
    }

    /** The live items after lastId; type 2 for a paid course, 1 for a free one. */
    public void loadCourseDetails(boolean needCache, String userId, int eduId, int type, int lastId,
                                  ResultCallback callback) {
        cachedList(needCache, "/api/edu/GetLiveStepList", "uid=" + userId + "&eduid=" + eduId + "&type=" + type
                + "&id=" + lastId, callback, new TypeToken<List<CourseDetailInfo>>() {}.getType());
    }

    public void loadCourseSteps(boolean needCache, String userId, int eduId, int type, int lastId,
                                ResultCallback callback) {
        cachedList(needCache, "/api/edu/GetCourseStepList", "uid=" + userId + "&eduid=" + eduId + "&type=" + type
                + "&id=" + lastId, callback, new TypeToken<List<CourseStepInfo>>() {}.getType());
    }

    public void getConsumedCoinList(int listType, String userId, int lastId, ResultCallback callback) {
        post("/api/edu/GetConsumedCoinList", "uid=" + userId + "&type=" + listType + "&id=" + lastId,
                ResultRelay.ofList(callback, new TypeToken<List<ConsumedCoinInfo>>() {}.getType()));
    }

    /** Its data is the map {"data": List of EducationInfo}. */
    public void getEducationList(String userId, String teacherUid, int listType, int lastId, String catalog,
                                 ResultCallback callback) {
        post("/api/edu/GetEducationList", "uid=" + userId + "&huid=" + teacherUid + "&type=" + listType
                        + "&id=" + lastId + "&category=" + ResultRelay.enc(catalog),
                dataMap(callback, new TypeToken<List<EducationInfo>>() {}.getType()));
    }

    public void loadCourses(int listType, String token, int lastId, ResultCallback callback) {
        post("/api/edu/GetCourseList", "uid=" + token + "&type=" + listType + "&id=" + lastId,
                ResultRelay.ofList(callback, new TypeToken<List<EducationInfo>>() {}.getType()));
    }

    public void loadAds(ResultCallback callback) {
        post("/api/edu/GetAdList", "", ResultRelay.ofList(callback, new TypeToken<List<EduAdInfo>>() {}.getType()));
    }

    /** Its data is 1 (Integer) when the user may give courses. */
    public void checkCourseAuthority(String userId, ResultCallback callback) {
        post("/api/edu/CheckCourseAuthority", "uid=" + userId, new ResultRelay(callback, Integer.class));
    }

    /** Its data is 1 (Integer) when the user has bought the course. */
    public void checkPurchase(String token, int eduId, ResultCallback callback) {
        post("/api/edu/CheckBuy", "uid=" + token + "&eduid=" + eduId, new ResultRelay(callback, Integer.class));
    }
}
