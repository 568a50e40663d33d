/*
 * Bottom-anchored dialog with two wheels, start and end, each listing the 24 whole hours from
 * "00:00" to "23:00". build inflates the layout, gives each wheel a TimeWheelAdapter over the
 * shared times array, sets each wheel to the position of the given start or end string, and wires
 * the buttons. Confirm reports the times at both wheel positions to the listener; cancel only
 * dismisses. The context must be an Activity because of the owner cast.
 */
package com.obretro.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obretro.R;

import java.util.Arrays;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class RestTimeDialog extends Dialog {

    private OnSelectResultListener mListener;
    private WheelView startWheel, endWheel;
    /**
     * A wheel position equals the hour, so index 8 is "08:00". Both wheels and the confirm handler
     * index this one array.
     */
    private String[] times = {
            "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00",
            "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
            "19:00", "20:00", "21:00", "22:00", "23:00"
    };
    private Context mContext;

    public RestTimeDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        this.setOwnerActivity((Activity) context);
    }

    public interface OnSelectResultListener {
        public void onSelectedResult(boolean selected, String startTime, String endTime);
    }

    public RestTimeDialog build(String start, String end, OnSelectResultListener listener) {
        mListener = listener;
        Window dlgWindow = getWindow();
        WindowManager.LayoutParams wlpLayoutParams = dlgWindow.getAttributes();
        wlpLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        View timeDlgView = LayoutInflater.from(getContext()).inflate(
                R.layout.select_rest_time_dialog, null);
        startWheel = (WheelView) timeDlgView.findViewById(R.id.mRestTimeStart);
        endWheel = (WheelView) timeDlgView.findViewById(R.id.mRestTimeEnd);
        Button mRestTimeConfirm = (Button) timeDlgView.findViewById(R.id.mRestTimeConfirm);
        mRestTimeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Positions are read at tap time, so positions 9 and 18 give "09:00" and "18:00".
                // The listener must be non-null.
                mListener.onSelectedResult(true, times[startWheel.getCurrentItem()], times[endWheel.getCurrentItem()]);
                RestTimeDialog.this.dismiss();
            }
        });
        Button mRestTimeCancel = (Button) timeDlgView.findViewById(R.id.mRestTimeCancel);
        mRestTimeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RestTimeDialog.this.dismiss();
            }
        });
        startWheel.setViewAdapter(new TimeWheelAdapter());
        // start must equal an entry exactly; "08:00" gives position 8 through indexOf's equals
        // match.
        startWheel.setCurrentItem(Arrays.asList(times).indexOf(start));
        endWheel.setViewAdapter(new TimeWheelAdapter());
        endWheel.setCurrentItem(Arrays.asList(times).indexOf(end));
        this.setContentView(timeDlgView);
        return this;
    }

    /**
     * Inner class, so it can read times and mContext from the enclosing dialog.
     */
    private class TimeWheelAdapter extends AbstractWheelTextAdapter {
        public TimeWheelAdapter() {
            super(mContext);
        }

        @Override
        public CharSequence getItemText(int index) {
            return times[index];
        }

        @Override
        public int getItemsCount() {
            return times.length;
        }

    }

}
