/*
 * Tests the stylist search end to end against the server's store. Two users are logged in, and
 * only one of them has a salon name. A search by that word must list only that user and open their
 * page by uid. A second activity then offers the word among the hot keywords. Clicking it fills
 * the box and searches again, so the searches table ends up with two rows for the word.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stylist search: hot keywords, results, a result opens the stylist's page. */
@RunWith(RobolectricTestRunner.class)
public class HairSearchActivityTest {

    private final StandInServer server = StartSupport.server();

    @Test
    public void aSearchListsTheStylistsAndBecomesAHotKeyword() {
        JsonObject lin = StartSupport.logIn(server, "Lin");
        // Only this user's bname contains the word searched below, so the other user must not be
        // listed.
        lin.addProperty("bname", "Lin Salon");
        StartSupport.logIn(server, "Mo");
        HairSearchActivity search = Robolectric.buildActivity(HairSearchActivity.class).setup().get();
        // the configuration comes from the stand-in
        StartSupport.waitFor(() -> "Search hair styles".equals(String.valueOf(((EditText) search.findViewById(R.id.edtSearch)).getHint())));
        assertEquals("Search hair styles", ((EditText) search.findViewById(R.id.edtSearch)).getHint().toString());
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.mGroupSearchList)).getRefreshableView();
        EditText edit = search.findViewById(R.id.edtSearch);
        edit.setText("Salon");
        // The search is run from the keyboard's search action, not from a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartSupport.waitFor(() -> StartSupport.texts(results).contains("Lin"));
        assertFalse(StartSupport.texts(results).contains("Mo"));
        // Walks up three parents from the name view to reach the list row that performItemClick
        // needs, so it depends on how deeply the row's layout nests.
        View row = (View) results.findViewById(R.id.mMasterItemName).getParent().getParent().getParent();
        results.performItemClick(row, results.getPositionForView(row), 0);
        Intent user = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The stylist's page is opened with the user's id as the "uid" extra.
        assertEquals(lin.get("id").getAsString(), user.getStringExtra("uid"));

        // searched once, the word is offered the next time
        HairSearchActivity again = Robolectric.buildActivity(HairSearchActivity.class).setup().get();
        View flow = again.findViewById(R.id.mSearchFlowLayout);
        StartSupport.waitFor(() -> StartSupport.texts(flow).contains("Salon"));
        ((android.view.ViewGroup) flow).getChildAt(0).performClick();
        assertEquals("Salon", ((EditText) again.findViewById(R.id.edtSearch)).getText().toString());
        // the results come back (which closes the search's loading dialog)
        ListView againResults = ((PullToRefreshListView) again.findViewById(R.id.mGroupSearchList)).getRefreshableView();
        StartSupport.waitFor(() -> StartSupport.texts(againResults).contains("Lin"));
        // Each search, whether typed or started from a keyword, is recorded, so the word appears
        // twice.
        assertEquals(2, server.store().findAll("searches", "keywords", "Salon").size());
    }
}
