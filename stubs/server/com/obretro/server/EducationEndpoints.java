/*
 * Answers the education screens' requests from the store's tables: most handlers check the caller
 * through user(r), read or change rows such as purchases, coupons and coin accounts, and return a
 * Reply.
 */
package com.obretro.server;

import static com.obretro.server.SharedEndpoints.account;
import static com.obretro.server.SharedEndpoints.id;
import static com.obretro.server.SharedEndpoints.join;
import static com.obretro.server.SharedEndpoints.now;
import static com.obretro.server.SharedEndpoints.str;
import static com.obretro.server.SharedEndpoints.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * The education screens' requests that SharedEndpoints does not answer: the search's hot keys
 * and class types, following a teacher, a course's buyers, coupons, gifts to a teacher, and the
 * course media upload (Qiniu's upload token and its form upload, at the server's root). Tables:
 * teacherfollows, coupons (code, eduid, used: given out by a teacher, none in the seed); with
 * SharedEndpoints: courses, purchases, coinaccounts; from the seed (education.json): eduhotkeys,
 * educlasstypes, edurewards.
 */
public class EducationEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        server.api("/api/edu/GetHotKey", r -> {
            List<JsonObject> keys = r.store().table("eduhotkeys");
            JsonArray top = new JsonArray();
            for (int i = 0; i < Math.min(keys.size(), r.intParam("top", 10)); i++) {
                top.add(keys.get(i));
            }
            return Reply.ok(top);
        });
        server.api("/api/main/GetClassType", r -> Reply.list(array(r.store().table("educlasstypes"))));
        server.api("/api/edu/Attention", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.fail(-1000, "not logged in");
            }
            JsonObject follow = null;
            for (JsonObject f : r.store().findAll("teacherfollows", "uid", id(u))) {
                follow = str(f, "ouid").equals(r.param("ouid")) ? f : follow;
            }
            if (r.intParam("type", 0) == 1) {
                if (follow == null) {
                    follow = new JsonObject();
                    follow.addProperty("uid", id(u));
                    follow.addProperty("ouid", r.param("ouid"));
                    r.store().table("teacherfollows").add(follow);
                }
                return new Reply(1, "关注成功", null);
            }
            r.store().table("teacherfollows").remove(follow);
            return new Reply(1, "已取消关注", null);
        });
        server.api("/api/edu/GetCourseBuyUserList", r -> {
            List<JsonObject> buyers = r.store().findAll("purchases", "eduid", r.param("eduid"));
            JsonArray list = new JsonArray();
            for (int i = buyers.size() - 1; i >= 0 && list.size() < 20; i--) {
                JsonObject b = new JsonObject();
                b.addProperty("hlogo", str(buyers.get(i), "hlogo"));
                b.addProperty("nickname", str(buyers.get(i), "nickname"));
                list.add(b);
            }
            JsonObject info = new JsonObject();
            info.addProperty("count", buyers.size());
            info.add("list", list);
            return Reply.ok(info);
        });
        server.api("/api/edu/CouponBuy", r -> {
            JsonObject u = user(r);
            JsonObject course = r.store().find("courses", "id", r.param("eduid"));
            if (u == null || course == null) {
                return u == null ? Reply.fail(-1000, "not logged in") : Reply.fail(0, "no such course");
            }
            JsonObject coupon = null;
            for (JsonObject c : r.store().findAll("coupons", "code", r.param("code"))) {
                coupon = str(c, "eduid").equals(str(course, "id")) && !str(c, "used").equals("1") ? c : coupon;
            }
            if (coupon == null) {
                return Reply.fail(0, "兑换码无效");
            }
            coupon.addProperty("used", 1);
            r.store().table("purchases").add(purchase(r, u, course, 0, 1));
            join(r.store(), u, course.get("id").getAsInt());
            return new Reply(1, "兑换成功", new JsonPrimitive("bought"));
        });
        server.api("/api/edu/GetRewardList", r -> Reply.list(array(r.store().table("edurewards"))));
        server.api("/api/edu/Reward", r -> {
            // a gift to the course's teacher, paid in coins: a record of type 2 (praise)
            JsonObject u = user(r);
            JsonObject course = r.store().find("courses", "id", r.param("eduid"));
            JsonObject gift = r.store().find("edurewards", "id", r.param("rewardid"));
            if (u == null || course == null || gift == null) {
                return u == null ? Reply.fail(-1000, "not logged in") : Reply.fail(0, "no such gift");
            }
            double price = gift.get("price").getAsDouble();
            JsonObject account = account(r.store(), u);
            if (account.get("bobocoin").getAsDouble() < price) {
                return Reply.fail(-1046, "波波币不足");
            }
            account.addProperty("bobocoin", account.get("bobocoin").getAsDouble() - price);
            r.store().table("purchases").add(purchase(r, u, course, price, 2));
            return new Reply(1, "打赏成功", null);
        });
        server.api("/api/edu/GetUploadToken", r -> {
            // the form Qiniu's SDK parses: access key, signature, base64url of the put policy
            String policy = "{\"scope\":\"course\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            // A real Qiniu upload token signs the encoded put policy with HMAC-SHA1 under a secret
            // key; this stub puts the fixed text "sign" there, so the policy is never signed.
            return Reply.ok(new JsonPrimitive("standin:sign:" + Base64.getUrlEncoder()
                    .encodeToString(policy.getBytes(StandardCharsets.UTF_8))));
        });
        server.raw("/", r -> {
            // Qiniu's form upload: the part "file" kept, its path answered as the key
            if (r.file("file") == null) {
                return null;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("key", r.file("file"));
            // Qiniu's form upload answers with a hash of the file's content; this stub gives the
            // stored path for the hash as well as the key.
            reply.addProperty("hash", r.file("file"));
            return reply;
        });
    }

    private static JsonObject purchase(Request r, JsonObject u, JsonObject course, double price, int type) {
        JsonObject p = new JsonObject();
        p.addProperty("cid", r.store().nextId());
        p.addProperty("uid", id(u));
        p.addProperty("eduid", course.get("id").getAsInt());
        p.addProperty("num", 1);
        p.addProperty("price", price);
        p.addProperty("consumerdate", now());
        p.addProperty("consumertype", type);
        p.addProperty("edutitle", str(course, "title"));
        p.addProperty("nickname", str(u, "name"));
        p.addProperty("hlogo", str(u, "logo"));
        p.addProperty("code", r.param("code"));
        return p;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }
}
