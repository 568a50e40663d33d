/*
 * Holds one LiveMsg at a time. show(LiveMsg) stores it and fills the name and text views before
 * showing. The silence button later hands that same stored message to the owning BaseTIMActivity's
 * silenceMember and then dismisses. The dialog is built once and reused, so each show call
 * replaces the message that a later silence acts on.
 */
package com.obretro.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.LiveMsg;
import com.obretro.ui.activity.BaseTIMActivity;

/**
 * One learner's message of the live room, with the button that silences the learner for 24 hours.
 */
public class LiveMsgDialog extends Dialog {

    private final BaseTIMActivity activity;
    /**
     * Set only by show(LiveMsg) and null until then, so the silence button acts on whichever
     * message was shown last.
     */
    private LiveMsg msg;

    public LiveMsgDialog(BaseTIMActivity activity) {
        super(activity, R.style.MyDialogStyleBottom);
        this.activity = activity;
        setContentView(R.layout.dialog_live_msg);
        findViewById(R.id.mLiveMsgSilence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer-class qualifier reaches the activity field; silenceMember gets the
                // message stored by the latest show.
                LiveMsgDialog.this.activity.silenceMember(msg);
                dismiss();
            }
        });
        findViewById(R.id.mLiveMsgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(LiveMsg msg) {
        this.msg = msg;
        ((TextView) findViewById(R.id.mLiveMsgName)).setText(msg.getName());
        ((TextView) findViewById(R.id.mLiveMsgText)).setText(msg.getText());
        show();
    }
}
