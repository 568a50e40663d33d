/*
 * Checks an expert's detail page. open builds it from an ExpertInfo carrying only a uid and waits
 * until the topics have loaded; the tests then read the expert's fields, toggle want-to-see
 * against the server, open a topic and ask to book. What booking does depends on the login: with
 * nobody logged in it goes to LoginActivity, on the expert's own page it is refused, and for
 * another user it opens ExpertAppointActivity with the first topic's title and price.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.ExpertTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.ExpertInfo;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An expert's page: the topics and the experts near, want-to-see, a topic read, the booking asked for. */
@RunWith(RobolectricTestRunner.class)
public class ExpertDetailActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    private ExpertDetailActivity open(String euid) {
        // Only the uid is set, so every other field shown must come from the server.
        ExpertInfo expert = new ExpertInfo();
        expert.setUid(euid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class).putExtra("expert", expert);
        ExpertDetailActivity activity = Robolectric.buildActivity(ExpertDetailActivity.class, intent).setup().get();
        // Topic rows are added once the detail answer arrives, so their count marks the page as
        // loaded.
        until(() -> ((LinearLayout) activity.findViewById(R.id.mExpertProjectLayout)).getChildCount() > 0);
        return activity;
    }

    private static String text(ExpertDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheExpertKeepsItAndOpensATopicAndTheBooking() {
        JsonObject user = StartSupport.logIn(server, "ann");
        ExpertDetailActivity activity = open("e1");
        assertEquals("李剪", text(activity, R.id.mExpertDetailName));
        assertEquals("北京", text(activity, R.id.mExpertDetailArea));
        assertEquals("5人想见", text(activity, R.id.mExpertPeopleWantSee));
        LinearLayout related = (LinearLayout) activity.findViewById(R.id.mExpertRelationLayout);
        // One related expert: the other expert in the kept data.
        assertEquals(1, related.getChildCount());
        assertTrue(StartSupport.texts(related).contains("王染"));

        activity.findViewById(R.id.mExpertDetailFavorite).performClick();
        // The count on screen goes up by one after the server accepts the favourite.
        until(() -> "6人想见".equals(text(activity, R.id.mExpertPeopleWantSee)));
        // The favourite is stored under the logged-in user's id.
        assertNotNull(server.store().find("expertfavs", "uid", user.get("id").getAsString()));
        // opened again: the server's count, one more; taken back, one less
        ExpertDetailActivity again = open("e1");
        // A fresh page reads 6 from the server, so the count was stored and not only drawn.
        assertEquals("6人想见", text(again, R.id.mExpertPeopleWantSee));
        again.findViewById(R.id.mExpertDetailFavorite).performClick();
        until(() -> "5人想见".equals(text(again, R.id.mExpertPeopleWantSee)));
        // A third page confirms that the server count fell back to 5.
        assertEquals("5人想见", text(open("e1"), R.id.mExpertPeopleWantSee));

        ((LinearLayout) activity.findViewById(R.id.mExpertProjectLayout)).getChildAt(0).performClick();
        // Topic row 0 opens its detail; the first activity still holds its own topic rows.
        Intent topic = shadowOf(activity).getNextStartedActivity();
        ExpertTopicDetailActivity topicPage = Robolectric.buildActivity(ExpertTopicDetailActivity.class, topic).setup().get();
        assertEquals("短发修剪的五个要点", ((TextView) topicPage.findViewById(R.id.mExpertUserTitle)).getText().toString());
        assertEquals("李剪", ((TextView) topicPage.findViewById(R.id.mmExpertUserName)).getText().toString());

        activity.findViewById(R.id.mExpertAppoint).performClick();
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertAppointActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("e1", booking.getStringExtra("euid"));
        assertEquals("短发修剪的五个要点", booking.getStringExtra("title"));
        // The booking carries the topic's price, 200.0.
        assertEquals(200.0, booking.getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void nobodyLoggedInIsSentToLogIn() {
        // No logIn call here, so the booking click finds nobody logged in.
        ExpertDetailActivity activity = open("e2");
        activity.findViewById(R.id.mExpertAppoint).performClick();
        assertEquals(com.obretro.core.user.login.LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpertCannotBookItself() {
        JsonObject user = StartSupport.logIn(server, "李老师");
        // Making the logged-in user an expert lets the page be opened under their own id.
        ExpertTestHelper.makeExpert(server, user, "北京");
        ExpertDetailActivity activity = open(user.get("id").getAsString());
        activity.findViewById(R.id.mExpertAppoint).performClick();
        assertTrue(shown(activity.getString(R.string.expert_expert_yourself)));
        // Refused with a toast, and no screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
