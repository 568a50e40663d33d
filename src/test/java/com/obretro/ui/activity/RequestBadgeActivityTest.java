/*
 * Follows a badge from application to display. On RequestBadgeActivity the user requests the badge
 * titled Perm master and confirms. Its row then moves under the applied-for section header, with
 * its request button hidden. Next, the userbadges store entry is given type 2 and BadgesActivity
 * lists the badge. The two helpers search only the list's currently attached child views, where
 * the header and title are separate subviews found by id.
 */
package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestBadgeActivityTest {

    /** The row of the badge with the title, among the list's rows shown. */
    private static View row(ListView list, String title) {
        // Scans attached child views rather than the adapter, so a row that is not laid out yields
        // null; rows without a title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.txvTitle);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The title of the first badge under the section header. */
    private static String firstUnder(ListView list, String header) {
        // Stops one short of the end because each header row is paired with the row after it; the
        // title comes from that next row, and null is returned when the next row has no title or
        // no header matches.
        for (int i = 0; i + 1 < list.getChildCount(); i++) {
            TextView h = (TextView) list.getChildAt(i).findViewById(R.id.txvHeader);
            TextView t = (TextView) list.getChildAt(i + 1).findViewById(R.id.txvTitle);
            if (h != null && header.equals(h.getText().toString())) {
                return t == null ? null : t.getText().toString();
            }
        }
        return null;
    }

    /** A badge applied for moves to the badges being applied for; once given, it is listed. */
    @Test
    public void aBadgeIsAppliedForAndListed() throws Exception {
        JsonObject me = user("Ann", 2);
        logIn(me);
        RequestBadgeActivity apply = start(RequestBadgeActivity.class, new Intent());
        ListView list = (ListView) apply.findViewById(R.id.BadgeInfoList);
        until(() -> row(list, "Perm master") != null);
        row(list, "Perm master").findViewById(R.id.btnRequest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mCustomDialogPositive).performClick();
        // The row moves only after the server replies, so the section is polled.
        until(() -> "Perm master".equals(firstUnder(list, "申请中徽章")));
        assertEquals(View.GONE, row(list, "Perm master").findViewById(R.id.btnRequest).getVisibility());
        JsonObject applied = server.store().find("userbadges", "uid", me.get("id").getAsString());
        // The stored application carries badgeid 2 for the badge picked.
        assertEquals(2, applied.get("badgeid").getAsInt());

        // The change is made on the object find returned, and the badge screen below lists the
        // badge, so the server data reflects the change without a request.
        applied.addProperty("type", 2);
        BadgesActivity badges = start(BadgesActivity.class, new Intent().putExtra("userid", me.get("id").getAsString()));
        ListView given = (ListView) badges.findViewById(R.id.mBadgesList);
        // Waits for an adapter and exactly one row, so only the given badge is listed.
        until(() -> given.getAdapter() != null && given.getChildCount() == 1);
        assertEquals("Perm master", ((TextView) given.getChildAt(0).findViewById(R.id.mBadgesItemName)).getText().toString());
    }
}
