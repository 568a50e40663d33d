/*
 * Tests the fixed top rows of the message list, with two users on the account test server. A visit
 * row stored on the server is fetched by NotifyHelper into the device's notices, and the list then
 * shows a dot on the visitors row. Tapping a row opens either the visitors screen or the system's
 * chat; the chat is built with the chat test's helper.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message list's fixed rows: visitors and favourites with the counters' dots, the system's chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    /**
     * Both users log in, and ann, logged in last, is the one whose list is shown; the visit below
     * names bob as uid and ann as ouid.
     */
    private final JsonObject bob = StartSupport.logIn(server, "Bob");
    private final JsonObject ann = StartSupport.logIn(server, "Ann");

    @Test
    public void aVisitShowsTheVisitorsDotAndTheRowOpensTheVisitors() {
        JsonObject visit = new JsonObject();
        visit.addProperty("uid", bob.get("id").getAsString());
        visit.addProperty("ouid", ann.get("id").getAsString());
        visit.addProperty("date", "2016-05-01 10:00:00");
        server.store().table("visits").add(visit);
        NotifyHelper notify = NotifyHelper.Instance(RuntimeEnvironment.getApplication());
        // The fetch has an empty callback; the test waits instead for the notice to be stored in
        // the database.
        notify.GetNewNotify(info -> { });
        until(() -> notify.GetNotifyFromDb() != null);

        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Row 0 is the visitors row and shows the dot; row 1 has a view with the same id but keeps
        // it hidden.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.txvUnReadVisitor).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.txvUnReadVisitor).getVisibility());

        // A null view is passed, and the test shows the click is handled by position alone.
        list.performItemClick(null, 0, 0);
        Intent visitors = shadowOf(main).getNextStartedActivity();
        assertEquals(MySpaceVisitorActivity.class.getName(), visitors.getComponent().getClassName());
        // pageUsage 0 is what the visitors row sends; the default of -1 makes a missing extra fail
        // the check.
        assertEquals(0, visitors.getIntExtra("pageUsage", -1));
    }

    /** With no notice yet the system's row opens its chat, which cannot be answered. */
    @Test
    public void theSystemsChatHasNoSendBar() {
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Position 2 is the system's row.
        list.performItemClick(null, 2, 2);
        // The started intent is handed to the chat test's builder, so the chat opens exactly as
        // the list requested.
        ChatActivity chat = ChatActivityTest.chat(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.chat_sys_info), ((android.widget.TextView) chat.findViewById(R.id.msgtitle)).getText().toString());
        // rl_bottom, the send bar, stays hidden in the system's chat.
        assertEquals(View.GONE, chat.findViewById(R.id.rl_bottom).getVisibility());
    }
}
