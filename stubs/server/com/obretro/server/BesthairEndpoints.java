package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Best hair and hot hair (BlogService's fashion and hot-hair requests, for the best-select tab and
 * the best-hair and hot-hair screens): the fashion styles with their images and kinds, and hot
 * hair: the posts kept most.
 *
 * <p>Tables: "fashionhair" (FashionHairInfo's fields: one style each, kind its kind; seed), its
 * images "fashionworks" (FashionHairInfo's fields and fid, the style's id; seed),
 * "fashiontypes" (FashionHairTypeInfo's: ktype 0 to 2 the sections of the kind list, 3 the
 * lettered kinds of the search; seed), and "posts" (SelectFavHairInfo's fields: kind the hair
 * kind, uid the author, favnum how often it was kept, date "yyyy-MM-dd ..."), answered with
 * their author's name, logo and city (did) from "users", as BlogEndpoints answers posts, and with
 * nid, the number the hot-hair detail asks by: the post's id.
 * Best-hair applications are stored by SharedEndpoints.
 */
public class BesthairEndpoints implements Endpoints {

    private static final long DAY = 24L * 3600 * 1000;

    @Override
    public void register(StandInServer server) {
        // the styles, newest (highest id) first, below id (0: from the newest), of kind type (0: all)
        server.api("/api/weibo/getfashionlist", r -> {
            final int type = r.intParam("type", 0);
            final int below = r.intParam("id", 0);
            List<JsonObject> all = select(r.store().table("fashionhair"), o -> type <= 0 || o.get("kind").getAsInt() == type);
            List<JsonObject> page = select(all, o -> below <= 0 || o.get("id").getAsInt() < below);
            return fashion(r.store(), page.subList(0, Math.min(page.size(), r.intParam("rownum", 10))), all);
        });
        // the styles whose title, content or kind holds the keywords
        server.api("/api/weibo/searchbest", r -> {
            final String words = r.param("keywords") == null ? "" : r.param("keywords").trim();
            List<JsonObject> all = select(r.store().table("fashionhair"), o -> !words.isEmpty()
                    && (text(o, "title").contains(words) || text(o, "content").contains(words)
                    || text(o, "kindtitle").contains(words)));
            return fashion(r.store(), all, all);
        });
        server.api("/api/weibo/getfashionworks", r ->
                Reply.list(array(r.store().findAll("fashionworks", "fid", r.param("id")))));
        // the kinds, by section (ktype) and letter, as the kind list and the search read them
        server.api("/api/weibo/getbestmenu", r -> {
            List<JsonObject> all = new ArrayList<>(r.store().table("fashiontypes"));
            all.sort(Comparator.comparing((JsonObject o) -> o.get("ktype").getAsInt()).thenComparing(o -> text(o, "letter")));
            return Reply.list(array(all));
        });

        // hot hair of hair kind type (0 or less: all), in city did, page "kind" (from 0) of rownum
        server.api("/api/weibo/gethothair", r -> hotHair(r, null));
        server.api("/api/weibo/gethothairdid", r -> hotHair(r, r.param("did")));
        // one user's hot hair, page pageindex (from 0) of pagesize
        server.api("/api/weibo/getuserhothairpager", r -> {
            final String ouid = String.valueOf(r.param("ouid"));
            return Reply.list(page(mostKept(select(posts(r.store()), o -> ouid.equals(text(o, "uid")))),
                    r.intParam("pageindex", 0), r.intParam("pagesize", 20)));
        });
        // the most kept of the last day (type 0), week (1), month (2) or all (less than 0), 99 at most
        server.api("/api/weibo/top99", r -> {
            final int type = r.intParam("type", -1);
            final long since = type < 0 ? 0 : System.currentTimeMillis() - (type == 0 ? 1 : type == 1 ? 7 : 30) * DAY;
            List<JsonObject> all = mostKept(select(posts(r.store()), o -> type < 0 || day(text(o, "date")) >= since));
            return Reply.list(array(all.subList(0, Math.min(99, all.size()))));
        });
        server.api("/api/weibo/gethothairdetailed", r -> {
            List<JsonObject> post = select(posts(r.store()), o -> text(o, "nid").equals(r.param("npid")));
            return post.isEmpty() ? Reply.fail(-1003, "no such hot hair") : Reply.ok(post.get(0));
        });
    }

    private static Reply hotHair(Request r, final String did) {
        final int type = r.intParam("type", 0);
        List<JsonObject> all = mostKept(select(posts(r.store()),
                o -> (type <= 0 || text(o, "kind").equals("" + type)) && (did == null || did.equals(text(o, "did")))));
        return Reply.list(page(all, r.intParam("kind", 0), r.intParam("rownum", 20)));
    }

    /** The page of styles, each carrying the counts of all matching styles and their images. */
    private static Reply fashion(Store store, List<JsonObject> page, List<JsonObject> all) {
        int images = 0;
        for (JsonObject o : all) {
            images += store.findAll("fashionworks", "fid", o.get("id").getAsString()).size();
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page) {
            JsonObject copy = o.deepCopy();
            copy.addProperty("num1", all.size());
            copy.addProperty("num2", images);
            list.add(copy);
        }
        return Reply.list(list);
    }

    /** The matching records, highest id first. */
    private static List<JsonObject> select(List<JsonObject> table, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : table) {
            if (test.test(o)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> -o.get("id").getAsInt()));
        return list;
    }

    private static List<JsonObject> mostKept(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> o.has("favnum") ? -o.get("favnum").getAsInt() : 0));
        return list;
    }

    private static JsonArray page(List<JsonObject> all, int index, int size) {
        int from = Math.max(index, 0) * size;
        return array(from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Copies of the posts as hot hair: with their author's fields and nid, the post's id. */
    private static List<JsonObject> posts(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : store.table("posts")) {
            JsonObject copy = post.deepCopy();
            JsonObject author = store.find("users", "id", text(post, "uid"));
            for (String field : new String[] {"name", "logo", "sex", "did", "didname"}) {
                if (author != null && author.has(field)) {
                    copy.add(field, author.get(field));
                }
            }
            copy.addProperty("nid", copy.get("id").getAsInt());
            list.add(copy);
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray list = new JsonArray();
        for (JsonObject o : records) {
            list.add(o);
        }
        return list;
    }

    /** The time of the day a date "yyyy-MM-dd ..." starts, 0 if none. */
    private static long day(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return d.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
