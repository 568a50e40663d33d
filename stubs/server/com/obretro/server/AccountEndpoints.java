package com.obretro.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/**
 * Account endpoints (UserService, SystemService): SMS code, register, log in, find and change the
 * password, read one's own info, the real-name application, the phone's info. Users live in the
 * table "users" (UserInfo's field names, plus "pass"); codes in "smscodes" {cell, code, once};
 * real-name applications in "vipapplications" {userid, type, name, age, date}; phones in
 * "devices" {userid, deviceid, ...as sent}. Logging out is the app's own (it forgets the uid).
 */
public class AccountEndpoints implements Endpoints {

    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        server.api("/api/message/sendcode", r -> {
            String cell = r.param("cell");
            if (r.store().find("users", "cell", cell) != null) {
                return Reply.fail(-1008, "phone already registered");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("cell", cell);
            sms.addProperty("code", String.format("%04d", random.nextInt(10000)));
            r.store().table("smscodes").removeAll(r.store().findAll("smscodes", "cell", cell));
            r.store().table("smscodes").add(sms);
            StandInServer.log("SMS to " + cell + ": code " + sms.get("code").getAsString());
            return Reply.ok();
        });
        server.api("/api/message/validateauth", r -> {
            JsonObject sms = r.store().find("smscodes", "cell", r.param("cell"));
            if (r.store().find("users", "cell", r.param("cell")) != null) {
                return Reply.fail(-1008, "phone already registered");
            }
            if (sms == null || !sms.get("code").getAsString().equals(r.param("code"))) {
                return Reply.fail(-1006, "wrong code");
            }
            sms.addProperty("once", UUID.randomUUID().toString().replace("-", ""));
            return Reply.ok(sms.get("once"));
        });
        server.api("/api/useraccount/register", r -> {
            String cell = r.param("cell");
            JsonObject sms = r.store().find("smscodes", "cell", cell);
            if (r.store().find("users", "cell", cell) != null) {
                return Reply.fail(-1008, "phone already registered");
            }
            if (sms == null || !sms.has("once") || !sms.get("once").getAsString().equals(r.param("code"))) {
                return Reply.fail(-1006, "wrong code");
            }
            r.store().table("smscodes").remove(sms);
            JsonObject u = new JsonObject();
            u.addProperty("id", UUID.randomUUID().toString());
            u.addProperty("cell", cell);
            u.addProperty("pass", r.param("pass"));
            u.addProperty("name", r.param("name"));
            u.addProperty("sex", r.intParam("sex", 0));
            u.addProperty("kind", r.intParam("kind", 0));
            u.addProperty("type", 0);
            u.addProperty("did", r.intParam("did", 0));
            u.addProperty("did2", r.param("city"));
            u.addProperty("didname", r.param("cityname"));
            u.addProperty("priceid", r.intParam("price", 0));
            u.addProperty("logo", "");
            u.addProperty("photo", "");
            u.addProperty("code", UUID.randomUUID().toString().replace("-", ""));
            u.addProperty("adminrole", 0);
            u.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.store().table("users").add(u);
            return Reply.ok();
        });
        server.api("/api/useraccount/login", r -> {
            JsonObject u = r.store().find("users", "cell", r.param("username"));
            if (u == null) {
                return Reply.fail(-1005, "no such user");
            }
            if (!u.get("pass").getAsString().equals(r.param("password"))) {
                return Reply.fail(-1004, "wrong password");
            }
            return Reply.ok(userInfo(u, r.store().openSession(u)));
        });
        server.api("/api/useraccount/findpass", r -> {
            JsonObject u = r.store().find("users", "cell", r.param("username"));
            if (u == null) {
                return Reply.fail(-1023, "no such account");
            }
            StandInServer.log("SMS to " + u.get("cell").getAsString() + ": password " + u.get("pass").getAsString());
            return Reply.ok(new JsonObject());
        });
        server.api("/api/useraccount/getinfo", r -> {
            JsonObject u = r.user();
            return u == null ? Reply.fail(-1000, "not logged in") : Reply.ok(userInfo(u, r.rawParams.get("uid")));
        });
        server.api("/api/useraccount/updatepass", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Reply.fail(-1000, "not logged in");
            }
            if (!u.get("pass").getAsString().equals(r.param("oldpass"))) {
                return Reply.fail(-1004, "wrong password");
            }
            u.addProperty("pass", r.param("newpass"));
            return Reply.ok();
        });
        server.api("/api/user/applyvip", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Reply.fail(-1000, "not logged in");
            }
            String id = u.get("id").getAsString();
            if (r.store().find("vipapplications", "userid", id) != null) {
                return Reply.fail(-1031, "already applied");
            }
            JsonObject a = new JsonObject();
            a.addProperty("userid", id);
            a.addProperty("type", r.intParam("type", 0));
            a.addProperty("name", r.param("name"));
            a.addProperty("age", r.param("age"));
            a.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.store().table("vipapplications").add(a);
            return Reply.ok();
        });
        server.api("/api/useraccount/PhoneInfo", r -> {
            JsonObject u = r.user();
            String id = u == null ? null : u.get("id").getAsString();
            JsonObject d = new JsonObject();
            d.addProperty("userid", id);
            for (String field : new String[] {"deviceid", "devicetype", "devicename", "imei", "systemname",
                    "systemversion", "screenwidth", "screenheight", "sd", "version"}) {
                d.addProperty(field, r.param(field));
            }
            // one record a phone: the last user who logged in on it
            r.store().table("devices").removeAll(r.store().findAll("devices", "deviceid", r.param("deviceid")));
            r.store().table("devices").add(d);
            return Reply.ok();
        });
    }

    /** A user as UserInfo reads it: without the password, with the session uid given. */
    public static JsonObject userInfo(JsonObject user, String uid) {
        JsonObject info = user.deepCopy();
        info.remove("pass");
        info.addProperty("uid", uid);
        return info;
    }
}
