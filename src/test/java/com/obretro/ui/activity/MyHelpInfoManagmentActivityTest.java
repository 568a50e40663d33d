/*
 * Drives the helper profile screen through three edits in a row and checks after each one that
 * earlier values survive. The edits are the signature, entered on HelpSaveInformationActivity; an
 * expertise tag, picked on MyExpriseActivity; and the salon name, again entered on
 * HelpSaveInformationActivity. Each child screen is started from the intent the profile screen
 * launched and run until it is finishing. Its result is then handed back with receiveResult before
 * the next step, so the profile screen sees every answer in order. Tag groups are compared as text
 * through tags.
 */
package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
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

    /**
     * Joins the text of every child of a flow layout, each followed by ';'. Tags Perm and Colour
     * give "Perm;Colour;", and an empty layout gives "".
     */
    private static String tags(ViewGroup flow) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            s.append(((TextView) flow.getChildAt(i)).getText()).append(';');
        }
        return s.toString();
    }

    /** Saves the text on the edit screen that the row opens and hands its answer back. */
    private static void save(MyHelpInfoManagmentActivity info, int row, int field, String text) throws Exception {
        info.findViewById(row).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        HelpSaveInformationActivity edit = start(HelpSaveInformationActivity.class, next);
        ((EditText) edit.findViewById(field)).setText(text);
        edit.findViewById(R.id.mHelpSave).performClick();
        // Saving replies asynchronously; the result code and intent are read only once the edit
        // screen is finishing, so they hold the saved answer.
        until(edit::isFinishing);
        // The result is delivered against the same intent the profile screen launched, which is
        // how the profile screen matches it to the row that was clicked.
        shadowOf(info).receiveResult(next, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** A signature, then an expertise tag picked on the tag screen, then the salon: each kept by the next save. */
    @Test
    public void theSignatureTagsAndSalonAreSavedWithoutErasingEachOther() throws Exception {
        JsonObject me = user("Ann", 2);
        // The stored expertise string starts with '#', and the screen shows it as the single tag
        // Perm.
        me.addProperty("expertise", "#Perm");
        logIn(me);
        MyHelpInfoManagmentActivity info = start(MyHelpInfoManagmentActivity.class,
                new Intent().putExtra("info", new Gson().fromJson(me, UserInfo.class)));
        ViewGroup mine = (ViewGroup) info.findViewById(R.id.mMyhelpInfoSkill);
        until(() -> tags(mine).equals("Perm;"));
        save(info, R.id.mMyhelpInfoSginLayout, R.id.mHelpSaveSginContent, "Curls daily");
        assertEquals("Curls daily", text(info, R.id.mMyhelpInfoSgin));

        info.findViewById(R.id.mMyhelpInfoSkillLayout).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        MyExpriseActivity picker = start(MyExpriseActivity.class, next);
        ViewGroup other = (ViewGroup) picker.findViewById(R.id.mMyExperienceOther);
        // The picker's other group offers the remaining tags; Perm, already held, is absent from
        // it.
        assertEquals("Colour;Short hair;Bridal;", tags(other));
        // Clicking the first offered tag, Colour, moves it into the chosen group after Perm.
        other.getChildAt(0).performClick();
        assertEquals("Perm;Colour;", tags((ViewGroup) picker.findViewById(R.id.mMyExperience)));
        picker.findViewById(R.id.mMyExpriseFinish).performClick();
        until(picker::isFinishing);
        // The same user object now reads "#Perm,Colour" and still holds the signature saved
        // earlier, so the tag save did not overwrite it.
        assertEquals("#Perm,Colour", me.get("expertise").getAsString());
        assertEquals("Curls daily", me.get("mysign").getAsString());

        shadowOf(info).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Once the result is delivered, the profile screen lists Colour before Perm, the reverse
        // of the picker's order.
        assertEquals("Colour;Perm;", tags(mine));
        save(info, R.id.mMyhelpInfoAddressLayout, R.id.mHelpSaveContent, "Ann's salon");
        assertEquals("Ann's salon", me.get("bname").getAsString());
        // The salon save leaves the expertise string as the picker wrote it.
        assertEquals("#Perm,Colour", me.get("expertise").getAsString());
    }
}
