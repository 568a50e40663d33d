package com.obretro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The app's image button, made in code or in layouts.
 */
public class ImageButtonPlus extends ImageButton {

    public ImageButtonPlus(Context context) {
        super(context);
    }

    public ImageButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
