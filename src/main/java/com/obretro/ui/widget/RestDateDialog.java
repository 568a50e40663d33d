/*
 * Bottom-anchored dialog that lets the user mark days numbered "1" to "7" and reports them as one
 * semicolon-joined string. build inflates the layout, wires every button to onClick and pre-marks
 * the days named in its week string. Taps then toggle days through setSelectState, which keeps
 * mWeeks and each button's background in step and lets taps add at most two days. Save joins
 * mWeeks in the order the days were added, hands the result to the listener and dismisses; cancel
 * only dismisses. build must run before the dialog is shown, since it sets the content view and
 * the listener.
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
import android.widget.TextView;

import com.obretro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.obretro.utility.ToastUtil;

public class RestDateDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView mSelectRestSave;
    private TextView mSelectRestCancel;
    private TextView mSelectRestDay1;
    private TextView mSelectRestDay2;
    private TextView mSelectRestDay3;
    private TextView mSelectRestDay4;
    private TextView mSelectRestDay5;
    private TextView mSelectRestDay6;
    private TextView mSelectRestDay7;
    private Context mContext;
    /**
     * Selected day numbers in the order they were added; that order becomes the order of the saved
     * string.
     */
    private List<String> mWeeks;
    /**
     * Set by build and called when save is tapped, so build needs a non-null listener.
     */
    private OnSelectResultListener mListener;

    public RestDateDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        this.setOwnerActivity((Activity) context);
    }

    public interface OnSelectResultListener {
        public void onSelectedResult(boolean selected, String date);
    }

    public RestDateDialog build(String week, OnSelectResultListener listener) {
        mListener = listener;
        Window dlgWindow = getWindow();
        WindowManager.LayoutParams wlpLayoutParams = dlgWindow.getAttributes();
        // Pins the dialog to the bottom edge, centred horizontally.
        wlpLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        View dateDlgView = LayoutInflater.from(getContext()).inflate(
                R.layout.select_rest_date_dialog, null);
        // Views are found, wired and preselected before setContentView makes the layout the
        // dialog's content.
        initViews(dateDlgView, week);
        this.setContentView(dateDlgView);
        return this;
    }

    private void initViews(View view, String week) {
        mSelectRestCancel = (TextView) view.findViewById(R.id.mSelectRestCancel);
        mSelectRestSave = (TextView) view.findViewById(R.id.mSelectRestSave);
        mSelectRestDay1 = (TextView) view.findViewById(R.id.mSelectRestDay1);
        mSelectRestDay2 = (TextView) view.findViewById(R.id.mSelectRestDay2);
        mSelectRestDay3 = (TextView) view.findViewById(R.id.mSelectRestDay3);
        mSelectRestDay4 = (TextView) view.findViewById(R.id.mSelectRestDay4);
        mSelectRestDay5 = (TextView) view.findViewById(R.id.mSelectRestDay5);
        mSelectRestDay6 = (TextView) view.findViewById(R.id.mSelectRestDay6);
        mSelectRestDay7 = (TextView) view.findViewById(R.id.mSelectRestDay7);
        mSelectRestDay1.setOnClickListener(this);
        mSelectRestDay2.setOnClickListener(this);
        mSelectRestDay3.setOnClickListener(this);
        mSelectRestDay4.setOnClickListener(this);
        mSelectRestDay5.setOnClickListener(this);
        mSelectRestDay6.setOnClickListener(this);
        mSelectRestDay7.setOnClickListener(this);
        mSelectRestSave.setOnClickListener(this);
        mSelectRestCancel.setOnClickListener(this);
        // A fresh list on each build, so a second build starts only from the days in its own week
        // argument.
        mWeeks = new ArrayList<String>();
        // Day numbers are separated by ';': "2;6" marks buttons 2 and 6. Tokens other than "1" to
        // "7" are ignored, and a null week throws on split.
        List<String> weeksTemp = Arrays.asList(week.split(";"));
        for (int i = 0; i < weeksTemp.size(); i++) {
            String temp = weeksTemp.get(i);
            if (temp.equals("1")) {
                setSelectPrimary(mSelectRestDay1, "1");
            } else if (temp.equals("2")) {
                setSelectPrimary(mSelectRestDay2, "2");
            } else if (temp.equals("3")) {
                setSelectPrimary(mSelectRestDay3, "3");
            } else if (temp.equals("4")) {
                setSelectPrimary(mSelectRestDay4, "4");
            } else if (temp.equals("5")) {
                setSelectPrimary(mSelectRestDay5, "5");
            } else if (temp.equals("6")) {
                setSelectPrimary(mSelectRestDay6, "6");
            } else if (temp.equals("7")) {
                setSelectPrimary(mSelectRestDay7, "7");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSelectRestCancel:
                RestDateDialog.this.dismiss();
                break;
            case R.id.mSelectRestSave:
                // Puts ';' only between entries, in insertion order. Tapping 5 then 2 yields
                // "5;2", and a single day yields just "5".
                StringBuilder temp = new StringBuilder();
                for (int i = 0; i < mWeeks.size(); i++) {
                    if (i == 0) {
                        temp.append(mWeeks.get(i));
                    } else {
                        temp.append(";" + mWeeks.get(i));
                    }
                }
                // The first argument is always true here; cancel never calls the listener.
                mListener.onSelectedResult(true, temp.toString());
                RestDateDialog.this.dismiss();
                break;
            case R.id.mSelectRestDay1:
                setSelectState(mSelectRestDay1, "1");
                break;
            case R.id.mSelectRestDay2:
                setSelectState(mSelectRestDay2, "2");

                break;
            case R.id.mSelectRestDay3:
                setSelectState(mSelectRestDay3, "3");

                break;
            case R.id.mSelectRestDay4:
                setSelectState(mSelectRestDay4, "4");

                break;
            case R.id.mSelectRestDay5:
                setSelectState(mSelectRestDay5, "5");

                break;
            case R.id.mSelectRestDay6:
                setSelectState(mSelectRestDay6, "6");
                break;
            case R.id.mSelectRestDay7:
                setSelectState(mSelectRestDay7, "7");
                break;

            default:
                break;
        }
    }

    /**
     * Toggles one day under a two-day limit. Below two selections, a tap adds the day, or removes
     * it if it is already present. At exactly two, only a tap on a selected day acts, removing it;
     * any other day shows the limit toast. With "1;5" selected, tapping 6 shows the toast, while
     * tapping 5 leaves "1". The deep drawable marks a day that is in mWeeks, the plain one a day
     * that is not.
     */
    private void setSelectState(TextView view, String flag) {
        if (mWeeks.size() < 2) {
            if (!mWeeks.contains(flag)) {
                view.setBackgroundResource(R.drawable.cir_deep_rest_day);
                mWeeks.add(flag);
            } else {
                view.setBackgroundResource(R.drawable.cir_rest_day);
                // flag is a String, so remove(Object) drops the matching entry rather than an
                // index.
                mWeeks.remove(flag);
            }
        } else if (mWeeks.size() == 2) {
            if (mWeeks.contains(flag)) {
                view.setBackgroundResource(R.drawable.cir_rest_day);
                mWeeks.remove(flag);
            } else {
                ToastUtil.show(mContext, mContext.getString(R.string.select_rest_data_limit));
            }
        }
    }

    /**
     * Marks a preselected day without the two-day limit check that setSelectState applies.
     */
    private void setSelectPrimary(TextView view, String flag) {
        view.setBackgroundResource(R.drawable.cir_deep_rest_day);
        mWeeks.add(flag);
    }
}
