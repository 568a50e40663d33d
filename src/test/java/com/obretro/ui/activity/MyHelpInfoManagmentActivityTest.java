package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obretro.R;
import com.obretro.core.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyHelpInfoManagmentActivityTest {

    private static String tags(ViewGroup flow) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            s.append(((TextView) flow.getChildAt(i)).getText()).append(';');
        }
        return s.toString();
    }

    /** An expertise tag picked on the tag screen is saved and shown among mine. */
    @Test
    public void anExpertiseTagIsAddedAndShown() throws Exception {
        JsonObject me = user("Ann", 2);
        me.addProperty("expertise", "#Perm");
        logIn(me);
        MyHelpInfoManagmentActivity info = start(MyHelpInfoManagmentActivity.class,
                new Intent().putExtra("info", new Gson().fromJson(me, UserInfo.class)));
        ViewGroup mine = (ViewGroup) info.findViewById(R.id.mMyhelpInfoSkill);
        until(() -> tags(mine).equals("Perm;"));

        info.findViewById(R.id.mMyhelpInfoSkillLayout).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        MyExpriseActivity picker = start(MyExpriseActivity.class, next);
        ViewGroup other = (ViewGroup) picker.findViewById(R.id.mMyExperienceOther);
        assertEquals("Colour;Short hair;Bridal;", tags(other));
        other.getChildAt(0).performClick();
        assertEquals("Perm;Colour;", tags((ViewGroup) picker.findViewById(R.id.mMyExperience)));
        picker.findViewById(R.id.mMyExpriseFinish).performClick();
        until(picker::isFinishing);
        assertEquals("#Perm,Colour", me.get("expertise").getAsString());

        shadowOf(info).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Colour;Perm;", tags(mine));
    }
}
