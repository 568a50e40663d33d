/*
 * Draws a rounded track, green when on and grey when off, with a white knob at the matching end.
 * The state is one flag: setOn changes it, redraws and tells the listener only when the value
 * differs, and a finished tap goes through the same setOn.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a track with a round knob. A tap flips it; setOn sets it. Either way
 * a change of state is reported to the SwitchStateListener.
 */
public class ShSwitchView extends View {

    public interface SwitchStateListener {
        void onStateChanged(boolean isOn);
    }

    private boolean on;
    private SwitchStateListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchStateChangeListener(SwitchStateListener listener) {
        this.listener = listener;
    }

    public boolean isOn() {
        return on;
    }

    /**
     * Setting the value it already has does nothing, so the listener never hears a repeat.
     */
    public void setOn(boolean on) {
        if (this.on != on) {
            this.on = on;
            invalidate();
            if (listener != null) {
                listener.onStateChanged(on);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The switch flips when the finger lifts, not on press; the listener hears the new state
        // before any click listener runs through performClick.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            setOn(!on);
            performClick();
            return true;
        }
        // Claiming ACTION_DOWN is what makes the later ACTION_UP arrive here.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 51 by 31 dp; resolveSize keeps an exact size from the parent, or
        // caps the default at an at-most limit.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(on ? 0xFF4CD964 : 0xFFDDDDDD);
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob leaves a gap of h/16: at h = 62 px its radius is 31 − 3.875 = 27.125 px,
        // centred half a height in from the left end when off or from the right end when on.
        float r = h / 2 - h / 16;
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
