package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obretro.HelperAreaTest;
import com.obretro.R;
import com.obretro.ui.adapter.CalendarAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RestFragmentTest extends HelperAreaTest {

    /**
     * Each call builds a new activity and fragment, so a second call reads its state back from the
     * store and not from the first fragment.
     */
    private View start() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RestFragment fragment = new RestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View view = fragment.getView();
        // The work-time label becomes non-empty once the schedule has loaded, and callers rely on
        // that before touching the calendar.
        waitFor(() -> ((TextView) view.findViewById(R.id.mRestTimeLabelTv)).length() > 0);
        return view;
    }

    /** The cell of day 10 of the month the calendar shows. */
    private TextView tenth(View view) {
        GridView grid = view.findViewById(R.id.mRestCalendarGrid);
        // Day 1 is taken to sit at getStartIndex() - 7, and day 10 is 9 cells after it; for
        // example, a start index of 10 gives position 12.
        int position = ((CalendarAdapter) grid.getAdapter()).getStartIndex() - 7 + 9;
        return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.activity_rest_calendar_item_tv);
    }

    @Test
    public void aRestDayOfNextMonthIsSavedAndReadBack() throws Exception {
        View view = start();
        assertEquals("09:00~21:00", ((TextView) view.findViewById(R.id.mRestTimeLabelTv)).getText().toString());
        view.findViewById(R.id.mRestCalendarRightBt).performClick();
        GridView grid = view.findViewById(R.id.mRestCalendarGrid);
        int position = ((CalendarAdapter) grid.getAdapter()).getStartIndex() - 7 + 9;
        // The click is made with the cell view at that position, the same way a tap on day 10
        // would be.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        view.findViewById(R.id.mRestSaveBt).performClick();
        waitFor(() -> !server.store().findAll("workdays", "uid", "h1").isEmpty());
        com.google.gson.JsonObject day = server.store().findAll("workdays", "uid", "h1").get(0);
        assertTrue(day.get("date").getAsString().endsWith("-10"));
        assertEquals(1, day.get("status").getAsInt());

        View again = start();
        again.findViewById(R.id.mRestCalendarRightBt).performClick();
        // The fresh fragment must first be moved to next month as well, and the cell then shows
        // the day number and the rest label on two lines.
        waitFor(() -> tenth(again).getText().toString().equals("10\n休息"));
    }

    @Test
    public void theOrderSwitchTurnedOffIsStored() throws Exception {
        View view = start();
        View toggle = view.findViewById(R.id.mOpenOrderSwitch);
        // A down event and an up event at (1, 1) and time 0 together make a tap on the switch.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> server.store().find("workschedules", "uid", "h1").get("workswitches").getAsInt() == 1);
    }
}
