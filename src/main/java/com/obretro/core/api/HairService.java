package com.obretro.core.api;

import com.google.gson.reflect.TypeToken;
import com.obretro.AppConfig;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import java.util.ArrayList;

/**
 * Posts (SelectFavHairInfo) as the newer screens read them, with the requests BlogService makes
 * for them, and the application of a post for "best hair".
 */
public class HairService {

    private static HairService instance;

    public static synchronized HairService getInstance() {
        if (instance == null) {
            instance = new HairService();
        }
        return instance;
    }

    private static String uid() {
        return AppConfig.getInstance().uid;
    }

    /** The user's posts older than startId ("0": the newest), count of them. */
    public void getFavHairList(String userId, String startId, int count, ResultCallback callback) {
        ApiClient.getInstance().post("/api/weibo/getuserhairlog", "uid=" + uid() + "&ouid=" + userId + "&bgid="
                + startId + "&rownum=" + count,
                ResultRelay.ofList(callback, new TypeToken<ArrayList<SelectFavHairInfo>>() {}.getType()));
    }

    public void getBlogDetail(String bgid, ResultCallback callback) {
        ApiClient.getInstance().post("/api/weibo/getweibo", "uid=" + uid() + "&bgid=" + bgid,
                new ResultRelay(callback, SelectFavHairInfo.class));
    }

    public void getNewsDetail(String npid, ResultCallback callback) {
        ApiClient.getInstance().post("/api/weibo/gethothairdetailed", "uid=" + uid() + "&npid=" + npid,
                new ResultRelay(callback, SelectFavHairInfo.class));
    }

    /**
     * Applies the post origin, with its cropped image and its original image url (both paths
     * on the image server), for "best hair" under the chosen kinds.
     */
    public void applyBestHair(int origin, String image, String url, String content, int hairType, int sex, int age,
                              int career, int faces, int skin, int hairlen, ResultCallback callback) {
        ApiClient.getInstance().post("/api/weibo/ApplyExcellentHair", "uid=" + uid()
                + "&origin=" + origin + "&image=" + image + "&url=" + url + "&content=" + ResultRelay.enc(content)
                + "&hair=" + hairType + "&sex=" + sex + "&age=" + age + "&career=" + career + "&faces=" + faces
                + "&skin=" + skin + "&hairlen=" + hairlen, new ResultRelay(callback, null));
    }
}
