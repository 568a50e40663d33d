package com.obretro.network.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obretro.server.StandInServer;
import com.obretro.utility.AesUtility;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    private final StandInServer server = StandInServer.shared();
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl(server.address())
            .addConverterFactory(ScalarsConverterFactory.create()).build();
    private final Client client = retrofit.create(Client.class);

    private JSONObject post(String api, String plain) throws Exception {
        return new JSONObject(AesUtility.NewDecryptResponse(client.call(server.address() + api,
                AesUtility.NewEncryptRequest(plain)).execute().body()));
    }

    @Test
    public void aRegisteredUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        post("/api/message/sendcode", "cell=13800000001");
        String code = server.store().find("smscodes", "cell", "13800000001").get("code").getAsString();
        String once = post("/api/message/validateauth", "cell=13800000001&code=" + code + "&device=1").getString("info");
        assertEquals(1, post("/api/useraccount/register", "cell=13800000001&code=" + once + "&kind=1&pass=pw1"
                + "&name=ann&sex=1&city=2&cityname=x&price=1&did=3").getInt("status"));

        JSONObject login = post("/API/UserAccount/Login/", "username=13800000001&password=pw1");
        assertEquals("ann", login.getJSONObject("info").getString("name"));
        assertEquals(1, post("/api/useraccount/getinfo", "uid=" + login.getJSONObject("info").getString("uid")).getInt("status"));

        // the old key layout, read by the old reader
        String wrong = client.call(server.address() + "/api/useraccount/login",
                AesUtility.EncryptRequest("username=13800000001&password=nope")).execute().body();
        assertEquals(-1004, new JSONObject(AesUtility.DecryptResponse(wrong)).getInt("status"));
    }

    @Test
    public void anUploadedImageIsServedAtTheAnsweredPath() throws Exception {
        byte[] image = {1, 2, 3};
        String answer = retrofit.create(FileUploadService.class).upload(server.address() + "/ajax/ajaxUpload/ajaxUpload.ashx",
                RequestBody.create(MediaType.parse("image/png"), image)).execute().body();
        String url = new JSONObject(answer).getString("url");
        assertArrayEquals(image, retrofit.create(DownloadService.class).downloadFile(server.address() + url)
                .execute().body().bytes());
    }
}
