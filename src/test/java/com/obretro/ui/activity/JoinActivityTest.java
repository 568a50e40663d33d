package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.HelperAreaTest;
import com.obretro.R;
import com.obretro.core.data.NearbyInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.utility.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JoinActivityTest extends HelperAreaTest {

    /** The form filled in, the address picked on the map (a place without a name: geocoded). */
    private JoinActivity fill(boolean terms) {
        UserInfo user = JsonUtil.fromJson("{cell:'13800000009', name:'Helper', kind:1}", UserInfo.class);
        Intent intent = new Intent().putExtra("curUser", user).putExtra("curStatus", 1);
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.activity_join_name)).setText("Ann");
        activity.findViewById(R.id.activity_join_sex_female).performClick();
        ((EditText) activity.findViewById(R.id.activity_join_cid)).setText("110101199001011234");
        ((EditText) activity.findViewById(R.id.activity_join_salon_name)).setText("Salon A");
        activity.findViewById(R.id.activity_join_address).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(JoinMapActivity.class.getName(), pick.getComponent().getClassName());
        NearbyInfo place = JsonUtil.fromJson("{addr:'上海市南京东路1号'}", NearbyInfo.class);
        shadowOf(activity).receiveResult(pick, JoinMapActivity.RESULT_CODE,
                new Intent().putExtra(JoinMapActivity.M_CURRENT_NEAR, place));
        ((CheckBox) activity.findViewById(R.id.activity_join_license)).setChecked(terms);
        activity.findViewById(R.id.activity_join_commit).performClick();
        return activity;
    }

    @Test
    public void aSalonSignUpIsStoredAndShownUnderReview() throws Exception {
        final JoinActivity activity = fill(true);
        waitFor(() -> activity.findViewById(R.id.activity_join_layout_2).getVisibility() == View.VISIBLE);
        JsonObject application = server.store().find("applications", "uid", "h1");
        assertEquals("Salon A", application.get("salonname").getAsString());
        assertEquals("上海市南京东路1号", application.get("salonaddress").getAsString());
        assertEquals("31.230416,121.473701", application.get("gps").getAsString());
        assertEquals("1", application.get("sex").getAsString());

        activity.findViewById(R.id.activity_join_bar_back).performClick();
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("curStatus", 0));
    }

    @Test
    public void theTermsLeftUncheckedSendNothing() throws Exception {
        int sent = server.received("/api/redbobo/applyaccount").size();
        JoinActivity activity = fill(false);
        waitFor(() -> true);
        assertEquals(sent, server.received("/api/redbobo/applyaccount").size());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_join_layout_2).getVisibility());
    }
}
