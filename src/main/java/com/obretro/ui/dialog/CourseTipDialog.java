/*
 * Builds a bottom-style dialog from a fixed layout whose only action is closing on its button; the
 * constructor does not show it.
 */
package com.obretro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.obretro.R;

/**
 * The rules for a course's preview, closed by its button.
 */
public class CourseTipDialog extends Dialog {

    public CourseTipDialog(Activity activity) {
        super(activity, R.style.MyDialogStyleBottom);
        setContentView(R.layout.course_tip_dialog);
        findViewById(R.id.mCourseTipClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
