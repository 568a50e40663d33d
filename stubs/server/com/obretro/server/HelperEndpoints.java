package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The helper's endpoints (OrderService, WorkScheduleService, the newer screens' income and work
 * switch, the salon sign-up): reservations, guests, rest days and work time, income records, the
 * sign-up application. "uid" is the helper's own id (Cfgman.userRealID) or a session uid.
 * Tables: reservations {id, huid, openid, cname, clogo, cell, sex, remarks, date, bdate, btime,
 * btimeinterval, status: 1 waiting, 2 confirmed, 0 closed, 3 and 4 done, bookingtype,
 * bookingaddress, source}, guests {huid, openid, name, logo, sex, province, source, attentiontime,
 * lasttimebooking, remarkname, remarkcell} (both made by the customers' side, so tests put them
 * in), workdays {uid, date, status: 1 rest, 0 working}, workschedules {uid, workbegintime,
 * workendtime, week, workswitches: 0 taking orders, 1 not}, incomes {uid, type: 1 income, 0
 * withdrawal, source, title, money, payid, paykind, date, status: -1 void, 0 pending, 1 valid},
 * applications {uid, cell, name, sex, idcard, salonname, salonaddress, gps, isopen, status: 2
 * under review, 4 accepted, -1 refused, message}, whose state StartEndpoints answers.
 */
public class HelperEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        // ---- reservations and guests (OrderService)
        server.api("/api/redbobo/GetWxCanReceiveOrderList", r -> {
            List<JsonObject> list = r.store().findAll("reservations", "huid", userId(r));
            sortDown(list, "date");
            return Reply.list(page(list, r.intParam("pageindex", 1), r.intParam("pagesize", 10)));
        });
        server.api("/api/redbobo/UpdateWxOrderStatus", r -> {
            JsonObject o = null;
            for (JsonObject each : r.store().findAll("reservations", "id", r.param("oid"))) {
                if (str(each, "huid").equals(idOf(r, "marking"))) {
                    o = each;
                }
            }
            if (o == null) {
                return Reply.fail(0, "no such order");
            }
            o.addProperty("status", r.intParam("status", 0));
            return Reply.ok();
        });
        server.api("/api/redbobo/GetHairBindCustomerList", r -> {
            List<JsonObject> list = r.store().findAll("guests", "huid", userId(r));
            return Reply.list(page(list, r.intParam("pageindex", 1), r.intParam("pagesize", 10)));
        });

        // ---- rest days, work time, the order switch
        server.api("/api/redbobo/getworktime1", r -> {
            String uid = userId(r);
            Calendar month = Calendar.getInstance();
            month.setTime(new SimpleDateFormat("yyyy-M").parse(r.param("month")));
            String prefix = new SimpleDateFormat("yyyy-MM-").format(month.getTime());
            JsonArray days = new JsonArray();
            int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= count; d++) {
                String date = prefix + (d < 10 ? "0" + d : String.valueOf(d));
                int status = dayStatus(r.store(), uid, date);
                if (status != 0) {
                    JsonObject day = new JsonObject();
                    day.addProperty("date", date);
                    day.addProperty("status", status);
                    days.add(day);
                }
            }
            JsonObject info = schedule(r.store(), uid).deepCopy();
            info.remove("uid");
            info.add("days", days);
            info.addProperty("month", new SimpleDateFormat("yyyy-MM").format(month.getTime()));
            return Reply.ok(info);
        });
        server.api("/api/redbobo/setworktime1", r -> {
            String uid = userId(r);
            String[] dates = r.param("date") == null ? new String[0] : r.param("date").split(",");
            String[] statuses = r.param("status") == null ? new String[0] : r.param("status").split(",");
            if (dates.length != statuses.length) {
                return Reply.fail(0, "dates and statuses differ in number");
            }
            for (int i = 0; i < dates.length; i++) {
                if (dates[i].trim().isEmpty()) {
                    continue;
                }
                JsonObject day = null;
                for (JsonObject w : r.store().findAll("workdays", "date", dates[i].trim())) {
                    if (str(w, "uid").equals(uid)) {
                        day = w;
                    }
                }
                if (day == null) {
                    day = new JsonObject();
                    day.addProperty("uid", uid);
                    day.addProperty("date", dates[i].trim());
                    r.store().table("workdays").add(day);
                }
                // a booked day (2, 3) is stored as what it is without the booking: rest or not
                int status = Integer.parseInt(statuses[i].trim());
                day.addProperty("status", status == 1 || status == 3 ? 1 : 0);
            }
            JsonObject s = schedule(r.store(), uid);
            String week = r.param("week");
            s.addProperty("week", week == null || week.isEmpty() ? "0" : week);
            s.addProperty("workbegintime", r.param("workbegintime"));
            s.addProperty("workendtime", r.param("workendtime"));
            return Reply.ok();
        });
        server.api("/api/redbobo/UpdateWorkstatus", r -> {
            int on = r.intParam("workstatus", 0);
            schedule(r.store(), userId(r)).addProperty("workswitches", on);
            return new Reply(1, on == 0 ? "已开启接单" : "已关闭接单", null);
        });

        // ---- income and spending
        server.api("/api/redbobo/incomespendingrecords", r -> {
            List<JsonObject> list = r.store().findAll("incomes", "uid", userId(r));
            sortDown(list, "date");
            double money = 0;
            for (JsonObject o : list) {
                if (o.get("status").getAsInt() != -1) {
                    money += (o.get("type").getAsInt() == 1 ? 1 : -1) * o.get("money").getAsDouble();
                }
            }
            int size = r.intParam("pagesize", 20);
            JsonObject info = new JsonObject();
            info.add("list", page(list, r.intParam("pageindex", 1), size));
            info.addProperty("rownum", (list.size() + size - 1) / size);
            info.addProperty("ordercount", list.size());
            info.addProperty("money", money);
            return Reply.ok(info);
        });

        // ---- the salon sign-up
        server.api("/api/redbobo/applyaccount", r -> {
            String uid = userId(r);
            for (String field : new String[]{"cell", "name", "sex", "idcard", "salonname", "salonaddress"}) {
                if (r.param(field) == null || r.param(field).trim().isEmpty()) {
                    return Reply.fail(0, "missing " + field);
                }
            }
            String gps = r.param("gps");
            if (gps == null || !gps.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
                return Reply.fail(-3, "no position");
            }
            JsonObject a = r.store().find("applications", "uid", uid);
            if (a != null && a.get("status").getAsInt() != -1) {
                return Reply.fail(-2, "applied already");
            }
            if (a == null) {
                a = new JsonObject();
                a.addProperty("uid", uid);
                r.store().table("applications").add(a);
            }
            for (String field : new String[]{"cell", "name", "sex", "idcard", "salonname", "salonaddress", "gps"}) {
                a.addProperty(field, r.param(field));
            }
            a.addProperty("isopen", r.intParam("isopen", 0));
            a.addProperty("status", 2);
            a.addProperty("message", "");
            return Reply.ok();
        });
    }

    /**
     * A day as the calendars show it: 1 rest, 2 booked, 3 a rest day that is booked, 0 neither.
     * Booked: a reservation of that day waiting or confirmed.
     */
    static int dayStatus(Store store, String uid, String date) {
        boolean rest = false;
        for (JsonObject w : store.findAll("workdays", "date", date)) {
            rest |= str(w, "uid").equals(uid) && w.get("status").getAsInt() == 1;
        }
        boolean booked = false;
        for (JsonObject o : store.findAll("reservations", "huid", uid)) {
            int status = o.get("status").getAsInt();
            booked |= str(o, "bdate").startsWith(date) && (status == 1 || status == 2);
        }
        return booked ? (rest ? 3 : 2) : (rest ? 1 : 0);
    }

    /** The helper's work time, weekly rest and order switch, made with the defaults on first use. */
    private static JsonObject schedule(Store store, String uid) {
        JsonObject s = store.find("workschedules", "uid", uid);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("uid", uid);
            s.addProperty("workbegintime", "09:00");
            s.addProperty("workendtime", "21:00");
            s.addProperty("week", "0");
            s.addProperty("workswitches", 0);
            store.table("workschedules").add(s);
        }
        return s;
    }

    /** The helper: the user of a session uid, else the id as sent. */
    static String userId(Request r) {
        return idOf(r, "uid");
    }

    /** The user id sent under the name, or the id of the session sent there (kept as sent). */
    private static String idOf(Request r, String name) {
        JsonObject u = r.store().session(r.rawParams.get(name));
        if (u == null) {
            u = r.store().session(r.param(name));
        }
        return u != null ? u.get("id").getAsString() : String.valueOf(r.param(name));
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static void sortDown(List<JsonObject> list, final String field) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, field).compareTo(str(a, field));
            }
        });
    }

    /** Page pageIndex (from 1) of the given size. */
    private static JsonArray page(List<JsonObject> list, int pageIndex, int size) {
        List<JsonObject> part = new ArrayList<>();
        int from = Math.max(0, pageIndex - 1) * size;
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            part.add(list.get(i));
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : part) {
            a.add(o);
        }
        return a;
    }
}
