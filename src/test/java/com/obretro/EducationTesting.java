package com.obretro;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obretro.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

/** What the education tests share: a teacher's courses, coins, a list's rows. */
public class EducationTesting {

    /** A course of the teacher, as the stand-in keeps one after /api/edu/AddCourse. */
    public static JsonObject course(StandInServer server, JsonObject teacher, String title, int classify,
                                    double price, String category) {
        JsonObject c = new JsonObject();
        c.addProperty("id", server.store().nextId());
        c.addProperty("huid", teacher.get("id").getAsString());
        c.addProperty("nickname", teacher.get("name").getAsString());
        c.addProperty("title", title);
        c.addProperty("classify", classify);
        c.addProperty("price", price);
        c.addProperty("category", category);
        c.addProperty("begindate", "2024-05-01 20:00");
        c.addProperty("studynum", 0);
        c.addProperty("clicknum", 3);
        c.addProperty("statut", 0);
        server.store().table("courses").add(c);
        return c;
    }

    /** A teacher: a user who gives courses. */
    public static JsonObject teacher(StandInServer server, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("id", "t-" + name);
        t.addProperty("name", name);
        t.addProperty("teacher", 1);
        server.store().table("users").add(t);
        return t;
    }

    /** The coins a paid recharge left on the user's account. */
    public static void coins(StandInServer server, JsonObject user, double coins) {
        JsonObject a = new JsonObject();
        a.addProperty("huid", user.get("id").getAsString());
        a.addProperty("bobocoin", coins);
        server.store().table("coinaccounts").add(a);
    }

    public static double balance(StandInServer server, JsonObject user) {
        JsonObject a = server.store().find("coinaccounts", "huid", user.get("id").getAsString());
        return a == null ? 0 : a.get("bobocoin").getAsDouble();
    }

    /** The IM stand-in is shared by the whole run: a live room's listener must not hear other tests' chats. */
    public static void leaveTheRooms() throws Exception {
        java.lang.reflect.Field listeners = com.tencent.TIMManager.class.getDeclaredField("messageListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(com.tencent.TIMManager.getInstance())).clear();
    }

    /** The texts of each row the list shows (its header rows left out). */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(String.join("|", StartSupport.texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }
}
