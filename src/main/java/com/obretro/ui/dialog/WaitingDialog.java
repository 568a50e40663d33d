package com.obretro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.obretro.R;

/**
 * A spinner that the live rooms show and dismiss while they wait, held per activity.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Activity activity) {
        super(activity, R.style.ModelDialog);
        setContentView(R.layout.progressdialog);
        setCancelable(false);
    }
}
