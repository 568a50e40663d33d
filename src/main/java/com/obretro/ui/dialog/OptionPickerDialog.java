/*
 * Wraps a platform AlertDialog that is built anew on every show call from the options list and
 * selectedIndex. The click handler writes the picked position back into selectedIndex before
 * dismissing and notifying, so the next show checks that row. The listener gets the option string,
 * not its index.
 */
package com.obretro.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * A single-choice list of options with the current one checked. Picking one reports it to the
 * OnSelectListener and checks it the next time the list is shown.
 */
public class OptionPickerDialog {

    public interface OnSelectListener {
        void onSelect(String option);
    }

    private final Activity activity;
    private final List<String> options;
    /**
     * Passed as the checked item to setSingleChoiceItems and overwritten by each pick.
     */
    private int selectedIndex;
    private OnSelectListener listener;

    public OptionPickerDialog(Activity activity, List<String> options, int selectedIndex) {
        this.activity = activity;
        this.options = options;
        this.selectedIndex = selectedIndex;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(options.toArray(new String[options.size()]), selectedIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored before dismissing so a later show() reopens with this row
                                // checked; for example, picking row 2 of three makes row 2 the
                                // checked one next time.
                                selectedIndex = which;
                                dialog.dismiss();
                                // The listener is optional; without one, a pick only moves the
                                // check.
                                if (listener != null) {
                                    listener.onSelect(options.get(which));
                                }
                            }
                        })
                .show();
    }
}
