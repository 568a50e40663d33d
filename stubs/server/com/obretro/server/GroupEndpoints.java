package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Group endpoints (RecruitService, CooperationService, DataHelper.ShakeSorce): the group posts
 * (jobs, gid 10003, and help, gid 10004), the partner schools with their team, courses and the
 * students' questions, the stylists by city, badge or position and the top 100, and the shake.
 *
 * <p>Tables: "posts" (a group post is a post, as BlogDetailActivity opens it, with its "gid" and
 * "reckind": the jobs' bits, bit i for SelectJobActivity.JobList[i]; "mcnt" its comments),
 * "comments" (BlogEndpoints' layout: bmid, bgid, id the writer, content, bmdate; accepting a job
 * comments on it), "schoolasks" (SchoolActiveInfo's fields, "omuid" the school's uid: a question
 * and the school's reply), "shakes" {uid, date, score}; from the seed (groups.json): "schools"
 * (CooperationInfo's), "schoolteams" (TeamInfo's, "buid" the school's), "schoolcourses"
 * (CourseInfo's, "ouid" the school's uid). Read: "users" (a user's "bname" is the salon, "score"
 * the points), "follows" {uid, ouid}, "visits" {uid, ouid, date}, "userbadges" {uid, badgeid,
 * type 2 given} with "badges" {id, image}, "positions" {uid, lon, lat}.
 */
public class GroupEndpoints implements Endpoints {

    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        // a page of a group's posts: newest first, older than bgid; did (a city) and reckind (a
        // job's index) filter when not -1; rownum 0 (the help's hot tab): all, most commented first
        server.api("/api/weibo/getcirclelist", r -> {
            int did = r.intParam("did", -1);
            int job = r.intParam("reckind", -1);
            int bgid = r.intParam("bgid", 0);
            int rows = r.intParam("rownum", 20);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : newestFirst(r.store().findAll("posts", "gid", r.param("gid")))) {
                if ((did == -1 || num(post, "did") == did)
                        && (job == -1 || (num(post, "reckind") > 0 && (num(post, "reckind") & (1 << job)) != 0))
                        && (rows == 0 || bgid <= 0 || num(post, "id") < bgid)) {
                    found.add(post);
                }
            }
            if (rows == 0) {
                Collections.sort(found, Comparator.comparingInt((JsonObject p) -> num(p, "mcnt")).reversed());
            }
            return Reply.list(array(rows == 0 ? found : first(found, rows)));
        });
        server.api("/api/weibo/insertcircle", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            if (text(r.param("content")).trim().isEmpty()) {
                return Reply.fail(-1003, "no content");
            }
            String now = now();
            String image = text(r.param("image"));
            JsonObject post = new JsonObject();
            post.addProperty("id", r.store().nextId());
            post.addProperty("gid", r.param("gid"));
            post.addProperty("uid", me.get("id").getAsString());
            for (String field : new String[] {"name", "logo", "sex", "did", "didname", "type"}) {
                if (me.has(field)) {
                    post.add(field, me.get(field));
                }
            }
            post.addProperty("title", r.param("title"));
            post.addProperty("content", r.param("content"));
            post.addProperty("image", image);
            post.addProperty("photo", image.isEmpty() ? "0" : image);
            int[] size = imageSize(r.store(), image);
            post.addProperty("imagewidth", size[0]);
            post.addProperty("imageheight", size[1]);
            post.addProperty("source", r.intParam("source", 1));
            post.addProperty("sec", r.intParam("sec", 0));
            post.addProperty("reckind", r.intParam("reckind", -1));
            post.addProperty("mcnt", 0);
            post.addProperty("favnum", 0);
            post.addProperty("score", 0);
            post.addProperty("date", now);
            post.addProperty("time", now);
            r.store().table("posts").add(post);
            return Reply.ok();
        });
        // a comment on a post; on a job post, answering it is applying for it (the blog area's
        // endpoints answer the same path in the same "comments" layout: one of the two is enough)
        server.api("/api/weibo/weibocomment", r -> {
            JsonObject me = r.user();
            JsonObject post = r.store().find("posts", "id", r.param("bgid"));
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            if (post == null || text(r.param("content")).isEmpty()) {
                return Reply.fail(-1003, "no such post or no content");
            }
            JsonObject c = new JsonObject();
            c.addProperty("bmid", r.store().nextId());
            c.addProperty("bgid", num(post, "id"));
            c.addProperty("id", me.get("id").getAsString());
            c.addProperty("content", r.param("content"));
            c.addProperty("bmdate", now());
            r.store().table("comments").add(c);
            post.addProperty("mcnt", num(post, "mcnt") + 1);
            return Reply.ok();
        });

        // the schools: the starred ones (letter " ") first, the others by letter
        server.api("/api/activity/getcooperationlist", r -> {
            List<JsonObject> schools = new ArrayList<>(r.store().table("schools"));
            Collections.sort(schools, Comparator.comparing((JsonObject s) -> !" ".equals(text(s, "letter")))
                    .thenComparing(s -> text(s, "letter")));
            return Reply.list(array(schools));
        });
        server.api("/api/activity/getteamlist", r -> Reply.list(array(r.store().findAll("schoolteams", "buid", r.param("ouid")))));
        // a course's logo is read as a whole address
        server.api("/api/activity/getnewcourselist", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject course : r.store().findAll("schoolcourses", "ouid", r.param("ouid"))) {
                JsonObject c = course.deepCopy();
                c.addProperty("logo", server.address() + text(course, "logo"));
                list.add(c);
            }
            return Reply.list(list);
        });
        // the students' questions to a school, newest first, pages from 1
        server.api("/api/user/getuserinteractionlist", r -> {
            List<JsonObject> asks = new ArrayList<>(r.store().findAll("schoolasks", "omuid", r.param("omuid")));
            Collections.reverse(asks);
            return Reply.list(array(page(asks, r)));
        });
        // a question to a school's master: one a school a day
        server.api("/api/user/issuedadvisory", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Reply.fail(-1000, "not logged in");
            }
            if (r.store().find("schools", "uid", r.param("ouid")) == null || text(r.param("content")).isEmpty()) {
                return Reply.fail(-1003, "no such school or no content");
            }
            String today = now().substring(0, 10);
            for (JsonObject ask : r.store().findAll("schoolasks", "omuid", r.param("ouid"))) {
                if (text(ask, "uid").equals(me.get("id").getAsString()) && text(ask, "cdate").startsWith(today)) {
                    return Reply.fail(-1014, "asked today");
                }
            }
            JsonObject ask = new JsonObject();
            ask.addProperty("id", r.store().nextId());
            ask.addProperty("omuid", r.param("ouid"));
            ask.addProperty("uid", me.get("id").getAsString());
            ask.addProperty("name", text(me, "name"));
            ask.addProperty("logo", text(me, "logo"));
            ask.addProperty("score", r.intParam("score", 0));
            ask.addProperty("content", r.param("content"));
            ask.addProperty("cdate", now());
            ask.addProperty("brecontent", "");
            ask.addProperty("bdate", "");
            ask.addProperty("refhname", "");
            ask.addProperty("refuid", "");
            r.store().table("schoolasks").add(ask);
            return Reply.ok();
        });

        // stylists: by city, by badge (in the city), by position (nearest first); the top 100
        server.api("/api/user/cityhair", r -> Reply.list(masters(r, page(sorted(r, inCity(r, r.store().table("users"))), r))));
        server.api("/api/user/findhairbybadge", r -> {
            List<JsonObject> holders = new ArrayList<>();
            for (JsonObject given : r.store().findAll("userbadges", "badgeid", r.param("badgetype"))) {
                JsonObject user = r.store().find("users", "id", text(given, "uid"));
                if (num(given, "type") == 2 && user != null && !holders.contains(user)) {
                    holders.add(user);
                }
            }
            return Reply.list(masters(r, page(sorted(r, inCity(r, holders)), r)));
        });
        server.api("/api/user/findhairbygps", r -> {
            double lon = Double.parseDouble(r.param("lon"));
            double lat = Double.parseDouble(r.param("lat"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject user : inCity(r, r.store().table("users"))) {
                if (position(r.store(), user) != null) {
                    near.add(user);
                }
            }
            Collections.sort(near, Comparator.comparingDouble(u -> {
                JsonObject p = position(r.store(), u);
                double dx = Double.parseDouble(text(p, "lon")) - lon;
                double dy = Double.parseDouble(text(p, "lat")) - lat;
                return dx * dx + dy * dy;
            }));
            return Reply.list(masters(r, page(near, r)));
        });
        server.api("/api/user/top100", r -> {
            List<JsonObject> users = new ArrayList<>(r.store().table("users"));
            Collections.sort(users, Comparator.comparingInt((JsonObject u) -> fans(r.store(), u))
                    .thenComparingInt(u -> works(r.store(), u)).reversed());
            return Reply.list(masters(r, first(users, 100)));
        });

        // the shake: points once a day ("-2" after that), "-1" for no session
        server.action("/ajax/phone/phone.ashx", "randomnum", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return "-1";
            }
            String today = now().substring(0, 10);
            for (JsonObject shake : r.store().findAll("shakes", "uid", me.get("id").getAsString())) {
                if (text(shake, "date").startsWith(today)) {
                    return "-2";
                }
            }
            int points = 1 + random.nextInt(10);
            JsonObject shake = new JsonObject();
            shake.addProperty("uid", me.get("id").getAsString());
            shake.addProperty("date", now());
            shake.addProperty("score", points);
            r.store().table("shakes").add(shake);
            me.addProperty("score", String.valueOf(num(me, "score") + points));
            return String.valueOf(points);
        });
    }

    /** The users of the city "did" (all when it is not above 0). */
    private static List<JsonObject> inCity(Request r, List<JsonObject> users) {
        int did = r.intParam("did", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users) {
            if (did <= 0 || num(u, "did") == did) {
                list.add(u);
            }
        }
        return list;
    }

    /** In the order asked: 0 works, 1 yesterday's visits, 2 fans, 3 newest registered; most first. */
    private static List<JsonObject> sorted(Request r, List<JsonObject> users) {
        final Store store = r.store();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        final String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        List<JsonObject> list = new ArrayList<>(users);
        switch (r.intParam("order", 0)) {
            case 1:
                Collections.sort(list, Comparator.comparingInt((JsonObject u) -> {
                    int n = 0;
                    for (JsonObject v : store.findAll("visits", "ouid", text(u, "id"))) {
                        n += text(v, "date").startsWith(yesterday) ? 1 : 0;
                    }
                    return n;
                }).reversed());
                break;
            case 2:
                Collections.sort(list, Comparator.comparingInt((JsonObject u) -> fans(store, u)).reversed());
                break;
            case 3:
                Collections.sort(list, Comparator.comparing((JsonObject u) -> text(u, "date")).reversed());
                break;
            default:
                Collections.sort(list, Comparator.comparingInt((JsonObject u) -> works(store, u)).reversed());
                break;
        }
        return list;
    }

    /** Users as MasterUserInfo reads them: "image" the given badges' pictures, comma separated. */
    private static JsonArray masters(Request r, List<JsonObject> users) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users) {
            JsonObject m = new JsonObject();
            for (String field : new String[] {"id", "name", "logo", "bname", "bid", "kind", "sex", "type", "did", "didname", "status"}) {
                if (u.has(field)) {
                    m.add(field, u.get(field));
                }
            }
            StringBuilder badges = new StringBuilder();
            for (JsonObject given : r.store().findAll("userbadges", "uid", text(u, "id"))) {
                JsonObject badge = r.store().find("badges", "id", text(given, "badgeid"));
                if (num(given, "type") == 2 && badge != null) {
                    badges.append(badges.length() > 0 ? "," : "").append(text(badge, "image"));
                }
            }
            if (badges.length() > 0) {
                m.addProperty("image", badges.toString());
            }
            list.add(m);
        }
        return list;
    }

    private static int fans(Store store, JsonObject user) {
        return store.findAll("follows", "ouid", text(user, "id")).size();
    }

    private static int works(Store store, JsonObject user) {
        return store.findAll("posts", "uid", text(user, "id")).size();
    }

    /** The user's latest position, or null. */
    private static JsonObject position(Store store, JsonObject user) {
        List<JsonObject> all = store.findAll("positions", "uid", text(user, "id"));
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Page "pageindex" (from 1) of "pagesize" (20). */
    private static List<JsonObject> page(List<JsonObject> list, Request r) {
        int size = r.intParam("pagesize", 20);
        int from = (Math.max(r.intParam("pageindex", 1), 1) - 1) * size;
        return from >= list.size() ? new ArrayList<JsonObject>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, Comparator.comparingInt((JsonObject o) -> num(o, "id")).reversed());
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

    /** An uploaded picture's width and height, 0 when there is none. */
    private static int[] imageSize(Store store, String path) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(store.file(path)));
            return new int[] {image.getWidth(), image.getHeight()};
        } catch (Exception e) {
            return new int[] {0, 0};
        }
    }

    private static int num(JsonObject o, String field) {
        try {
            return o.get(field).getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String text(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
