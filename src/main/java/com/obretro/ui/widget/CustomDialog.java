/*
 * Builder collects the title, the message and up to two button texts with their listeners.
 * create() then builds a fresh CustomDialog in the bottom dialog style, inflates the layout and
 * binds each part. The message is set whether or not it was given. Button clicks never close the
 * dialog themselves; they only forward to the listener along with the dialog.
 */
package com.obretro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obretro.R;

/**
 * The app's alert: a title, a message and up to two buttons, made with a Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
    }

    public static class Builder {
        private final Context context;
        /**
         * All fields start null, and create() treats a null title or button text as absent.
         */
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * May be null: the button still shows when its text is set, but a click then does nothing.
         */
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * A button is shown only when its text was set. A click passes the dialog and
         * BUTTON_POSITIVE or BUTTON_NEGATIVE to that button's listener; the listener dismisses.
         */
        public CustomDialog create() {
            // Each create() makes a new dialog, so one Builder can produce several independent
            // dialogs.
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.custom_dialog);
            TextView titleView = (TextView) dialog.findViewById(R.id.mCustomDialogTitle);
            titleView.setText(title);
            // Only null hides the title; an empty string keeps an empty title row visible.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.mCustomDialogMessage)).setText(message);
            bindButton(dialog, (Button) dialog.findViewById(R.id.mCustomDialogPositive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) dialog.findViewById(R.id.mCustomDialogNegative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * Shared by both buttons. The which value is captured so one listener can tell them apart:
         * BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2.
         */
        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Without text there is no button: it is hidden and gets no click handler.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog, not the clicked view, is passed so the listener can call dismiss
                    // on it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
