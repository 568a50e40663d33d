package com.obretro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obretro.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The helper area's tests: the stand-in server, the helper "h1" logged in (Cfgman's ids), and a
 * wait for the replies, which arrive on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HelperAreaTest {

    protected final StandInServer server = StandInServer.shared();

    @Before
    public void logIn() {
        AppConfig.baseUrl = server.address();
        App.context = RuntimeEnvironment.getApplication();
        Cfgman.Instance(App.context).userRealID = "h1";
        Cfgman.Instance(App.context).uid = "h1";
    }

    @After
    public void logOut() {
        server.store().reset();
        Cfgman.Instance(App.context).userRealID = null;
        Cfgman.Instance(App.context).uid = null;
    }

    /** Stores a record, given as JSON, in the table. */
    protected JsonObject put(String table, String json) {
        JsonObject o = new JsonParser().parse(json).getAsJsonObject();
        server.store().table(table).add(o);
        return o;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not reached in time");
    }
}
