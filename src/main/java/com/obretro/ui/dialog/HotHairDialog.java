/*
 * Shows a centered dialog with a title, a content text and a confirm label, and closes it on its
 * own after ten seconds. showDialog fills the texts, shows the dialog and starts a countdown. Each
 * tick writes the remaining seconds into a label, and finishing the countdown dismisses the
 * dialog. The cancel button dismisses the dialog, while confirm only notifies the listener and
 * leaves the dialog open. dismiss is overridden so that every way of closing the dialog also stops
 * the timer.
 */
package com.obretro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obretro.R;
import com.obretro.utility.DensityUtil;

public class HotHairDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.dialogTitle)
    TextView mDialogTitle;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.tips)
    TextView mTips;
    @BindView(R.id.timeClose)
    TextView mTimeClose;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.confirm)
    TextView mConfirm;

    private Activity activity;
    private CloseCountDownTimer timer;
    private HotHairDialog.OnConfirmListener listener;

    public HotHairDialog(Activity activity, HotHairDialog.OnConfirmListener listener) {
        super(activity, R.style.AlertDialog);
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_hothair_layout, null);
        setContentView(layout);
        // Width and height are written into the window's attributes object, giving a 240 by 280 dp
        // dialog converted to pixels.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DensityUtil.dip2px(activity, 240.0F);
        lp.height = DensityUtil.dip2px(activity, 280.0F);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        // Binding must come after setContentView, because ButterKnife finds the annotated views
        // inside the dialog's content.
        ButterKnife.bind(this);
        // 10,000 ms in total with a tick every 1,000 ms; the timer is created once here and reused
        // by every showDialog call.
        timer = new CloseCountDownTimer(10 * 1000, 1000);
    }

    public void showDialog(String title, String content, String confirm) {
        mConfirm.setText(confirm);
        mDialogTitle.setText(title);
        mContent.setText(content);
        this.show();
        // The countdown starts only after the dialog is visible, so the auto-close time is
        // measured from when it appears.
        timer.start();
    }

    @Override
    @OnClick({R.id.cancel, R.id.confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            // Confirm does not dismiss; closing is left to the listener, the timer or the cancel
            // button. The listener must be non-null.
            case R.id.confirm:
                listener.onConfirm();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        timer.cancel();
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }

    class CloseCountDownTimer extends CountDownTimer {

        public CloseCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Calls the outer dialog's dismiss, which also cancels this timer even though it has
            // already finished.
            dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9,500 ms remaining shows 9; the text reads "closes
            // automatically in N seconds".
            mTimeClose.setText("(" + millisUntilFinished / 1000 + "秒钟后自动关闭)");
        }
    }
}
