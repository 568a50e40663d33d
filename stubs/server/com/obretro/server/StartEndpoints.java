package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What the start and the main tabs ask for: the hair kinds (the splash caches them), the post
 * feed by square, city and followed users, ads by slot (fashion, hot and favourite hair are
 * BesthairEndpoints'), the position and push token that MainActivity posts, and the salon
 * sign-up's state (helper tab).
 * Tables: posts (SelectFavHairInfo's fields; "uid" the author's user id, "did" the city),
 * follows {uid, ouid} (user ids: who follows whom), positions, pushtokens, applications {uid,
 * status, message}; from the seed (start.json): haircategory, adverts, fashionhair, and the
 * seed's pictures.
 */
public class StartEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        // the seed's pictures, by GET /seed/<name>
        File[] seed = new File(System.getProperty("user.dir"), "stubs/server/seed").listFiles();
        for (File f : seed == null ? new File[0] : seed) {
            if (f.getName().endsWith(".png")) {
                server.raw("/seed/" + f.getName(), r -> Files.readAllBytes(f.toPath()));
            }
        }
        server.api("/api/weibo/gethaircategory", r -> Reply.list(array(r.store().table("haircategory"))));
        server.api("/api/weibo/getlistnologin", r -> Reply.list(page(r, r.store().table("posts"))));
        server.api("/api/weibo/getlistdid", r -> Reply.list(page(r, r.store().findAll("posts", "did", r.param("did")))));
        server.api("/api/weibo/getmyattentionlist", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Reply.fail(-1000, "not logged in");
            }
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject f : r.store().findAll("follows", "uid", u.get("id").getAsString())) {
                posts.addAll(r.store().findAll("posts", "uid", f.get("ouid").getAsString()));
            }
            return Reply.list(page(r, posts));
        });
        server.api("/api/activity/getadvertlist", r ->
                Reply.list(whole(server, r.store().findAll("adverts", "status", r.param("status")))));
        server.api("/api/useraccount/gpshandler", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Reply.fail(-1000, "not logged in");
            }
            JsonObject p = new JsonObject();
            p.addProperty("uid", u.get("id").getAsString());
            p.addProperty("lon", r.param("lon"));
            p.addProperty("lat", r.param("lat"));
            r.store().table("positions").add(p);
            return Reply.ok();
        });
        server.api("/api/message/pushinfocollect", r -> {
            JsonObject t = new JsonObject();
            t.addProperty("cell", r.param("cell"));
            t.addProperty("token", r.param("token"));
            t.addProperty("cid", r.param("cid"));
            r.store().table("pushtokens").add(t);
            return Reply.ok();
        });
        server.api("/api/redbobo/getapplystatus", r -> {
            // sent with the user's id (Cfgman.userRealID), not the session; never applied: the form
            JsonObject a = r.store().find("applications", "uid", r.param("uid"));
            JsonObject info = new JsonObject();
            info.addProperty("status", a == null ? 1 : a.get("status").getAsInt());
            info.addProperty("message", a == null || !a.has("message") ? "" : a.get("message").getAsString());
            return Reply.ok(info);
        });
    }

    /** Copies of the seed's records with their picture ("image") as a whole address, as the app loads an ad's. */
    static JsonArray whole(StandInServer server, Iterable<? extends JsonElement> records) {
        JsonArray a = new JsonArray();
        for (JsonElement record : records) {
            JsonObject c = record.getAsJsonObject().deepCopy();
            c.addProperty("image", server.address() + c.get("image").getAsString());
            a.add(c);
        }
        return a;
    }

    /** A page of posts, newest first: from the top when bgid is 0, else those older than bgid. */
    private static JsonArray page(Request r, List<JsonObject> posts) {
        int bgid = r.intParam("bgid", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : newestFirst(posts)) {
            if (bgid <= 0 || p.get("id").getAsInt() < bgid) {
                list.add(p);
            }
        }
        return array(first(list, r.intParam("rownum", 20)));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        return sorted;
    }

    private static List<JsonObject> mostKept(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, Comparator.comparingInt((JsonObject o) -> o.has("favnum") ? o.get("favnum").getAsInt() : 0).reversed());
        return sorted;
    }

    private static List<JsonObject> first(List<JsonObject> list, int count) {
        return list.size() > count ? list.subList(0, count) : list;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }
}
