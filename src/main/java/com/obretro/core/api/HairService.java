package com.obretro.core.api;

import com.obretro.App;
import com.obretro.AppConfig;
import com.obretro.core.client.BlogService;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ResultCallback;

/**
 * Posts (SelectFavHairInfo) as the newer screens read them, through BlogService, and the
 * application of a post for "best hair".
 */
public class HairService {

    private static HairService instance;

    public static synchronized HairService getInstance() {
        if (instance == null) {
            instance = new HairService();
        }
        return instance;
    }

    /** The user's posts older than startId ("0": the newest), count of them. */
    public void getFavHairList(String userId, String startId, int count, ResultCallback callback) {
        BlogService.getInstance(App.context).getHairDiary(userId, startId, count, ResultRelay.of(callback));
    }

    public void getBlogDetail(String bgid, ResultCallback callback) {
        BlogService.getInstance(App.context).getSingleShareBlog(bgid, ResultRelay.of(callback));
    }

    public void getNewsDetail(String npid, ResultCallback callback) {
        BlogService.getInstance(App.context).getSingleSelectBlog(npid, ResultRelay.of(callback));
    }

    /**
     * Applies the post origin, with its cropped image and its original image url (both paths
     * on the image server), for "best hair" under the chosen kinds.
     */
    public void applyBestHair(int origin, String image, String url, String content, int hairType, int sex, int age,
                              int career, int faces, int skin, int hairlen, ResultCallback callback) {
        ApiClient.getInstance().post("/api/weibo/ApplyExcellentHair", "uid=" + AppConfig.getInstance().uid
                + "&origin=" + origin + "&image=" + image + "&url=" + url + "&content=" + ResultRelay.enc(content)
                + "&hair=" + hairType + "&sex=" + sex + "&age=" + age + "&career=" + career + "&faces=" + faces
                + "&skin=" + skin + "&hairlen=" + hairlen, new ResultRelay(callback, null));
    }
}
