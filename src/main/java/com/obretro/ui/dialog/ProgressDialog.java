package com.obretro.ui.dialog;

import android.app.Activity;

/**
 * An upload's progress as a bar from 0 to 100.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Activity activity) {
        super(activity);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
    }
}
