/*
 * Exercises UserService against the StandInServer through its callback API. Every call is given
 * the shared listener done, which stores the result, and await polls until that result is set.
 * Registration, login, reading user info, and changing and finding the password are checked by
 * their mStatus values and data.
 */
package com.obretro.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.obretro.Cfgman;
import com.obretro.StartSupport;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnResultListener;
import com.obretro.server.Request;
import com.obretro.server.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    /**
     * StartSupport.server() runs first among the fields, so the singletons are cleared before
     * UserService.getInstance takes the new activity as its context.
     */
    private final StandInServer server = StartSupport.server();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UserService users = UserService.getInstance(activity);
    private AsynRequestParam result;
    private final OnResultListener done = param -> result = param;

    /**
     * Returns the stored result and clears it, so the next call waits for a fresh answer. If none
     * comes within waitFor's time it returns null, and the caller fails on that.
     */
    private AsynRequestParam await() {
        StartSupport.waitFor(() -> result != null);
        AsynRequestParam r = result;
        result = null;
        return r;
    }

    /** Registers the cell with the code that the stand-in texted, in the app's three steps. */
    private void register(String cell, String pass) {
        // Registration takes three steps. registerCode makes the server keep a code for the cell
        // in its smscodes table, which validateAuthCode then receives as read back from the store.
        // The data in that answer becomes register's second argument, and a status of 1 marks
        // success.
        users.registerCode(cell, done);
        await();
        users.validateAuthCode(cell, server.store().find("smscodes", "cell", cell).get("code").getAsString(), done);
        users.register(cell, (String) await().GetData(), "1", pass, "user1", "0", "2", "city", "1", "3", done);
        assertEquals(1, await().mStatus);
    }

    @Test
    public void aUserWhoRegisteredWithTheCodeLogsInAndReadsTheirInfo() {
        register("13900000001", "secret1");
        users.login("13900000001", "secret1", done);
        UserInfo info = (UserInfo) await().GetData();
        // the uid LoginActivity keeps in Cfgman is the session the stand-in opened
        Cfgman.Instance(activity).uid = info.getUid();
        users.readUserInfo(null, done);
        assertEquals("user1", ((UserInfo) await().GetData()).getName());
        List<Request> sent = server.received("/api/useraccount/getinfo");
        assertEquals(info.getUid(), sent.get(sent.size() - 1).rawParams.get("uid"));
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheOldOne() {
        register("13900000003", "secret3");
        users.login("13900000003", "secret3", done);
        Cfgman.Instance(activity).uid = ((UserInfo) await().GetData()).getUid();
        users.changePassword(1, "wrong", "secret4", done);
        // -1004 is the status for a wrong old password here, and the last test shows the same
        // status for a wrong password at login.
        assertEquals(-1004, await().mStatus);
        users.changePassword(1, "secret3", "secret4", done);
        assertEquals(1, await().mStatus);
        users.login("13900000003", "secret4", done);
        assertEquals(1, await().mStatus);
    }

    @Test
    public void findingThePasswordNeedsARegisteredNumber() {
        register("13900000004", "secret5");
        users.findPwd("13900000004", done);
        assertEquals(1, await().mStatus);
        users.findPwd("13900000005", done);
        // -1023 comes back for a number that was never registered.
        assertEquals(-1023, await().mStatus);
    }

    @Test
    public void aWrongPasswordGivesItsStatusAndNoUser() {
        register("13900000002", "secret2");
        users.login("13900000002", "wrong", done);
        AsynRequestParam r = await();
        assertEquals(-1004, r.mStatus);
        assertNull(r.GetData());
    }
}
