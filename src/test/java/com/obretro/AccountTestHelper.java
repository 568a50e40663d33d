package com.obretro;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerImpl;

import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.JsonObject;
import com.obretro.server.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

/** What the account tests add to StartSupport: a user with a password, waiting, the texts shown. */
public class AccountTestHelper {

    /** The stand-in with its seed only, the app's singletons anew, no toast queued. */
    public static StandInServer server() {
        SuperToast.cancelAllSuperToasts();
        return StartSupport.server();
    }

    /** A registered user, as the stand-in keeps one after /api/useraccount/register. */
    public static JsonObject user(StandInServer server, String cell, String pass) {
        JsonObject u = new JsonObject();
        u.addProperty("id", "u" + cell);
        u.addProperty("cell", cell);
        u.addProperty("pass", pass);
        u.addProperty("name", "user" + cell.substring(7));
        u.addProperty("kind", 1);
        u.addProperty("did", 1);
        u.addProperty("logo", "");
        server.store().table("users").add(u);
        return u;
    }

    public static void until(BooleanSupplier condition) {
        StartSupport.waitFor(condition);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** True when a toast, a SuperToast (a window of its own) or the latest dialog shows the text. */
    public static boolean shown(String text) {
        ShadowLooper.idleMainLooper();
        if (text.equals(ShadowToast.getTextOfLatestToast())) {
            return true;
        }
        WindowManagerImpl wm = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService("window");
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (StartSupport.texts(v).contains(text)) {
                return true;
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && StartSupport.texts(d.getWindow().getDecorView()).contains(text);
    }
}
