package com.obretro;

import com.google.gson.JsonObject;
import com.obretro.server.StandInServer;
import com.obretro.utility.PrefsUtil;

import android.view.View;
import android.view.WindowManagerImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the expert tests add: a logged-in user made an expert, and a booking as the stand-in keeps one. */
public class ExpertTestHelper {

    /** The view of that id in a window shown over the screen (a popup), or null. */
    public static View windowView(int id) {
        ShadowLooper.idleMainLooper();
        WindowManagerImpl wm = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService("window");
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id) != null) {
                return v.findViewById(id);
            }
        }
        return null;
    }

    /** The expert screens' choices, kept as DataInitService keeps them at the start. */
    public static void keepCommonData(StandInServer server) {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "mExpertCommonData",
                server.store().table("expertcommon").get(0).toString());
    }

    /** The user, listed as an audited expert of the city with one topic. */
    public static JsonObject makeExpert(StandInServer server, JsonObject user, String city) {
        JsonObject e = new JsonObject();
        e.addProperty("uid", user.get("id").getAsString());
        e.addProperty("name", user.get("name").getAsString());
        e.addProperty("cell", user.get("cell").getAsString());
        e.addProperty("city", city);
        e.addProperty("title", "店长");
        e.addProperty("salonname", "一剪沙龙");
        e.addProperty("topictitle", "怎样留住老顾客");
        e.addProperty("topiccontent", "讲讲回访与会员。");
        e.addProperty("topicprice", "99");
        e.addProperty("topictime", "1小时");
        e.addProperty("see", 0);
        e.addProperty("status", 2);
        server.store().table("experts").add(e);
        return e;
    }

    /** A booking of the expert by the user, in the state given. */
    public static JsonObject booking(StandInServer server, JsonObject user, String euid, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("oid", server.store().nextId());
        o.addProperty("orderid", "E" + o.get("oid").getAsInt());
        o.addProperty("uid", user.get("id").getAsString());
        o.addProperty("euid", euid);
        o.addProperty("name", user.get("name").getAsString());
        o.addProperty("cell", user.get("cell").getAsString());
        o.addProperty("logo", "");
        o.addProperty("title", "造型总监");
        o.addProperty("topictitle", "短发修剪的五个要点");
        o.addProperty("price", 200.0);
        o.addProperty("introduce", "我在社区开了一家小店，做了三年。");
        o.addProperty("content", "短发的层次总是剪不匀，怎么办？");
        o.addProperty("status", status);
        server.store().table("expertorders").add(o);
        return o;
    }
}
