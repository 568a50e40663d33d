package com.obretro.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label on a filled background with fully rounded ends, in the colour given to setBgColor.
 */
public class RoundTextView extends TextView {

    protected final GradientDrawable background = new GradientDrawable();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(1000);
        setBackgroundDrawable(background);
    }

    public void setBgColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
