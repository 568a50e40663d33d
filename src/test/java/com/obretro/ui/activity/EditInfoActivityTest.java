package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obretro.R;
import com.obretro.core.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    private EditInfoActivity editor;

    private void open(JsonObject me) {
        logIn(me);
        editor = start(EditInfoActivity.class, new Intent().putExtra("user", new Gson().fromJson(me, UserInfo.class)));
    }

    /** Opens the profile editor on the user, then the edit screen of one field from its row. */
    private HelpSaveInformationActivity edit(JsonObject me, int row) {
        open(me);
        editor.findViewById(row).performClick();
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        return start(HelpSaveInformationActivity.class, next.intent);
    }

    /** A new nickname is saved, and the editor shows it as the stand-in reads it back. */
    @Test
    public void aProfileEditIsReadBack() throws Exception {
        JsonObject me = user("Ann", 0);
        HelpSaveInformationActivity field = edit(me, R.id.mEditUserNameLayout);
        assertEquals("Ann", text(field, R.id.mHelpSaveContent));
        ((EditText) field.findViewById(R.id.mHelpSaveContent)).setText("Annie");
        field.findViewById(R.id.mHelpSave).performClick();
        until(field::isFinishing);
        assertEquals("Annie", me.get("name").getAsString());

        shadowOf(editor).receiveResult(shadowOf(editor).peekNextStartedActivity(), shadowOf(field).getResultCode(),
                shadowOf(field).getResultIntent());
        until(() -> text(editor, R.id.txvName).equals("Annie"));
        assertEquals("Annie", text(editor, R.id.edtNickName));
    }

    /** A landline with a space is refused before anything is sent. */
    @Test
    public void aLandlineWithASpaceIsRefused() throws Exception {
        HelpSaveInformationActivity field = edit(user("Bea", 0), R.id.mEditUserCellLayout);
        int sent = server.received("/api/useraccount/updateinfo").size();
        ((EditText) field.findViewById(R.id.mHelpSaveContent)).setText("010 1234567");
        field.findViewById(R.id.mHelpSave).performClick();
        assertTrue(shown("请输入正确的座机号码"));
        assertEquals(sent, server.received("/api/useraccount/updateinfo").size());
    }

    /** A city picked on the wheels is shown and saved: its town as did2, the city as did. */
    @Test
    public void aCityPickedIsSaved() throws Exception {
        JsonObject me = user("Cai", 0);
        open(me);
        editor.findViewById(R.id.edtCity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        assertEquals("北京->北京市->朝阳区", text(editor, R.id.edtCity));
        until(() -> me.has("did2") && me.get("did2").getAsString().equals("101"));
        assertEquals(1, me.get("did").getAsInt());
    }
}
