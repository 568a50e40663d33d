/*
 * Follows one post being written, whose author picks a friend to mention and a match to enter.
 * SelectFriendActivity and SelectGameActivity are both started from WriteBlogActivity, and each
 * answers by having its result intent handed back with receiveResult. The server is seeded with
 * three users, follows between them and one match. The notices are fetched before the writing
 * screen is built. The checks cover who may be mentioned, the mention label, the match's detail
 * page and the text the match adds to the post.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.Service.SmsService;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The friends to mention and the match to enter, picked from the writing screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendAndGameTest {

    private final StandInServer server = StartSupport.server();

    /**
     * Adds a follows row from who to whom, keyed by their server ids.
     */
    private void follow(JsonObject who, JsonObject whom) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", who.get("id").getAsString());
        f.addProperty("ouid", whom.get("id").getAsString());
        server.store().table("follows").add(f);
    }

    @Test
    public void aFriendAndAMatchPickedForAPost() throws Exception {
        JsonObject bo = StartSupport.logIn(server, "Bo");
        JsonObject cy = StartSupport.logIn(server, "Cy");
        // Ann logs in last and writes the post; Ann and Bo follow each other, while only Ann
        // follows Cy.
        JsonObject ann = StartSupport.logIn(server, "Ann");
        follow(ann, bo);
        follow(bo, ann);
        follow(ann, cy);
        JsonObject match = new JsonObject();
        match.addProperty("id", 7);
        match.addProperty("name", "Spring Cup");
        match.addProperty("content", "Bridal styles");
        server.store().table("matches").add(match);
        // the notices, which tell of the match, fetched by the service MainActivity starts
        Robolectric.buildService(SmsService.class).create().get().getMessage(0, null);
        // The notices appearing in the local database mark the end of the fetch.
        StartSupport.waitFor(() -> NotifyHelper.Instance(org.robolectric.RuntimeEnvironment.getApplication()).GetNotifyFromDb() != null);

        WriteBlogActivity write = Robolectric.buildActivity(WriteBlogActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.edtPubContent)).setText("Updo");
        write.findViewById(R.id.PanelAtFriends).performClick();
        Intent pickFriends = shadowOf(write).getNextStartedActivity();
        SelectFriendActivity friends = Robolectric.buildActivity(SelectFriendActivity.class, pickFriends).setup().get();
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.lvFriendList)).getRefreshableView();
        StartSupport.waitFor(() -> StartSupport.texts(list).contains("Bo"));
        // Cy, followed only one way, is not offered.
        assertTrue(!StartSupport.texts(list).contains("Cy"));
        // The row is the parent of the first name view, and its position is looked up from the
        // list itself.
        View row = (View) list.findViewById(R.id.txvName).getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Idling the looper lets the click's effect on the row's checkbox settle before the box is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) list.findViewById(R.id.cbChecked)).isChecked());
        friends.findViewById(R.id.btnFinish).performClick();
        shadowOf(write).receiveResult(pickFriends, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        // The label shows the number of friends picked, here 1, followed by the string resource.
        assertEquals("@1" + write.getString(R.string.write_friends), ((TextView) write.findViewById(R.id.txvAtFriends)).getText().toString());

        CheckBox join = write.findViewById(R.id.cbJoinGame);
        // The join box is visible once the match is known from the fetched notices.
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        Intent pickGame = shadowOf(write).getNextStartedActivity();
        SelectGameActivity games = Robolectric.buildActivity(SelectGameActivity.class, pickGame).setup().get();
        ListView gameList = games.findViewById(R.id.lvGameList);
        StartSupport.waitFor(() -> StartSupport.texts(gameList).contains("Spring Cup"));
        // the row opens the match's page
        gameList.performItemClick(gameList.getChildAt(0), 0, 0);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                shadowOf(games).getNextStartedActivity()).setup().get();
        assertEquals("Bridal styles", ((TextView) detail.findViewById(R.id.txvDescript)).getText().toString());
        // Checking the row's box, not tapping the row, is what selects the match.
        gameList.findViewById(R.id.cbChecked).performClick();
        games.findViewById(R.id.btnFinish).performClick();
        shadowOf(write).receiveResult(pickGame, Activity.RESULT_OK, shadowOf(games).getResultIntent());
        // The match's name is appended to the post text between # signs, together with a suffix.
        assertEquals("Updo#Spring Cup参赛作品#", ((EditText) write.findViewById(R.id.edtPubContent)).getText().toString());
        assertTrue(join.isChecked());
    }
}
