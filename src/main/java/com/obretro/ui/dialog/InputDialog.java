package com.obretro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obretro.R;

/**
 * Asks for one line of text. show(code) opens it empty; confirm hands the trimmed text and the
 * same code to onConfirm, unless validate reports the text as wrong (returns true), in which case
 * the dialog stays open.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    public interface OnInputListener {
        boolean validate(String result);

        void onConfirm(String result, int code);
    }

    private final OnInputListener listener;
    private final EditText inputView;
    private int code;

    public InputDialog(Activity activity, String title, String hint, OnInputListener listener) {
        super(activity, R.style.MyDialogStyleBottom);
        this.listener = listener;
        setContentView(R.layout.input_dialog);
        ((TextView) findViewById(R.id.mInputDialogTitle)).setText(title);
        inputView = (EditText) findViewById(R.id.mInputDialogEdit);
        inputView.setHint(hint);
        findViewById(R.id.mInputDialogConfirm).setOnClickListener(this);
        findViewById(R.id.mInputDialogCancel).setOnClickListener(this);
    }

    public void show(int code) {
        this.code = code;
        inputView.setText("");
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mInputDialogConfirm) {
            String text = inputView.getText().toString().trim();
            if (listener.validate(text)) {
                return;
            }
            listener.onConfirm(text, code);
        }
        dismiss();
    }
}
