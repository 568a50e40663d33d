package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Blog endpoints (BlogService, BlogContentFragment, UserService.getMyFriendUser, MasterApi's
 * keyword search, the hot search keywords): posts, comments, keeps, the hair diary, matches,
 * friends and the stylist search.
 *
 * <p>Tables: "posts" (SelectFavHairInfo's field names, as StartEndpoints reads them: the author's
 * "uid", name, logo, city ("did", "didname"), type and platform copied in when it is written),
 * "comments" (BlogComInfo's: bmid is the comment's number, id the writer's user id), "keeps" {bgid, uid, type}, "follows" {uid, ouid} (uid follows
 * ouid), "blogads" (BlogAdInfo: {index, list: [{image, url}]}), "searches" {keywords} (every
 * keyword searched; the hot keywords are the most searched), "matches" (MatchInfo's, from the seed
 * or a test: the app cannot create them). A user's "platform" bits (4 expert, 8 elite) choose the
 * expert and elite lists.
 */
public class BlogEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        // the lists (getlistnologin, getlistdid and getmyattentionlist are StartEndpoints'): newest
        // first, older than bgid (0: from the newest), rownum of them; the newer list's ads with the
        // first page
        server.api("/api/weibo/getlist", r -> posts(r, post -> true, true));
        server.api("/api/expert/GetExpertWeiboList", r -> posts(r, post -> (platform(r, post) & 4) != 0, true));
        server.api("/api/elite/getWorksList", r -> posts(r, post -> (platform(r, post) & 8) != 0, true));
        server.api("/api/weibo/getotherlist", r -> posts(r, post -> post.get("uid").getAsString().equals(r.param("ouid")), false));
        // the hair diary: one user's posts
        server.api("/api/weibo/getuserhairlog", r -> posts(r, post -> post.get("uid").getAsString().equals(r.param("ouid")), false));
        // a post that is not there (any more): -1024, as the chat and the notices read it
        server.api("/api/weibo/getweibo", r -> {
            JsonObject post = r.store().find("posts", "id", r.param("bgid"));
            return post == null ? Reply.fail(-1024, "no such post") : Reply.ok(post);
        });

        server.api("/api/weibo/insert", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            if (empty(r.param("content"))) {
                return Reply.fail(-1003, "no content");
            }
            String now = now();
            JsonObject post = new JsonObject();
            post.addProperty("id", r.store().nextId());
            post.addProperty("uid", me.get("id").getAsString());
            copy(me, post, "name", "logo", "sex", "did", "didname", "type", "platform", "qq", "sina");
            post.addProperty("title", r.param("title"));
            post.addProperty("content", r.param("content"));
            String image = empty(r.param("image")) || "null".equals(r.param("image")) ? "" : r.param("image");
            post.addProperty("image", image);
            post.addProperty("photo", image.isEmpty() ? "0" : r.param("photo"));
            int[] size = imageSize(r.store(), image);
            post.addProperty("imagewidth", size[0]);
            post.addProperty("imageheight", size[1]);
            post.addProperty("source", r.intParam("source", 1));
            post.addProperty("reckind", r.intParam("reckind", 0));
            post.addProperty("mcnt", 0);
            post.addProperty("favnum", 0);
            post.addProperty("pcnt", 0);
            post.addProperty("score", 0);
            post.addProperty("date", now);
            post.addProperty("time", now);
            r.store().table("posts").add(post);
            return Reply.ok();
        });
        // only the writer may change or delete a post: status 0 for anyone else
        server.api("/api/weibo/update", r -> {
            JsonObject post = own(r);
            if (post == null) {
                return r.user() == null ? Reply.fail(-1000, "not logged in") : Reply.fail(0, "not your post");
            }
            if (empty(r.param("content"))) {
                return Reply.fail(-1003, "no content");
            }
            post.addProperty("content", r.param("content"));
            return Reply.ok();
        });
        server.api("/api/weibo/delete", r -> {
            JsonObject post = own(r);
            if (post == null) {
                return r.user() == null ? Reply.fail(-1000, "not logged in") : Reply.fail(0, "not your post");
            }
            r.store().table("posts").remove(post);
            r.store().table("comments").removeAll(r.store().findAll("comments", "bgid", post.get("id").getAsString()));
            r.store().table("keeps").removeAll(r.store().findAll("keeps", "bgid", post.get("id").getAsString()));
            return Reply.ok();
        });

        // comments: newest first, pages of pagesize from pageindex 1
        server.api("/api/weibo/getsharehairdetailed", r -> {
            List<JsonObject> all = new ArrayList<>(r.store().findAll("comments", "bgid", r.param("bgid")));
            Collections.reverse(all);
            int size = r.intParam("pagesize", 20);
            int from = (Math.max(r.intParam("pageindex", 1), 1) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                JsonObject c = all.get(i).deepCopy();
                JsonObject writer = r.store().find("users", "id", c.get("id").getAsString());
                if (writer != null) {
                    copy(writer, c, "name", "logo", "sex", "kind", "type");
                }
                list.add(c);
            }
            return Reply.list(list);
        });
        // a comment (/api/weibo/weibocomment) is GroupEndpoints', in the same layout; a reply to a
        // comment: stored as a comment on the post, with the user answered (ouid) and the comment
        // answered (bmid) or the hot hair it is on (npid)
        server.api("/api/weibo/commenthairshare", r -> comment(r));
        server.api("/api/weibo/commenthothair", r -> comment(r));

        // keeping a post (BoboUtility.SaveImage): once a user; the keepers newest first
        server.api("/api/weibo/collectionworks", r -> {
            JsonObject me = r.user();
            JsonObject post = r.store().find("posts", "id", r.param("bgid"));
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            if (post == null) {
                return Reply.fail(-1003, "no such post");
            }
            for (JsonObject keep : r.store().findAll("keeps", "bgid", r.param("bgid"))) {
                if (keep.get("uid").getAsString().equals(me.get("id").getAsString())) {
                    return Reply.ok();
                }
            }
            JsonObject keep = new JsonObject();
            keep.addProperty("bgid", post.get("id").getAsInt());
            keep.addProperty("uid", me.get("id").getAsString());
            keep.addProperty("type", r.param("type"));
            r.store().table("keeps").add(keep);
            post.addProperty("favnum", count(post, "favnum") + 1);
            return Reply.ok();
        });
        server.api("/api/weibo/getsharedhaircollectionlist", r -> {
            List<JsonObject> keeps = new ArrayList<>(r.store().findAll("keeps", "bgid", r.param("bgid")));
            Collections.reverse(keeps);
            JsonArray list = new JsonArray();
            for (JsonObject keep : keeps.subList(0, Math.min(keeps.size(), r.intParam("rownum", 20)))) {
                JsonObject user = r.store().find("users", "id", keep.get("uid").getAsString());
                JsonObject k = new JsonObject();
                k.addProperty("uid", keep.get("uid").getAsString());
                if (user != null) {
                    copy(user, k, "name", "logo");
                }
                list.add(k);
            }
            return Reply.list(list);
        });

        server.api("/api/activity/getmatchlist", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject match : r.store().table("matches")) {
                list.add(match);
            }
            return Reply.list(list);
        });

        // friends: type 0 the users one follows, 1 one's fans, 5 both ways (the @friends list)
        server.api("/api/user/getfriendlist", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            String id = me.get("id").getAsString();
            int type = r.intParam("type", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : r.store().table("users")) {
                String other = user.get("id").getAsString();
                boolean following = follows(r.store(), id, other);
                boolean fan = follows(r.store(), other, id);
                if (type == 0 ? following : type == 1 ? fan : following && fan) {
                    found.add(user);
                }
            }
            int size = r.intParam("pagesize", 20);
            int from = (Math.max(r.intParam("pageindex", 1), 1) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + size); i++) {
                JsonObject f = new JsonObject();
                copy(found.get(i), f, "id", "name", "logo", "sex", "kind", "type", "did", "didname", "qq", "sina", "bid", "bname");
                list.add(f);
            }
            return Reply.list(list);
        });

        // the stylist search: users whose name or salon holds the keyword; each search is counted
        server.api("/api/user/findhairbykeywords", r -> {
            String keywords = r.param("keywords") == null ? "" : r.param("keywords").trim();
            if (keywords.isEmpty()) {
                return Reply.fail(-1003, "no keywords");
            }
            JsonObject search = new JsonObject();
            search.addProperty("keywords", keywords);
            r.store().table("searches").add(search);
            JsonArray list = new JsonArray();
            for (JsonObject user : r.store().table("users")) {
                if (contains(user, "name", keywords) || contains(user, "bname", keywords)) {
                    JsonObject m = new JsonObject();
                    copy(user, m, "id", "name", "logo", "image", "bname", "bid", "kind", "sex", "type", "did", "didname", "status");
                    list.add(m);
                }
            }
            return Reply.list(list);
        });
        server.api("/api/user/GetHotSearchKeywords", r -> {
            final Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject search : r.store().table("searches")) {
                String k = search.get("keywords").getAsString();
                counts.put(k, counts.containsKey(k) ? counts.get(k) + 1 : 1);
            }
            List<String> words = new ArrayList<>(counts.keySet());
            Collections.sort(words, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return counts.get(b) - counts.get(a);
                }
            });
            JsonArray list = new JsonArray();
            for (String word : words.subList(0, Math.min(10, words.size()))) {
                JsonObject text = new JsonObject();
                text.addProperty("text", word);
                list.add(text);
            }
            return Reply.list(list);
        });
    }

    interface PostFilter {
        boolean keep(JsonObject post);
    }

    /** A page of posts that pass the filter, with the blog ads when asked and it is the first page. */
    private static Reply posts(Request r, PostFilter filter, boolean withAds) {
        int bgid = r.intParam("bgid", 0);
        int rows = r.intParam("rownum", 20);
        List<JsonObject> all = new ArrayList<>(r.store().table("posts"));
        Collections.sort(all, Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject post : all) {
            if (list.size() >= rows) {
                break;
            }
            if ((bgid == 0 || post.get("id").getAsInt() < bgid) && filter.keep(post)) {
                list.add(post);
            }
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        JsonArray ads = new JsonArray();
        if (withAds && bgid == 0) {
            for (JsonObject ad : r.store().table("blogads")) {
                ads.add(ad);
            }
        }
        info.add("adlist", ads);
        return Reply.ok(info);
    }

    private static Reply comment(Request r) {
        JsonObject me = r.user();
        JsonObject post = r.store().find("posts", "id", r.param("bgid"));
        if (me == null) {
            return Reply.fail(-1000, "not logged in");
        }
        if (post == null || empty(r.param("content"))) {
            return Reply.fail(-1003, "no such post or no content");
        }
        JsonObject c = new JsonObject();
        c.addProperty("bmid", r.store().nextId());
        c.addProperty("bgid", post.get("id").getAsInt());
        c.addProperty("id", me.get("id").getAsString());
        c.addProperty("content", r.param("content"));
        c.addProperty("bmdate", now());
        for (String f : new String[] {"ouid", "bmid", "npid", "type"}) {
            if (r.param(f) != null) {
                c.addProperty(f.equals("bmid") ? "reply" : f, r.param(f));
            }
        }
        r.store().table("comments").add(c);
        post.addProperty("mcnt", count(post, "mcnt") + 1);
        return Reply.ok();
    }

    /** The caller's post named by bgid, or null. */
    private static JsonObject own(Request r) {
        JsonObject me = r.user();
        JsonObject post = r.store().find("posts", "id", r.param("bgid"));
        return me != null && post != null && post.get("uid").getAsString().equals(me.get("id").getAsString()) ? post : null;
    }

    private static boolean follows(Store store, String uid, String ouid) {
        for (JsonObject f : store.findAll("follows", "uid", uid)) {
            if (f.get("ouid").getAsString().equals(ouid)) {
                return true;
            }
        }
        return false;
    }

    private static String author(Request r, JsonObject post, String field) {
        JsonObject author = r.store().find("users", "id", post.get("uid").getAsString());
        return author == null || !author.has(field) ? null : author.get(field).getAsString();
    }

    /** The author's platform bits: as the user holds them now, else as the post was written. */
    private static int platform(Request r, JsonObject post) {
        String p = author(r, post, "platform");
        return p != null ? Integer.parseInt(p) : count(post, "platform");
    }

    private static int count(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    /** The stored image's width and height, or 0s when it is not a readable image. */
    private static int[] imageSize(Store store, String path) {
        try {
            byte[] bytes = store.file(path);
            BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                return new int[] {image.getWidth(), image.getHeight()};
            }
        } catch (Exception e) {
            StandInServer.log("unreadable image " + path);
        }
        return new int[] {0, 0};
    }

    private static boolean contains(JsonObject o, String field, String text) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().contains(text);
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            JsonElement v = from.get(f);
            if (v != null) {
                to.add(f, v);
            }
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
