/*
 * A reusable bottom sheet. The constructor inflates the layout, pins the window to the bottom
 * centre and wires the two buttons once, and showPay fills the picture, price and remarks before
 * each show. The pay button only calls the listener and leaves the sheet open; cancel dismisses
 * it, and reset blanks the three views without hiding the sheet.
 */
package com.obretro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.R;

import java.text.DecimalFormat;

/**
 * A sheet that shows what is being bought (a picture of its row), its price and remarks, and a
 * pay button that calls onPay. The caller dismisses it once the payment went through.
 */
public class PayDialog extends Dialog {

    public interface OnPayListener {
        void onPay();
    }

    private OnPayListener listener;
    private final ImageView itemImage;
    private final TextView priceView;
    private final TextView remarksView;

    public PayDialog(Activity activity) {
        super(activity, R.style.MyDialogStyleBottom);
        setContentView(R.layout.pay_dialog);
        // Gravity is set on the window attributes after setContentView, which places the sheet at
        // the bottom and centres it horizontally.
        getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        itemImage = (ImageView) findViewById(R.id.mPayDialogItem);
        priceView = (TextView) findViewById(R.id.mPayDialogPrice);
        remarksView = (TextView) findViewById(R.id.mPayDialogRemarks);
        findViewById(R.id.mPayDialogPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the pay button does nothing.
                if (listener != null) {
                    listener.onPay();
                }
            }
        });
        findViewById(R.id.mPayDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    /**
     * Clears what the last showPay filled in.
     */
    public void reset() {
        itemImage.setImageBitmap(null);
        priceView.setText("");
        remarksView.setText("");
    }

    public void showPay(Bitmap itemPicture, double price, String remarks) {
        itemImage.setImageBitmap(itemPicture);
        // The pattern 0.00 always gives two decimals; for example, 9.5 shows as 9.50 and 12 as
        // 12.00.
        priceView.setText(new DecimalFormat("0.00").format(price));
        remarksView.setText(remarks);
        show();
    }
}
