/*
 * Tests the guests list, using the put, waitFor and server of HelperAreaTest to seed and query
 * data. start() stores one guest and waits until the list holds that one row. answer() clicks a
 * row's button, fills the input dialog it opens and confirms it. One test saves a remark name and
 * sees it both in the store and on the row. The other types a short phone number and checks that
 * the dialog stays up and nothing is sent.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.HelperAreaTest;
import com.obretro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GuestsActivityTest extends HelperAreaTest {

    private ListView start() throws Exception {
        // The guest starts with an empty remarkname and remarkcell, so both add buttons are
        // offered on its row.
        put("guests", "{huid:'h1', openid:'o1', name:'Bob', logo:'', sex:1, province:'上海', source:'微信',"
                + " attentiontime:'0', lasttimebooking:'2030-01-05', remarkname:'', remarkcell:''}");
        GuestsActivity activity = Robolectric.buildActivity(GuestsActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.mGuestsListView);
        // The guest list has no added header rows, so a count of 1 means the one guest.
        waitFor(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    private void answer(View button, String text) {
        button.performClick();
        // The latest dialog is the one the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mInputDialogEdit)).setText(text);
        dialog.findViewById(R.id.mInputDialogConfirm).performClick();
    }

    @Test
    public void aGuestsRemarkNameIsSavedAndShown() throws Exception {
        final ListView list = start();
        answer(list.getAdapter().getView(0, null, list).findViewById(R.id.mGuestAddName), "Bobby");
        // The store is searched by openid; the row is then rebuilt with getView, since the first
        // view was made before the save.
        waitFor(() -> "Bobby".equals(server.store().find("guests", "openid", "o1").get("remarkname").getAsString()));
        waitFor(() -> "Bobby".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.mGuestsMarksName)).getText().toString()));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bobby", ((TextView) row.findViewById(R.id.mGuestsMarksName)).getText().toString());
        // Once a remark name exists, the add-name button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.mGuestAddName).getVisibility());
    }

    @Test
    public void aPhoneRemarkShorterThanElevenDigitsIsNotSent() throws Exception {
        ListView list = start();
        int sent = server.received("/api/redbobo/UpdateCustomerRemark").size();
        // Seven digits, fewer than the eleven a phone remark needs.
        answer(list.getAdapter().getView(0, null, list).findViewById(R.id.mGuestAddPhone), "1380000");
        // The dialog stays open, so the number can be corrected.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(sent, server.received("/api/redbobo/UpdateCustomerRemark").size());
    }
}
