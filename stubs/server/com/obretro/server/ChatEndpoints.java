package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Messages and notices (UserService, SystemService, core.api.ConfigManager): letters between
 * users, the system's letters, the notice counters of the helper's and message screens, and the
 * system messages.
 *
 * <p>Tables: "letters" {id, suid, ruid, type, content, date}: a letter from user suid to ruid
 * (user ids), type 0; the system's letters (the app cannot send them: a test adds them as the
 * server would) have suid "0", type 5, an empty ruid when they go to everyone, and the app's JSON
 * text as content ({"type": "002".."006", "text", "textdetail", "url"}); "systemmessages"
 * {title, image, date, url} from the seed (chat.json). The counters read "visits", "keeps", "posts",
 * "follows" and "matches" as ProfileEndpoints and BlogEndpoints keep them.
 */
public class ChatEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        // the letters to or from the caller newer than the last one it has (mtid), oldest first
        server.api("/api/message/getinternalletterlist", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            String myId = me.get("id").getAsString();
            int mtid = r.intParam("mtid", 0);
            JsonArray list = new JsonArray();
            for (JsonObject l : r.store().table("letters")) {
                String to = text(l, "ruid");
                if (l.get("id").getAsInt() > mtid && (to.equals(myId) || text(l, "suid").equals(myId)
                        || text(l, "suid").equals("0") && to.isEmpty())) {
                    JsonObject item = l.deepCopy();
                    JsonObject from = r.store().find("users", "id", text(l, "suid"));
                    JsonObject rec = r.store().find("users", "id", to);
                    item.addProperty("sname", from == null ? "" : text(from, "name"));
                    item.addProperty("slogo", from == null ? "" : text(from, "logo"));
                    item.addProperty("rname", rec == null ? "" : text(rec, "name"));
                    item.addProperty("rlogo", rec == null ? "" : text(rec, "logo"));
                    item.addProperty("status", 1);
                    item.addProperty("maxmtid", mtid);
                    list.add(item);
                }
            }
            return Reply.list(list);
        });
        server.api("/api/message/sendinternallettertext", r -> send(r, r.param("content")));
        // the picture's address on the image server is kept as its path there
        server.api("/api/message/sendinternalletterimage", r -> {
            String path = r.param("content").replaceFirst("^https?://[^/]+/+", "");
            JsonObject content = new JsonObject();
            content.addProperty("type", "001");
            content.addProperty("text", "[图片]");
            content.addProperty("imgurl", path);
            return send(r, content.toString());
        });
        // the counters: visits of my page, keeps of my posts, fans, my posts, keeps and follows
        server.api("/api/message/getvisitcount", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            String myId = me.get("id").getAsString();
            int keptMine = 0;
            for (JsonObject keep : r.store().table("keeps")) {
                JsonObject post = r.store().find("posts", "id", text(keep, "bgid"));
                if (post != null && myId.equals(text(post, "uid"))) {
                    keptMine++;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("psr", r.store().findAll("visits", "ouid", myId).size());
            info.addProperty("pf", keptMine);
            info.addProperty("fans", r.store().findAll("follows", "ouid", myId).size());
            info.addProperty("blognum", r.store().findAll("posts", "uid", myId).size());
            info.addProperty("favnum", r.store().findAll("keeps", "uid", myId).size());
            info.addProperty("attnum", r.store().findAll("follows", "uid", myId).size());
            // the matches one can enter (the writing screen's match box shows when there are any)
            info.addProperty("pms", r.store().table("matches").size());
            for (String none : new String[]{"pbc", "be", "pbgm", "p", "survey", "mtbtn"}) {
                info.addProperty(none, 0);
            }
            info.addProperty("bgid", "");
            info.addProperty("content", "");
            info.addProperty("title", "");
            return Reply.ok(info);
        });
        // the system messages, newest first, 20 a page (pages from 1; 0 is the first too)
        server.api("/api/redbobo/getsystemmessage", r -> {
            List<JsonObject> all = r.store().table("systemmessages");
            int size = r.intParam("pagesize", 20);
            int from = (Math.max(r.intParam("pageindex", 1), 1) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1 - from; i >= 0 && i > all.size() - 1 - from - size; i--) {
                list.add(all.get(i));
            }
            return Reply.list(list);
        });
    }

    /** A letter from the caller to ouid, who must be a user. */
    private static Reply send(Request r, String content) {
        JsonObject me = r.user();
        if (me == null) {
            return Reply.fail(-1000, "not logged in");
        }
        if (r.store().find("users", "id", r.param("ouid")) == null) {
            return Reply.fail(-1, "no such user");
        }
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail(-1, "empty letter");
        }
        int id = 0;
        for (JsonObject old : r.store().table("letters")) {
            id = Math.max(id, old.get("id").getAsInt());
        }
        JsonObject l = new JsonObject();
        l.addProperty("id", id + 1);
        l.addProperty("suid", me.get("id").getAsString());
        l.addProperty("ruid", r.param("ouid"));
        l.addProperty("type", 0);
        l.addProperty("content", content);
        l.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.store().table("letters").add(l);
        return Reply.ok("");
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
