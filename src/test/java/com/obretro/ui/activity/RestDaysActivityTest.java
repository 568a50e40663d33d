/*
 * Moves the rest-day calendar one month on, taps the 10th of that month and saves, then checks
 * that the server's store holds that date with status 1.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.obretro.HelperAreaTest;
import com.obretro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class RestDaysActivityTest extends HelperAreaTest {

    @Test
    public void aRestDayOfNextMonthIsSaved() throws Exception {
        final RestDaysActivity activity = Robolectric.buildActivity(RestDaysActivity.class).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.mRestCalendarTimeLabel)).length() > 0);
        activity.findViewById(R.id.activity_rest_calendar_right).performClick();
        GridView grid = activity.findViewById(R.id.activity_rest_calendar_gridview);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus 1 is taken as the cell of the 1st, and
        // plus 9 moves nine days on to the 10th. If the 1st is a Wednesday (4), the tap lands on
        // cell 12.
        int position = next.get(Calendar.DAY_OF_WEEK) - 1 + 9;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        activity.findViewById(R.id.activity_rest_bar_save).performClick();

        waitFor(activity::isFinishing);
        // The year and month come from next, and the day is fixed at 10 to match the tapped cell,
        // giving a key such as YYYY-MM-10.
        String date = String.format("%tY-%<tm-10", next);
        assertEquals(1, server.store().find("workdays", "date", date).get("status").getAsInt());
    }
}
