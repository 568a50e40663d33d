package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The requests of the newer screens' shared layer (core.api, core.service.WorkScheduleService)
 * whose paths the first commit does not give: courses and coins (/api/edu/; a live course's channel
 * is its play address, and the JSON of its stream in the teacher's own list), experts
 * (/api/expert/), the configuration and the date (/api/main/), "best hair" applications, and the
 * helper's guest remarks, bookings by day and week. Tables: courses, purchases, coinaccounts,
 * recharges, coursecomments, livesteps, coursesteps, coursejoins, crowdfunding, experts,
 * expertfavs, expertorders, besthair; read from the seed (shared.json): configuration,
 * coinpackages, coursebgs, eduads, expertcommon; shared with the helper area: guests,
 * reservations, workdays.
 */
public class SharedEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        registerCoins(server);
        registerCourses(server);
        registerExperts(server);
        registerOthers(server);
    }

    // ---- coins

    private void registerCoins(StandInServer server) {
        server.api("/api/edu/GetCoinAccount", r -> {
            JsonObject u = user(r);
            return u == null ? notLoggedIn() : Reply.ok(account(r.store(), u));
        });
        server.api("/api/edu/BuyCourse", r -> {
            JsonObject u = user(r);
            JsonObject course = r.store().find("courses", "id", r.param("eduid"));
            if (u == null) {
                return notLoggedIn();
            }
            if (course == null) {
                return Reply.fail(0, "no such course");
            }
            int num = Math.max(1, r.intParam("num", 1));
            double cost = course.get("price").getAsDouble() * num;
            JsonObject account = account(r.store(), u);
            if (account.get("bobocoin").getAsDouble() < cost) {
                return Reply.fail(-1046, "波波币不足");
            }
            account.addProperty("bobocoin", account.get("bobocoin").getAsDouble() - cost);
            JsonObject p = new JsonObject();
            p.addProperty("cid", r.store().nextId());
            p.addProperty("uid", id(u));
            p.addProperty("eduid", course.get("id").getAsInt());
            p.addProperty("num", num);
            p.addProperty("price", cost);
            p.addProperty("consumerdate", now());
            p.addProperty("consumertype", 1);
            p.addProperty("edutitle", str(course, "title"));
            p.addProperty("nickname", str(u, "name"));
            p.addProperty("hlogo", str(u, "logo"));
            p.addProperty("code", r.param("code"));
            r.store().table("purchases").add(p);
            join(r.store(), u, course.get("id").getAsInt());
            course.addProperty("studynum", r.store().findAll("purchases", "eduid", course.get("id")).size());
            return new Reply(1, "购买成功", new JsonPrimitive("bought"));
        });
        server.api("/api/edu/GetRechargeList", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            // only what was paid (the payment's answer marks the recharge "paid"): an unpaid order is no record
            List<JsonObject> paid = filter(r.store().findAll("recharges", "uid", id(u)), "paid", "true");
            return Reply.list(page(older(paid, "id", r.intParam("id", 0)), 20));
        });
        server.api("/api/edu/GetIncomeCoin", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            double income = 0;
            for (JsonObject c : r.store().findAll("courses", "huid", id(u))) {
                for (JsonObject p : r.store().findAll("purchases", "eduid", c.get("id"))) {
                    income += p.get("price").getAsDouble();
                }
            }
            return Reply.ok(new JsonPrimitive((int) income));
        });
        server.api("/api/edu/GetCoinPackageList", r -> Reply.list(array(r.store().table("coinpackages"))));
        server.api("/api/edu/Recharge", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject pack = r.store().find("coinpackages", "cointype", r.param("cointype"));
            if (pack == null) {
                return Reply.fail(0, "no such package");
            }
            JsonObject recharge = new JsonObject();
            recharge.addProperty("id", r.store().nextId());
            recharge.addProperty("orderid", "R" + recharge.get("id").getAsInt());
            recharge.addProperty("uid", id(u));
            recharge.addProperty("money", pack.get("price").getAsDouble());
            recharge.addProperty("date", now());
            recharge.addProperty("paykind", r.param("paykind"));
            recharge.addProperty("channel", r.param("paytype"));
            recharge.addProperty("cointype", r.param("cointype"));
            r.store().table("recharges").add(recharge);
            return Reply.ok(charge(recharge.get("orderid").getAsString(), pack.get("price").getAsDouble(),
                    r.param("paytype")).toString());
        });
    }

    static JsonObject account(Store store, JsonObject u) {
        JsonObject a = store.find("coinaccounts", "huid", id(u));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("huid", id(u));
            a.addProperty("bobocoin", 0.0);
            store.table("coinaccounts").add(a);
        }
        a.addProperty("nickname", str(u, "name"));
        a.addProperty("hlogo", str(u, "logo"));
        return a;
    }

    private static JsonObject charge(String orderId, double amount, String channel) {
        JsonObject c = new JsonObject();
        c.addProperty("id", "ch_" + orderId);
        c.addProperty("order_no", orderId);
        c.addProperty("amount", (int) Math.round(amount * 100));
        c.addProperty("channel", channel);
        c.addProperty("paid", false);
        return c;
    }

    // ---- courses

    private void registerCourses(StandInServer server) {
        server.api("/api/edu/GetUserSig", r -> {
            JsonObject u = user(r);
            return u == null ? notLoggedIn() : Reply.ok(new JsonPrimitive("sig-" + id(u)));
        });
        server.api("/api/edu/AddCourse", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", r.store().nextId());
            c.addProperty("huid", id(u));
            c.addProperty("nickname", str(u, "name"));
            c.addProperty("hlogo", str(u, "logo"));
            c.addProperty("title", r.param("title"));
            c.addProperty("classify", r.intParam("classify", 0));
            if (r.intParam("classify", 0) == 4) {
                // a live course's channel: the address its learners play
                c.addProperty("livechannel", server.address() + "live/course-" + c.get("id").getAsInt() + ".m3u8");
            }
            c.addProperty("price", number(r.param("price")));
            c.addProperty("begindate", r.param("begindate"));
            c.addProperty("bgimage", r.param("bgimage"));
            c.addProperty("remarks", r.param("remarks"));
            c.addProperty("category", "");
            c.addProperty("studynum", 0);
            c.addProperty("clicknum", 0);
            c.addProperty("statut", 0);
            r.store().table("courses").add(c);
            return Reply.ok("added");
        });
        server.api("/api/edu/GetCourseBgList", r -> Reply.list(array(r.store().table("coursebgs"))));
        server.api("/api/edu/GetAdList", r -> Reply.list(StartEndpoints.whole(server, r.store().table("eduads"))));
        server.api("/api/edu/GetCourseList", r -> {
            List<JsonObject> list = new ArrayList<>(r.store().table("courses"));
            JsonObject u = user(r);
            if (r.intParam("type", 0) == 2 && u != null) {
                // type 2: the teacher's own courses (EduMyCourseActivity)
                list = streams(r.store().findAll("courses", "huid", id(u)));
            } else if (r.intParam("type", 0) != 0 && u != null) {
                list = bought(r.store(), u);
            }
            return Reply.list(page(older(list, "id", r.intParam("id", 0)), 20));
        });
        server.api("/api/edu/GetEducationList", r -> {
            List<JsonObject> list = new ArrayList<>(r.store().table("courses"));
            String huid = r.param("huid");
            String category = r.param("category");
            JsonObject u = user(r);
            if (huid != null && !huid.isEmpty()) {
                list = r.store().findAll("courses", "huid", huid);
            } else if (category != null && !category.isEmpty()) {
                // a catalog's value is one of a course's comma-separated categories; a search
                // (type 5) also finds the text in the title
                list = new ArrayList<>();
                for (JsonObject c : r.store().table("courses")) {
                    boolean inCatalog = ("," + str(c, "category") + ",").contains("," + category + ",");
                    if (inCatalog || r.intParam("type", 0) == 5 && str(c, "title").contains(category)) {
                        list.add(c);
                    }
                }
            } else if (u != null) {
                list = bought(r.store(), u);
                list.addAll(r.store().findAll("courses", "huid", id(u)));
            }
            return Reply.list(page(older(list, "id", r.intParam("id", 0)), 20));
        });
        server.api("/api/edu/CheckBuy", r -> {
            JsonObject u = user(r);
            JsonObject course = r.store().find("courses", "id", r.param("eduid"));
            if (u == null || course == null) {
                return u == null ? notLoggedIn() : Reply.fail(0, "no such course");
            }
            boolean has = id(u).equals(str(course, "huid")) || course.get("price").getAsDouble() <= 0;
            for (JsonObject p : r.store().findAll("purchases", "uid", id(u))) {
                has |= p.get("eduid").getAsString().equals(course.get("id").getAsString());
            }
            return Reply.ok(new JsonPrimitive(has ? 1 : 0));
        });
        server.api("/api/edu/CheckCourseAuthority", r -> {
            // 1 for a teacher: a user marked "teacher" or who gives a course
            JsonObject u = user(r);
            return u == null ? notLoggedIn() : Reply.ok(new JsonPrimitive(str(u, "teacher").equals("1")
                    || !r.store().findAll("courses", "huid", id(u)).isEmpty() ? 1 : 0));
        });
        server.api("/api/edu/UpdateLiveStatus", r -> {
            JsonObject course = r.store().find("courses", "id", r.param("eduid"));
            if (course == null) {
                return Reply.fail(0, "no such course");
            }
            course.addProperty("statut", r.intParam("status", 0));
            return Reply.ok();
        });
        server.api("/api/edu/GetTeacherList", r -> {
            JsonArray teachers = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject c : r.store().table("courses")) {
                String huid = str(c, "huid");
                JsonObject t = r.store().find("users", "id", huid);
                if (t == null || seen.contains(huid)) {
                    continue;
                }
                seen.add(huid);
                JsonObject teacher = new JsonObject();
                teacher.addProperty("huid", huid);
                teacher.addProperty("nickname", str(t, "name"));
                teacher.addProperty("hlogo", str(t, "logo"));
                List<JsonObject> fans = r.store().findAll("teacherfollows", "ouid", huid);
                JsonObject me = user(r);
                boolean followed = false;
                for (JsonObject f : fans) {
                    followed |= me != null && str(f, "uid").equals(id(me));
                }
                teacher.addProperty("fans", fans.size());
                teacher.addProperty("reward", 0);
                teacher.addProperty("likes", 0);
                teacher.addProperty("aostatus", followed ? 1 : 0);
                teachers.add(teacher);
            }
            int from = Math.max(0, r.intParam("pageindex", 0)) * 20;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(teachers.size(), from + 20); i++) {
                page.add(teachers.get(i));
            }
            return Reply.list(page);
        });
        server.api("/api/edu/AddComment", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", r.store().nextId());
            c.addProperty("eduid", r.intParam("eduid", 0));
            c.addProperty("huid", id(u));
            c.addProperty("nickname", str(u, "name"));
            c.addProperty("hlogo", str(u, "logo"));
            c.addProperty("classify", r.intParam("type", 1));
            c.addProperty("content", r.param("content"));
            c.addProperty("date", now());
            String reply = r.param("ereid");
            // CourseActivity sends "null" until a reply target was picked
            if (reply != null && !reply.isEmpty() && !reply.equals("null")) {
                JsonObject to = r.store().find("coursecomments", "id", reply);
                c.addProperty("ereid", reply);
                if (to != null) {
                    c.add("replyinfo", to.deepCopy());
                }
            }
            r.store().table("coursecomments").add(c);
            return Reply.ok(new JsonPrimitive(1));
        });
        server.api("/api/edu/GetCommentList", r -> {
            List<JsonObject> list = r.store().findAll("coursecomments", "eduid", r.param("eduid"));
            String huid = r.param("huid");
            if (huid != null && !huid.isEmpty()) {
                list = filter(list, "huid", huid);
            }
            return Reply.list(page(older(list, "id", r.intParam("id", 0)), 20));
        });
        server.api("/api/edu/AddLiveStep", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", r.store().nextId());
            s.addProperty("eduid", r.intParam("eduid", 0));
            s.addProperty("huid", id(u));
            s.addProperty("classify", r.intParam("type", 1));
            s.addProperty("content", r.param("content"));
            s.addProperty("stepid", r.intParam("stepid", 0));
            s.addProperty("time", now());
            String picPara = r.param("picpara");
            if (picPara != null && !picPara.isEmpty()) {
                s.add("picpara", new com.google.gson.JsonParser().parse(picPara));
            }
            r.store().table("livesteps").add(s);
            return Reply.ok(new JsonPrimitive(1));
        });
        server.api("/api/edu/GetLiveStepList", r -> {
            JsonObject u = user(r);
            if (u != null) {
                join(r.store(), u, r.intParam("eduid", 0));
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : r.store().findAll("livesteps", "eduid", r.param("eduid"))) {
                if (s.get("id").getAsInt() > r.intParam("id", 0)) {
                    list.add(s);
                }
            }
            return Reply.list(array(list));
        });
        server.api("/api/edu/GetCourseStepList", r ->
                Reply.list(array(r.store().findAll("coursesteps", "eduid", r.param("eduid")))));
        server.api("/api/edu/GetCourseJoinList", r -> {
            List<JsonObject> list = r.store().findAll("coursejoins", "eduid", r.param("eduid"));
            int from = Math.max(0, r.intParam("pageindex", 1) - 1) * 20;
            return Reply.list(array(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + 20))));
        });
        server.api("/api/edu/SetForbidden", r -> {
            JsonObject j = joinOf(r.store(), r.param("huid"), r.param("eduid"));
            if (j == null) {
                return Reply.fail(0, "not in the course");
            }
            j.addProperty("isgag", r.intParam("isgag", 0));
            return Reply.ok();
        });
        server.api("/api/edu/GetForbidState", r -> {
            JsonObject j = joinOf(r.store(), r.param("huid"), r.param("eduid"));
            return Reply.ok(new JsonPrimitive(j == null ? 0 : j.get("isgag").getAsInt()));
        });
        server.api("/api/edu/GetCrowdFunding", r -> {
            JsonObject c = r.store().find("crowdfunding", "eduid", r.param("eduid"));
            if (c == null) {
                return Reply.fail(0, "no crowdfunding");
            }
            JsonObject info = c.deepCopy();
            info.addProperty("entered", r.store().findAll("purchases", "eduid", r.param("eduid")).size());
            return Reply.ok(info);
        });
        server.api("/api/edu/GetCrowdBuyerList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : r.store().findAll("purchases", "eduid", r.param("eduid"))) {
                if (p.get("cid").getAsInt() > r.intParam("cid", 0)) {
                    list.add(p);
                }
            }
            return Reply.list(array(list.subList(0, Math.min(20, list.size()))));
        });
        server.api("/api/edu/GetConsumedCoinList", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            List<JsonObject> list = r.store().findAll("purchases", "uid", id(u));
            if (r.intParam("type", 0) == 1) {
                // type 1: the coins paid for the user's own courses (EduIncomeActivity)
                list = new ArrayList<>();
                for (JsonObject c : r.store().findAll("courses", "huid", id(u))) {
                    list.addAll(r.store().findAll("purchases", "eduid", c.get("id")));
                }
            }
            return Reply.list(page(older(list, "cid", r.intParam("id", 0)), 20));
        });
    }

    private static List<JsonObject> bought(Store store, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : store.findAll("purchases", "uid", id(u))) {
            JsonObject c = store.find("courses", "id", p.get("eduid"));
            if (c != null && !list.contains(c)) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject joinOf(Store store, String huid, String eduId) {
        for (JsonObject j : store.findAll("coursejoins", "eduid", eduId)) {
            if (str(j, "huid").equals(huid)) {
                return j;
            }
        }
        return null;
    }

    static void join(Store store, JsonObject u, int eduId) {
        if (joinOf(store, id(u), String.valueOf(eduId)) == null) {
            JsonObject j = new JsonObject();
            j.addProperty("eduid", eduId);
            j.addProperty("huid", id(u));
            j.addProperty("hname", str(u, "name"));
            j.addProperty("hlogo", str(u, "logo"));
            j.addProperty("joindate", now());
            j.addProperty("isgag", 0);
            store.table("coursejoins").add(j);
        }
    }

    /**
     * The teacher's live courses with the channel the record screen reads: the JSON of the stream
     * (PLDroid's StreamingProfile.Stream) that publishes to the course's play address.
     */
    private static List<JsonObject> streams(List<JsonObject> courses) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : courses) {
            if (c.has("livechannel")) {
                JsonObject publish = new JsonObject();
                publish.addProperty("rtmp", java.net.URI.create(str(c, "livechannel")).getAuthority());
                JsonObject stream = new JsonObject();
                stream.addProperty("id", "live.course-" + c.get("id").getAsString());
                stream.addProperty("hub", "live");
                stream.addProperty("title", "course-" + c.get("id").getAsString());
                stream.addProperty("publishKey", str(c, "huid"));
                stream.addProperty("publishSecurity", "static");
                stream.add("hosts", new JsonObject());
                stream.getAsJsonObject("hosts").add("publish", publish);
                c = c.deepCopy();
                c.addProperty("livechannel", stream.toString());
            }
            list.add(c);
        }
        return list;
    }

    // ---- experts

    private void registerExperts(StandInServer server) {
        server.api("/api/expert/GetCommonData", r -> {
            List<JsonObject> common = r.store().table("expertcommon");
            return common.isEmpty() ? Reply.fail(0, "none") : Reply.ok(common.get(0));
        });
        server.api("/api/expert/ApplyExpert", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject e = r.store().find("experts", "uid", id(u));
            if (e == null) {
                e = new JsonObject();
                e.addProperty("uid", id(u));
                e.addProperty("see", 0);
                r.store().table("experts").add(e);
            }
            for (String field : new String[]{"name", "cell", "city", "logo", "title", "salonname", "workingyears",
                    "skill", "about", "topictitle", "topiccontent", "topicprice", "topictime"}) {
                e.addProperty(field, r.param(field));
            }
            e.addProperty("status", 1);
            return Reply.ok();
        });
        server.api("/api/expert/CheckAudit", r -> {
            JsonObject u = user(r);
            JsonObject e = u == null ? null : r.store().find("experts", "uid", id(u));
            if (e == null) {
                return Reply.fail(0, "no application");
            }
            e.addProperty("status", -2);
            return Reply.ok();
        });
        server.api("/api/expert/GetJoinInfo", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject e = r.store().find("experts", "uid", id(u));
            JsonObject info = new JsonObject();
            info.addProperty("joinstatus", 0);
            info.addProperty("expertstatus", e == null ? 0 : e.get("status").getAsInt());
            info.addProperty("ordercount", r.store().findAll("expertorders", "euid", id(u)).size());
            info.addProperty("hcount", 0);
            return Reply.ok(info);
        });
        server.api("/api/expert/GetExpertList", r -> {
            String city = r.param("city");
            String keywords = r.param("keywords");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : r.store().findAll("experts", "status", 2)) {
                boolean inCity = city == null || city.isEmpty() || city.equals(str(e, "city"));
                boolean matches = keywords == null || keywords.isEmpty() || str(e, "name").contains(keywords)
                        || str(e, "topictitle").contains(keywords) || str(e, "skill").contains(keywords);
                if (inCity && matches) {
                    list.add(expert(e));
                }
            }
            int from = Math.max(0, r.intParam("pageindex", 1) - 1) * 20;
            JsonObject info = new JsonObject();
            info.add("list", array(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + 20))));
            List<JsonObject> top = new ArrayList<>(list);
            Collections.sort(top, (a, b) -> b.get("see").getAsInt() - a.get("see").getAsInt());
            info.add("toplist", array(top.subList(0, Math.min(3, top.size()))));
            info.add("adlist", array(r.store().table("expertads")));
            return Reply.ok(info);
        });
        server.api("/api/expert/GetExpertDetail", r -> {
            JsonObject e = r.store().find("experts", "uid", r.param("euid"));
            if (e == null) {
                return Reply.fail(0, "no such expert");
            }
            JsonObject u = user(r);
            JsonObject info = expert(e);
            info.addProperty("cell", str(e, "cell"));
            info.addProperty("city", str(e, "city"));
            info.addProperty("issee", u != null && fav(r.store(), id(u), str(e, "uid")) != null ? 1 : 0);
            info.addProperty("ordercount", r.store().findAll("expertorders", "euid", str(e, "uid")).size());
            JsonArray topics = new JsonArray();
            JsonObject topic = new JsonObject();
            topic.addProperty("id", 1);
            topic.addProperty("title", str(e, "topictitle"));
            topic.addProperty("content", str(e, "topiccontent"));
            topic.addProperty("price", number(str(e, "topicprice")));
            topic.addProperty("time", str(e, "topictime"));
            topics.add(topic);
            info.add("topiclist", topics);
            info.addProperty("guestcount", guests(r.store(), str(e, "uid")));
            JsonArray related = new JsonArray();
            for (JsonObject other : r.store().findAll("experts", "city", str(e, "city"))) {
                if (!str(other, "uid").equals(str(e, "uid")) && other.get("status").getAsInt() == 2) {
                    JsonObject x = expert(other);
                    x.addProperty("topicid", 1);
                    related.add(x);
                }
            }
            info.add("relatetopiclist", related);
            return Reply.ok(info);
        });
        server.api("/api/expert/CollectExpert", r -> {
            JsonObject u = user(r);
            JsonObject e = r.store().find("experts", "uid", r.param("euid"));
            if (u == null || e == null) {
                return u == null ? notLoggedIn() : Reply.fail(0, "no such expert");
            }
            JsonObject f = fav(r.store(), id(u), str(e, "uid"));
            if (r.intParam("type", 1) == 1 && f == null) {
                f = new JsonObject();
                f.addProperty("uid", id(u));
                f.addProperty("euid", str(e, "uid"));
                r.store().table("expertfavs").add(f);
                e.addProperty("see", e.get("see").getAsInt() + 1);
            } else if (r.intParam("type", 1) == 0 && f != null) {
                r.store().table("expertfavs").remove(f);
                e.addProperty("see", e.get("see").getAsInt() - 1);
            }
            return Reply.ok();
        });
        server.api("/api/expert/CreateOrder", r -> {
            JsonObject u = user(r);
            JsonObject e = r.store().find("experts", "uid", r.param("euid"));
            if (u == null || e == null) {
                return u == null ? notLoggedIn() : Reply.fail(0, "no such expert");
            }
            JsonObject o = new JsonObject();
            o.addProperty("oid", r.store().nextId());
            o.addProperty("orderid", "E" + o.get("oid").getAsInt());
            o.addProperty("uid", id(u));
            o.addProperty("euid", str(e, "uid"));
            o.addProperty("name", r.param("name"));
            o.addProperty("cell", str(u, "cell"));
            o.addProperty("logo", str(u, "logo"));
            o.addProperty("salonname", str(u, "bname"));
            o.addProperty("title", str(e, "title"));
            o.addProperty("topictitle", str(e, "topictitle"));
            o.addProperty("price", number(str(e, "topicprice")));
            o.addProperty("introduce", r.param("introduce"));
            o.addProperty("content", r.param("question"));
            o.addProperty("paykind", r.param("paykind"));
            o.addProperty("date", now());
            o.addProperty("status", 1);
            r.store().table("expertorders").add(o);
            return Reply.ok(charge(str(o, "orderid"), o.get("price").getAsDouble(), r.param("channel")).toString());
        });
        server.api("/api/expert/CreateCharge", r -> {
            JsonObject o = r.store().find("expertorders", "orderid", r.param("orderid"));
            return o == null ? Reply.fail(0, "no such order")
                    : Reply.ok(charge(str(o, "orderid"), o.get("price").getAsDouble(), r.param("channel")).toString());
        });
        server.api("/api/expert/GetOrderList", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            int type = r.intParam("type", 1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : r.store().table("expertorders")) {
                int status = o.get("status").getAsInt();
                boolean ofType = type == 1 ? status == 1 || status == 2 : type == 2 ? status == 3 || status == 4
                        : status == 0 || status == -1;
                if (ofType && str(o, "uid").equals(id(u))) {
                    JsonObject e = r.store().find("experts", "uid", str(o, "euid"));
                    JsonObject mine = o.deepCopy();
                    for (String field : new String[]{"name", "logo", "cell"}) {
                        mine.addProperty(field, e == null ? "" : str(e, field));
                    }
                    list.add(mine);
                } else if (ofType && str(o, "euid").equals(id(u))) {
                    list.add(o);
                }
            }
            int from = Math.max(0, r.intParam("pageindex", 1) - 1) * 20;
            return Reply.list(array(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + 20))));
        });
        server.api("/api/expert/GetOrderDetail", r -> {
            JsonObject o = r.store().find("expertorders", "orderid", r.param("orderid"));
            if (o == null) {
                return Reply.fail(0, "no such order");
            }
            JsonObject e = r.store().find("experts", "uid", str(o, "euid"));
            JsonObject info = new JsonObject();
            info.addProperty("name", str(o, "name"));
            info.addProperty("logo", str(o, "logo"));
            info.addProperty("cell", str(o, "cell"));
            info.addProperty("salonname", str(o, "salonname"));
            info.addProperty("about", str(o, "introduce"));
            info.addProperty("topictitle", str(o, "topictitle"));
            info.addProperty("content", str(o, "content"));
            info.addProperty("status", o.get("status").getAsInt());
            return Reply.ok(info);
        });
        server.api("/api/expert/UpdateOrderStatus", r -> order(r, "status", new JsonPrimitive(r.intParam("status", 0))));
        server.api("/api/expert/AddComment", r -> {
            JsonObject o = r.store().find("expertorders", "orderid", r.param("orderid"));
            if (o != null && r.intParam("rating", 0) > 0) {
                o.addProperty("rating", r.intParam("rating", 0));
            }
            return order(r, "comment", new JsonPrimitive(String.valueOf(r.param("content"))));
        });
        server.api("/api/expert/AddRating", r -> {
            JsonObject o = r.store().find("expertorders", "orderid", r.param("orderid"));
            if (o != null && !o.has("rating")) {
                o.addProperty("rating", r.intParam("rating", 0));
            }
            return o == null ? Reply.fail(0, "no such order") : order(r, "status", new JsonPrimitive(4));
        });
    }

    private static Reply order(Request r, String field, JsonElement value) {
        JsonObject o = r.store().find("expertorders", "orderid", r.param("orderid"));
        if (o == null) {
            return Reply.fail(0, "no such order");
        }
        o.add(field, value);
        return Reply.ok();
    }

    /** The users who booked the expert. */
    private static int guests(Store store, String euid) {
        List<String> uids = new ArrayList<>();
        for (JsonObject o : store.findAll("expertorders", "euid", euid)) {
            if (!uids.contains(str(o, "uid"))) {
                uids.add(str(o, "uid"));
            }
        }
        return uids.size();
    }

    private static JsonObject fav(Store store, String uid, String euid) {
        for (JsonObject f : store.findAll("expertfavs", "uid", uid)) {
            if (str(f, "euid").equals(euid)) {
                return f;
            }
        }
        return null;
    }

    /** An expert as ExpertInfo reads it. */
    private static JsonObject expert(JsonObject e) {
        JsonObject x = new JsonObject();
        for (String field : new String[]{"uid", "name", "logo", "about", "title", "salonname", "skill", "topictitle"}) {
            x.addProperty(field, str(e, field));
        }
        x.addProperty("see", e.get("see").getAsInt());
        x.addProperty("seeend", e.get("see").getAsInt());
        return x;
    }

    // ---- configuration, best hair, the helper's guests and bookings

    private void registerOthers(StandInServer server) {
        server.api("/api/main/GetConfiguration", r -> {
            List<JsonObject> config = r.store().table("configuration");
            if (config.isEmpty()) {
                return Reply.fail(0, "none");
            }
            // the ads' and the search menu's pictures are loaded as whole addresses
            JsonObject c = config.get(0).deepCopy();
            for (String ad : new String[]{"adboot", "advertising"}) {
                c.add(ad, StartEndpoints.whole(server, Collections.singletonList(c.get(ad))).get(0));
            }
            JsonObject menu = c.getAsJsonObject("searchmenu");
            menu.add("list", StartEndpoints.whole(server, menu.getAsJsonArray("list")));
            return Reply.ok(c);
        });
        server.api("/api/main/GetSystemTime", r ->
                Reply.ok(new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))));
        server.api("/api/weibo/ApplyExcellentHair", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", r.store().nextId());
            a.addProperty("uid", id(u));
            for (String field : new String[]{"origin", "image", "url", "content", "hair", "sex", "age", "career",
                    "faces", "skin", "hairlen"}) {
                a.addProperty(field, r.param(field));
            }
            r.store().table("besthair").add(a);
            return Reply.ok("applied");
        });
        server.api("/api/redbobo/UpdateCustomerRemark", r -> {
            JsonObject g = null;
            for (JsonObject guest : r.store().findAll("guests", "openid", r.param("openid"))) {
                if (!guest.has("huid") || str(guest, "huid").equals(r.param("uid"))) {
                    g = guest;
                }
            }
            if (g == null) {
                return new Reply(0, "no such guest", new JsonPrimitive("no such guest"));
            }
            g.addProperty("remarkname", r.param("remarkname"));
            g.addProperty("remarkcell", r.param("remarkcell"));
            return Reply.ok();
        });
        server.api("/api/redbobo/GetWxOrderListByDate", r -> {
            String date = r.param("date") == null ? "" : r.param("date");
            List<JsonObject> all = r.store().findAll("reservations", "huid", r.param("uid"));
            List<JsonObject> list = new ArrayList<>();
            int notConfirmed = 0;
            for (JsonObject o : all) {
                if (str(o, "bdate").startsWith(date)) {
                    list.add(o);
                    notConfirmed += str(o, "status").equals("1") ? 1 : 0;
                }
            }
            int from = Math.max(0, r.intParam("pageindex", 1) - 1) * 10;
            JsonObject info = new JsonObject();
            info.addProperty("ordercount", list.size());
            info.addProperty("notconfirmordercount", notConfirmed);
            info.add("list", array(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + 10))));
            return Reply.ok(info);
        });
        server.api("/api/redbobo/GetWeekWorkTime", r -> {
            // OrderFragment's strip: 14 days from date (today when empty); offset -1 the 14
            // before it, offset 1 the 14 after it
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar day = Calendar.getInstance();
            String date = r.param("date");
            if (date != null && !date.isEmpty()) {
                day.setTime(format.parse(date));
            }
            int offset = r.intParam("offset", 0);
            day.add(Calendar.DAY_OF_MONTH, offset < 0 ? -14 : offset > 0 ? 1 : 0);
            JsonArray week = new JsonArray();
            for (int i = 0; i < 14; i++) {
                JsonObject d = new JsonObject();
                d.addProperty("date", format.format(day.getTime()));
                d.addProperty("status", HelperEndpoints.dayStatus(r.store(), HelperEndpoints.userId(r),
                        d.get("date").getAsString()));
                week.add(d);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return Reply.list(week);
        });
    }

    // ---- helpers

    /** The user of the session uid, or the user whose id was sent as uid. */
    static JsonObject user(Request r) {
        JsonObject u = r.user();
        return u != null || r.param("uid") == null ? u : r.store().find("users", "id", r.param("uid"));
    }

    private static Reply notLoggedIn() {
        return Reply.fail(-1000, "not logged in");
    }

    static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JsonObject> filter(List<JsonObject> list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (str(o, field).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The records with field below lastId (all when 0), newest first. */
    private static List<JsonObject> older(List<JsonObject> list, final String field, int lastId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (lastId == 0 || o.get(field).getAsInt() < lastId) {
                out.add(o);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get(field).getAsInt() - a.get(field).getAsInt();
            }
        });
        return out;
    }

    private static JsonArray page(List<JsonObject> list, int size) {
        return array(list.subList(0, Math.min(size, list.size())));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }
}
