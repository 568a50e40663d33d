package com.obretro.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.obretro.R;
import com.obretro.ui.activity.EduBuyActivity;
import com.obretro.utility.ToastUtil;

/**
 * Asks for a coupon code of the course on EduBuyActivity and hands it to redeemCoupon; an empty
 * code is refused and the dialog stays open.
 */
public class EduKeyDialog extends Dialog implements View.OnClickListener {

    private final EduBuyActivity activity;
    private final EditText codeView;

    public EduKeyDialog(EduBuyActivity activity) {
        super(activity, R.style.MyDialogStyleBottom);
        this.activity = activity;
        setContentView(R.layout.dialog_edu_key);
        codeView = (EditText) findViewById(R.id.mEduKeyCode);
        findViewById(R.id.mEduKeyConfirm).setOnClickListener(this);
        findViewById(R.id.mEduKeyCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mEduKeyConfirm) {
            String code = codeView.getText().toString().trim();
            if (code.length() == 0) {
                ToastUtil.show(activity, activity.getString(R.string.edu_key_empty));
                return;
            }
            activity.redeemCoupon(code);
        }
        dismiss();
    }
}
