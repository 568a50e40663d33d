/*
 * Tests the salon sign-up form. fill() enters the fields, picks an address in JoinMapActivity,
 * carries the map's result back by hand, sets the terms box and commits. One test checks the
 * application stored by the server and the under-review screen. The other checks that nothing is
 * sent when the terms are left unchecked.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.obretro.HelperAreaTest;
import com.obretro.R;
import com.obretro.core.data.UserInfo;
import com.obretro.utility.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JoinActivityTest extends HelperAreaTest {

    /** The form filled in, the salon picked from the places near the helper on the map. */
    private JoinActivity fill(boolean terms) throws Exception {
        // the helper where the map opens, so that every ask for nearby places is for one point
        LocationClient.setFix(new BDLocation(39.9042, 116.4074, "北京市"));
        // The user is parsed from lenient JSON with single quotes and passed, together with
        // curStatus 1, as the form's starting state.
        UserInfo user = JsonUtil.fromJson("{cell:'13800000009', name:'Helper', kind:1}", UserInfo.class);
        Intent intent = new Intent().putExtra("curUser", user).putExtra("curStatus", 1);
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.activity_join_name)).setText("Ann");
        // Choosing female must be stored as sex "1".
        activity.findViewById(R.id.activity_join_sex_female).performClick();
        ((EditText) activity.findViewById(R.id.activity_join_cid)).setText("110101199001011234");
        ((EditText) activity.findViewById(R.id.activity_join_salon_name)).setText("Salon A");
        activity.findViewById(R.id.activity_join_address).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        JoinMapActivity map = Robolectric.buildActivity(JoinMapActivity.class, pick).setup().get();
        ListView places = (ListView) map.findViewById(R.id.mJoinAddressList);
        // The map lists the places the server returns for the fixed point, and exactly two are
        // expected.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
        places.performItemClick(null, 0, 0);
        // Back leaves the map with its result set. That result is then delivered to the form
        // through receiveResult, since Robolectric does not route it on its own.
        map.onBackPressed();
        shadowOf(activity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        ((CheckBox) activity.findViewById(R.id.activity_join_license)).setChecked(terms);
        // fill() only clicks commit; callers wait for the outcome themselves.
        activity.findViewById(R.id.activity_join_commit).performClick();
        return activity;
    }

    @Test
    public void aSalonSignUpIsStoredAndShownUnderReview() throws Exception {
        final JoinActivity activity = fill(true);
        // Layout 2 becomes visible once the application is accepted and is under review.
        waitFor(() -> activity.findViewById(R.id.activity_join_layout_2).getVisibility() == View.VISIBLE);
        JsonObject application = server.store().find("applications", "uid", "h1");
        assertEquals("Salon A", application.get("salonname").getAsString());
        assertEquals("北京市东城区前门大街20号", application.get("salonaddress").getAsString());
        // The GPS value comes from the picked place, not from the location fix, and is formatted
        // as latitude,longitude with six decimals.
        assertEquals("39.901000,116.403000", application.get("gps").getAsString());
        assertEquals("1", application.get("sex").getAsString());

        activity.findViewById(R.id.activity_join_bar_back).performClick();
        // Leaving the under-review screen reports curStatus 2 back to the caller.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("curStatus", 0));
    }

    @Test
    public void theTermsLeftUncheckedSendNothing() throws Exception {
        // Counting before and after makes the check independent of requests made by earlier tests.
        int sent = server.received("/api/redbobo/applyaccount").size();
        JoinActivity activity = fill(false);
        waitFor(() -> true);
        assertEquals(sent, server.received("/api/redbobo/applyaccount").size());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_join_layout_2).getVisibility());
    }
}
