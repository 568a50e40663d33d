/*
 * Shared setup for tests of the start's services. server() resets the shared StandInServer's store
 * and clears the static self-typed fields of the listed classes, so no instance built with an
 * earlier test's context is left. logIn adds a user and writes a session into Cfgman; waitFor and
 * texts help tests wait for answers and read screens. server() must run before anything takes one
 * of these singletons, as UserServiceTest does first among its field initialisers.
 */
package com.obretro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the start's tests share: the stand-in with its seed only, the app's singletons made anew
 * (they keep the context of the test that made them), a logged-in user, and waiting for answers.
 */
public class StartSupport {

    /**
     * Each class named here is loaded by name, and every static field whose type is that class
     * itself is set to null. A listed class with no such field is passed over, while a name that
     * cannot be loaded makes server() throw.
     */
    private static final String[] SINGLETONS = { "com.obretro.Cfgman", "com.obretro.core.client.BaseService",
            "com.obretro.core.client.BlogService", "com.obretro.core.client.SystemService",
            "com.obretro.core.client.UserService", "com.obretro.core.client.OrderService",
            "com.obretro.core.client.CooperationService", "com.obretro.core.client.RecruitService",
            "com.obretro.core.helper.AsynHelper", "com.obretro.core.helper.DataHelper",
            "com.obretro.core.helper.SmsHelper", "com.obretro.core.helper.NotifyHelper",
            "com.obretro.core.helper.AreaHelper", "com.obretro.utility.MapUtils" };

    public static StandInServer server() {
        StandInServer server = StandInServer.shared();
        server.store().reset();
        try {
            for (String name : SINGLETONS) {
                Class<?> c = Class.forName(name);
                // getDeclaredFields also returns private fields, hence setAccessible before set.
                // Only fields typed exactly as the class match, so one typed as a superclass or
                // interface is left as it is.
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflective failure, such as a class that cannot be found, is wrapped as
            // IllegalStateException, so the test fails during setup instead of later.
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** A user in the stand-in, logged in as LoginActivity would leave Cfgman. */
    public static JsonObject logIn(StandInServer server, String name) {
        // Every user made here gets the same cell 13800000000 and password, so two logIn calls in
        // one test add two users with one number.
        JsonObject u = new JsonObject();
        u.addProperty("id", UUID.randomUUID().toString());
        u.addProperty("name", name);
        u.addProperty("cell", "13800000000");
        u.addProperty("pass", "secret");
        u.addProperty("did", 1);
        server.store().table("users").add(u);
        Cfgman cfg = Cfgman.Instance(RuntimeEnvironment.getApplication());
        // openSession returns the session id that the app sends as uid. SaveConfig then writes
        // Cfgman out, so the login is stored and not only held in this instance.
        cfg.uid = server.store().openSession(u);
        cfg.userRealID = u.get("id").getAsString();
        cfg.UserSec = "sec1";
        cfg.iCity = 1;
        cfg.SaveConfig();
        return u;
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 100 rounds of 50 ms looper time plus a 20 ms sleep, about two seconds of
        // waiting. Unlike ProfileTesting.until it does not fail on timeout, so the caller's next
        // assertion is what reports it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts of the visible TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with all its children, and empty texts
        // are left out. Texts come depth-first, a parent before its children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
