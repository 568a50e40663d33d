package com.obretro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.JsonObject;
import com.obretro.Cfgman;
import com.obretro.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/** What the profile tests share: users in the stand-in, logging in, waiting, shown texts. */
public class ProfileTesting {

    public static final StandInServer server = StandInServer.shared();
    private static int last;

    /** A user the stand-in keeps (type 2: a stylist, whom others may follow). */
    public static JsonObject user(String name, int type) {
        JsonObject u = new JsonObject();
        u.addProperty("id", "p" + System.nanoTime() + ++last);
        u.addProperty("cell", "139" + System.nanoTime() % 100000000L);
        u.addProperty("name", name);
        u.addProperty("kind", 1);
        u.addProperty("type", type);
        u.addProperty("did", 2);
        u.addProperty("didname", "Beijing");
        u.addProperty("logo", "");
        for (String field : new String[]{"bname", "address", "resume", "resertel", "mysign", "expertise"}) {
            u.addProperty(field, "");
        }
        server.store().table("users").add(u);
        return u;
    }

    /** Logs the user in as the app keeps a login (the stand-in's session uid in Cfgman), no toast left. */
    public static void logIn(JsonObject user) {
        // the app is pointed at this sandbox's stand-in (tests in another graphics mode run in another)
        StandInServer.shared();
        SuperToast.cancelAllSuperToasts();
        Cfgman.cfgman = null;
        Cfgman cfg = Cfgman.Instance(RuntimeEnvironment.getApplication());
        cfg.uid = server.store().openSession(user);
        cfg.userRealID = user.get("id").getAsString();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        StandInServer.shared();
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on another thread). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    /** True when a view in a window (a screen, a dialog, a toast) shows the text. */
    public static boolean shown(String text) {
        ShadowLooper.idleMainLooper();
        WindowManagerImpl wm = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService("window");
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (has(v, text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
