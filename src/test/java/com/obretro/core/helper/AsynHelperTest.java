/*
 * Checks AsynHelper against the StandInServer in two cases. An image upload is answered with a
 * path that the image host then serves. A request to an unserved path calls back once with a
 * failed result and once with the network error code. Both cases record their callbacks in events,
 * and the tests wait on its size.
 */
package com.obretro.core.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obretro.Cfgman;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsynHelperTest {

    private final StandInServer server = StartSupport.server();
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Test
    public void anUploadedImageIsAnsweredWithAPathTheImageHostServes() throws Exception {
        // The first two bytes are the JPEG start marker and the rest is filler; the image is
        // compared byte for byte when read back.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        AsynHelper.Instance(app).UploadimageIns(app, new ByteArrayInputStream(jpeg), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                events.add(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                events.add("failed " + msg);
            }
        });
        StartSupport.waitFor(() -> !events.isEmpty());
        // The success body is JSON with a url field, a path that is appended to
        // Cfgman.ServerAddrImgShow to fetch the image again.
        String path = new JSONObject(events.get(0)).getString("url");
        try (InputStream in = new URL(Cfgman.ServerAddrImgShow + path).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void aFailedRequestCallsBackWithNoDataAndReportsANetworkError() {
        AsynHelper helper = AsynHelper.Instance(app);
        helper.SetOnSendErrorListener((code, info) -> events.add("error " + code));
        helper.NewSendRequest(new AsynHelper.AsyncContext(new AsynHelper.AsynRequestParam(), null,
                param -> events.add("result " + param.bLoadOk()), (param, json) -> json), "/api/xutils/none", "a=1");
        // Waits for exactly two events. The assertion after it fixes their order: the result
        // listener runs before the send-error listener.
        StartSupport.waitFor(() -> events.size() == 2);
        assertEquals(List.of("result false", "error " + AsynHelper.NetReqError), events);
        // Exactly one request reached the server, so the failed send was not repeated.
        assertEquals(1, server.received("/api/xutils/none").size());
    }
}
