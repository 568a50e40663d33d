/*
 * Chains two platform dialogs. The date dialog opens on today; picking a date opens a 24-hour time
 * dialog on the current time; setting the time formats both into one string for the listener.
 */
package com.obretro.ui.widget.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for a date and then a time, starting from now, and reports them as "yyyy-MM-dd HH:mm".
 */
public class DateTimePicker {

    public interface DateTimeListener {
        void onDateSet(String datetime);
    }

    private final Activity activity;
    private DateTimeListener listener;

    public DateTimePicker(Activity activity) {
        this.activity = activity;
    }

    public void setDateTimeListener(DateTimeListener listener) {
        this.listener = listener;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                // Read again here so the time dialog starts from the moment the date was chosen.
                Calendar now = Calendar.getInstance();
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // The listener is read only when the time is set, so it may be set after
                        // show.
                        if (listener != null) {
                            // Calendar months count from 0, so month 0 prints as "01"; Locale.US
                            // keeps the digits ASCII whatever the device locale.
                            listener.onDateSet(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                                    year, month + 1, day, hour, minute));
                        }
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
