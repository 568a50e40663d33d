/*
 * Opens SystemMessageActivity against the server that AccountTestHelper prepares and waits for the
 * pull-to-refresh list to fill. It then checks the title and date in the first message row.
 * Tapping that row must open HelpActivity with the message's url extra, and the back button must
 * finish the screen.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system messages (the stand-in's seed): listed newest first, each opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    {
        // This instance initializer runs when each test instance is built, so the server is ready
        // before the activity asks for messages.
        AccountTestHelper.server();
    }

    @Test
    public void theSystemMessagesAreListedAndOpenTheirPage() {
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mSystemMsgList)).getRefreshableView();
        // the header and footer rows of the pull indicators are counted too
        until(() -> list.getAdapter().getCount() == 5);
        // Position 1 is the first message, because the pull header row sits at position 0.
        List<String> first = StartSupport.texts(list.getAdapter().getView(1, null, list));
        assertTrue(first.containsAll(List.of("新版本上线：预约与私信", "2016-05-03 09:00:00")));

        // performItemClick goes through the list's item click listener, as a tap on the first
        // message would.
        list.performItemClick(null, 1, 1);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://www.stylist-app.example/notice/3", help.getSerializableExtra("url"));

        // the back button keeps the number its @OnClick writes
        activity.findViewById(2131558584).performClick();
        assertTrue(activity.isFinishing());
    }
}
