package com.obretro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.App;
import com.obretro.AppConfig;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.server.StandInServer;
import com.obretro.ui.adapter.CalendarAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RestFragmentTest {

    private final StandInServer server = StandInServer.shared();

    @Before
    public void logIn() {
        AppConfig.baseUrl = server.address();
        App.context = RuntimeEnvironment.getApplication();
        Cfgman.Instance(App.context).userRealID = "h1";
        Cfgman.Instance(App.context).uid = "h1";
    }

    @After
    public void reset() {
        server.store().reset();
        Cfgman.Instance(App.context).userRealID = null;
        Cfgman.Instance(App.context).uid = null;
    }

    private View start() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RestFragment fragment = new RestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View view = fragment.getView();
        waitFor(() -> ((TextView) view.findViewById(R.id.mRestTimeLabelTv)).length() > 0);
        return view;
    }

    /** The cell of day 10 of the month the calendar shows. */
    private TextView tenth(View view) {
        GridView grid = view.findViewById(R.id.mRestCalendarGrid);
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
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        view.findViewById(R.id.mRestSaveBt).performClick();
        waitFor(() -> !server.store().findAll("workdays", "uid", "h1").isEmpty());
        JsonObject day = server.store().findAll("workdays", "uid", "h1").get(0);
        assertTrue(day.get("date").getAsString().endsWith("-10"));
        assertEquals(1, day.get("status").getAsInt());

        View again = start();
        again.findViewById(R.id.mRestCalendarRightBt).performClick();
        waitFor(() -> tenth(again).getText().toString().equals("10\n休息"));
    }

    @Test
    public void theOrderSwitchTurnedOffIsStored() throws Exception {
        View view = start();
        View toggle = view.findViewById(R.id.mOpenOrderSwitch);
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> server.store().find("workschedules", "uid", "h1").get("workswitches").getAsInt() == 1);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not reached in time");
    }
}
