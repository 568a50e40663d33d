package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Profile endpoints (UserService and core.api.UserService): another user's page, editing one's
 * profile, logo and background, following, visitors, badges, expertise tags, an admin's block and
 * the profile editor's tip.
 *
 * <p>Tables: "users" (UserInfo's field names), "follows" {uid, ouid} (uid follows ouid, shared
 * with BlogEndpoints' friend lists), "visits" {uid, ouid, date} (uid looked at ouid's page),
 * "badges" {id, title, image, tips} and "expertisetags" {text, color} (the seed: the app cannot
 * create them), "userbadges" {uid, badgeid, type} (1 applied for, 2 given; a test gives one by
 * setting type 2). A user's "platform" bit 8 (elite, as in BlogEndpoints) lets the editor change
 * the background.
 */
public class ProfileEndpoints implements Endpoints {

    /** The price ranges of selPriceDialog: price id to the text shown as hairprice. */
    private static final String[][] PRICES = {{"1", "100元以下"}, {"2", "100~300元"}, {"3", "300~500元"},
            {"4", "500~800元"}, {"5", "800~1200元"}, {"53", "1200元以上"}};

    @Override
    public void register(StandInServer server) {
        // another user's page: its counts and whether the caller follows it; the visit is kept
        server.api("/api/user/getuserinfo", r -> {
            JsonObject me = r.user();
            JsonObject user = r.store().find("users", "id", r.param("ouid"));
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            if (user == null) {
                return Reply.fail(-1003, "no such user");
            }
            String id = user.get("id").getAsString();
            String myId = me.get("id").getAsString();
            JsonObject info = AccountEndpoints.userInfo(user, null);
            info.remove("uid");
            info.remove("code");
            info.addProperty("fans", r.store().findAll("follows", "ouid", id).size());
            info.addProperty("attentionnum", r.store().findAll("follows", "uid", id).size());
            info.addProperty("aostatus", follows(r.store(), myId, id) ? 1 : 0);
            info.addProperty("bMyAttion", follows(r.store(), myId, id));
            if (!id.equals(myId)) {
                for (JsonObject v : r.store().findAll("visits", "uid", myId)) {
                    if (v.get("ouid").getAsString().equals(id)) {
                        r.store().table("visits").remove(v);
                    }
                }
                JsonObject visit = new JsonObject();
                visit.addProperty("uid", myId);
                visit.addProperty("ouid", id);
                visit.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                r.store().table("visits").add(visit);
            }
            return Reply.ok(info);
        });

        // the whole profile: "did" is the user's did2, "city" its did (as every caller sends them)
        server.api("/api/useraccount/updateinfo", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1003, "not logged in");
            }
            if (empty(r.param("name")) || r.param("name").trim().isEmpty()) {
                return Reply.fail(-1023, "the name is empty");
            }
            me.addProperty("kind", r.intParam("kind", 0));
            if (!empty(r.param("did"))) {
                me.addProperty("did2", r.param("did"));
            }
            me.addProperty("did", r.intParam("city", me.has("did") ? me.get("did").getAsInt() : 0));
            me.addProperty("priceid", r.intParam("price", 0));
            for (String[] price : PRICES) {
                if (price[0].equals(r.param("price"))) {
                    me.addProperty("hairprice", price[1]);
                }
            }
            for (String field : new String[]{"name", "bname", "address", "expertise", "resume", "resertel", "mysign"}) {
                if (r.param(field) != null) {
                    me.addProperty(field, r.param(field));
                }
            }
            // the newer editor's own price (UserInfo.price2), shown as the price from then on
            if (!empty(r.param("hairprice"))) {
                me.addProperty("price2", r.param("hairprice"));
                me.addProperty("hairprice", r.param("hairprice"));
            }
            return Reply.ok();
        });
        server.api("/api/useraccount/updatelogo", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1003, "not logged in");
            }
            if (empty(r.param("logo")) || empty(r.param("photo"))) {
                return Reply.fail(0, "no picture");
            }
            me.addProperty("logo", r.param("logo"));
            me.addProperty("photo", r.param("photo"));
            return Reply.ok();
        });
        // the background: only an elite stylist's (the editor's tip status 2)
        server.api("/api/useraccount/updatephotobg", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1003, "not logged in");
            }
            if ((platform(me) & 8) == 0) {
                return Reply.fail(-1, "只有签约精英造型师可以更换背景");
            }
            if (empty(r.param("photobg"))) {
                return Reply.fail(0, "没有图片");
            }
            me.addProperty("phonebg", r.param("photobg"));
            return new Reply(1, "背景已更换", null);
        });
        server.api("/api/elite/GetNotify", r -> {
            JsonObject me = r.user() != null ? r.user() : r.store().find("users", "id", r.param("uid"));
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            JsonObject tip = new JsonObject();
            boolean elite = (platform(me) & 8) != 0;
            tip.addProperty("status", elite ? 2 : 1);
            tip.addProperty("title", elite ? "签约精英造型师" : "成为签约精英造型师");
            tip.addProperty("content", elite ? "你可以更换个人主页的背景图" : "签约后可更换个人主页的背景图");
            tip.addProperty("url", elite ? "" : "http://help.app.example/elite.html");
            return Reply.ok(tip);
        });

        // follow (type 1) or unfollow (type 0) a stylist
        server.api("/api/user/attention", r -> {
            JsonObject me = r.user();
            JsonObject user = r.store().find("users", "id", r.param("ouid"));
            if (me == null || user == null) {
                return Reply.fail(-1003, "no such user");
            }
            String myId = me.get("id").getAsString();
            String id = user.get("id").getAsString();
            if (myId.equals(id)) {
                return Reply.fail(-1011, "cannot follow oneself");
            }
            boolean following = follows(r.store(), myId, id);
            if (r.intParam("type", 1) == 1) {
                if (following) {
                    return Reply.fail(-1010, "already followed");
                }
                int type = user.has("type") ? user.get("type").getAsInt() : 0;
                if (type != 2 && type != 11) {
                    return Reply.fail(-1013, "not a stylist");
                }
                JsonObject f = new JsonObject();
                f.addProperty("uid", myId);
                f.addProperty("ouid", id);
                r.store().table("follows").add(f);
            } else {
                if (!following) {
                    return Reply.fail(-1012, "not followed");
                }
                for (JsonObject f : r.store().findAll("follows", "uid", myId)) {
                    if (f.get("ouid").getAsString().equals(id)) {
                        r.store().table("follows").remove(f);
                    }
                }
            }
            return Reply.ok();
        });

        // visitors of my page (type 0) or the users who kept my works (type 1), newest first
        server.api("/api/message/visitspaceuser", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            String myId = me.get("id").getAsString();
            List<String[]> who = new ArrayList<>();
            if (r.intParam("type", 0) == 0) {
                for (JsonObject v : r.store().findAll("visits", "ouid", myId)) {
                    who.add(new String[]{v.get("uid").getAsString(), v.get("date").getAsString()});
                }
            } else {
                for (JsonObject keep : r.store().table("keeps")) {
                    JsonObject post = r.store().find("posts", "id", keep.get("bgid").getAsString());
                    if (post != null && myId.equals(post.get("uid").getAsString())) {
                        who.add(new String[]{keep.get("uid").getAsString(), ""});
                    }
                }
            }
            Collections.reverse(who);
            JsonArray list = new JsonArray();
            for (String[] w : who) {
                JsonObject user = r.store().find("users", "id", w[0]);
                if (user != null) {
                    JsonObject v = new JsonObject();
                    v.addProperty("uid", w[0]);
                    v.addProperty("name", text(user, "name"));
                    v.addProperty("logo", empty(text(user, "logo")) ? "" : address() + text(user, "logo"));
                    v.addProperty("dateremark", w[1]);
                    list.add(v);
                }
            }
            return Reply.list(list);
        });

        server.api("/api/main/expertisetags", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject tag : r.store().table("expertisetags")) {
                list.add(tag);
            }
            return Reply.list(list);
        });

        // badges: a user's given ones, and every badge with the caller's state (type 0 can apply)
        server.api("/api/user/getuserbadgelist", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject given : r.store().findAll("userbadges", "uid", r.param("ouid"))) {
                JsonObject badge = r.store().find("badges", "id", given.get("badgeid").getAsString());
                if (badge != null && given.get("type").getAsInt() == 2) {
                    list.add(badge(badge, 2));
                }
            }
            return Reply.list(list);
        });
        server.api("/api/user/getapplybadgelist", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            // by state, as the list's sections are (the screen reads the rows in this order)
            JsonArray list = new JsonArray();
            for (int type = 0; type <= 2; type++) {
                for (JsonObject badge : r.store().table("badges")) {
                    JsonObject mine = userBadge(r.store(), me, badge.get("id").getAsString());
                    if ((mine == null ? 0 : mine.get("type").getAsInt()) == type) {
                        list.add(badge(badge, type));
                    }
                }
            }
            return Reply.list(list);
        });
        server.api("/api/user/applybadge", r -> {
            JsonObject me = r.user();
            JsonObject badge = r.store().find("badges", "id", r.param("badgeid"));
            if (me == null || badge == null) {
                return Reply.fail(-1003, "no such badge");
            }
            if (userBadge(r.store(), me, r.param("badgeid")) != null) {
                return Reply.fail(-1, "already applied");
            }
            JsonObject applied = new JsonObject();
            applied.addProperty("uid", me.get("id").getAsString());
            applied.addProperty("badgeid", badge.get("id").getAsString());
            applied.addProperty("type", 1);
            r.store().table("userbadges").add(applied);
            return Reply.ok();
        });

        // an admin blocks a user
        server.api("/api/useraccount/DisableUser", r -> {
            JsonObject me = r.user();
            JsonObject user = r.store().find("users", "id", r.param("ouid"));
            if (me == null || user == null || !me.has("adminrole") || me.get("adminrole").getAsInt() == 0) {
                return Reply.fail(-1, "not allowed");
            }
            user.addProperty("status", -1);
            return Reply.ok();
        });
    }

    private static JsonObject badge(JsonObject badge, int type) {
        JsonObject b = badge.deepCopy();
        b.addProperty("image", address() + text(badge, "image"));
        b.addProperty("type", type);
        return b;
    }

    private static JsonObject userBadge(Store store, JsonObject user, String badgeId) {
        for (JsonObject b : store.findAll("userbadges", "uid", user.get("id").getAsString())) {
            if (b.get("badgeid").getAsString().equals(badgeId)) {
                return b;
            }
        }
        return null;
    }

    private static boolean follows(Store store, String uid, String ouid) {
        for (JsonObject f : store.findAll("follows", "uid", uid)) {
            if (f.get("ouid").getAsString().equals(ouid)) {
                return true;
            }
        }
        return false;
    }

    private static int platform(JsonObject user) {
        return user.has("platform") ? user.get("platform").getAsInt() : 0;
    }

    /** The server's own address, for the fields the app shows without adding its image host. */
    private static String address() {
        return System.getProperty(StandInServer.PROPERTY, "");
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
