package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Best hair and hot hair (BlogService's fashion and hot-hair requests): the fashion styles with
 * their images, the style kinds, hot hair and its rankings.
 *
 * <p>Tables, all from the seed (besthair.json) or a test, since the app cannot create them:
 * "fashion" (FashionHairInfo's fields: one style each, kind is its kind), "fashionworks" (the
 * images of a style: FashionHairInfo's fields and fid, the style's id), "fashiontypes"
 * (FashionHairTypeInfo's: ktype 0 to 2 the sections of the kind list, 3 the lettered kinds of the
 * search), "hothair" (SelectFavHairInfo's: nid its number, kind its hair kind, did its city, uid
 * its author, bgscore its score, period the shortest ranking it is in: 0 a day, 1 a week, 2 a
 * month). Best-hair applications are stored by SharedEndpoints.
 */
public class BesthairEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        // the styles, newest (highest id) first, below id (0: from the newest), of kind type (0: all)
        server.api("/api/weibo/getfashionlist", r -> {
            final int type = r.intParam("type", 0);
            List<JsonObject> all = select(r.store().table("fashion"),
                    o -> type == 0 || o.get("kind").getAsInt() == type);
            int below = r.intParam("id", 0);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject o : all) {
                if ((below == 0 || o.get("id").getAsInt() < below) && page.size() < r.intParam("rownum", 10)) {
                    page.add(o);
                }
            }
            return fashion(r.store(), page, all);
        });
        // the styles whose title, content or kind holds the keywords
        server.api("/api/weibo/searchbest", r -> {
            final String words = r.param("keywords") == null ? "" : r.param("keywords").trim();
            List<JsonObject> all = select(r.store().table("fashion"), o -> !words.isEmpty()
                    && (text(o, "title").contains(words) || text(o, "content").contains(words)
                    || text(o, "kindtitle").contains(words)));
            return fashion(r.store(), all, all);
        });
        server.api("/api/weibo/getfashionworks", r ->
                Reply.list(array(r.store().findAll("fashionworks", "fid", r.param("id")))));
        // the kinds, by section (ktype) and letter, as the kind list and the search read them
        server.api("/api/weibo/getbestmenu", r -> {
            List<JsonObject> all = new ArrayList<>(r.store().table("fashiontypes"));
            all.sort(Comparator.comparing((JsonObject o) -> o.get("ktype").getAsInt())
                    .thenComparing(o -> text(o, "letter")));
            return Reply.list(array(all));
        });

        // hot hair of hair kind type (0 or less: all) in city did, page "kind" (from 0) of rownum
        server.api("/api/weibo/gethothair", r -> hotHair(r, null));
        server.api("/api/weibo/gethothairdid", r -> hotHair(r, r.param("did")));
        // one user's hot hair, page pageindex (from 0) of pagesize
        server.api("/api/weibo/getuserhothairpager", r -> {
            final String ouid = String.valueOf(r.param("ouid"));
            return Reply.list(page(select(r.store().table("hothair"), o -> ouid.equals(text(o, "uid"))),
                    r.intParam("pageindex", 0), r.intParam("pagesize", 20)));
        });
        // the best of a day (type 0), a week (1), a month (2) or all (less than 0), best first, 99 at most
        server.api("/api/weibo/top99", r -> {
            final int type = r.intParam("type", -1);
            List<JsonObject> all = select(r.store().table("hothair"),
                    o -> type < 0 || (o.has("period") && o.get("period").getAsInt() <= type));
            all.sort(Comparator.comparing((JsonObject o) -> -o.get("bgscore").getAsInt()));
            return Reply.list(array(all.subList(0, Math.min(99, all.size()))));
        });
        server.api("/api/weibo/gethothairdetailed", r -> {
            JsonObject hair = r.store().find("hothair", "nid", r.param("npid"));
            return hair == null ? Reply.fail(-1003, "no such hot hair") : Reply.ok(hair);
        });
    }

    private static Reply hotHair(Request r, final String did) {
        final int type = r.intParam("type", 0);
        List<JsonObject> all = select(r.store().table("hothair"), o -> (type <= 0 || text(o, "kind").equals("" + type))
                && (did == null || did.equals(text(o, "did"))));
        all.sort(Comparator.comparing((JsonObject o) -> -o.get("nid").getAsInt()));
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
        if (!list.isEmpty() && list.get(0).has("id")) {
            list.sort(Comparator.comparing((JsonObject o) -> -o.get("id").getAsInt()));
        }
        return list;
    }

    private static JsonArray page(List<JsonObject> all, int index, int size) {
        int from = Math.max(index, 0) * size;
        return array(from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray list = new JsonArray();
        for (JsonObject o : records) {
            list.add(o);
        }
        return list;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
