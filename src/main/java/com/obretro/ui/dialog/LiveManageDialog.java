package com.obretro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.obretro.R;

/**
 * How a teacher runs the live room (tapping a learner's message silences the learner), closed by
 * its button.
 */
public class LiveManageDialog extends Dialog {

    public LiveManageDialog(Activity activity) {
        super(activity, R.style.MyDialogStyleBottom);
        setContentView(R.layout.dialog_live_manage);
        findViewById(R.id.mLiveManageClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
