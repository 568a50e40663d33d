/*
 * Draws four stacked sine curves across the view, each pinned to the centre line at both ends and
 * scaled by the shared amplitude. The caller drives the motion through the public fields and then
 * redraws.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sine waves that follow the recording level. The recorder loop sets amplitude (0 to 1) and moves
 * phase by phaseSpeed, then calls invalidate.
 */
public class VoiceWaveView extends View {

    public float amplitude = 0.01f;
    public float phase;
    public float phaseSpeed = -0.15f;

    private static final int WAVES = 4;
    private static final float FREQUENCY = 1.5f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFE8505B);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // maxAmplitude leaves a 4 px margin so the tallest peak stays inside the view.
        float width = getWidth(), mid = getHeight() / 2f, maxAmplitude = mid - 4;
        for (int i = 0; i < WAVES; i++) {
            float progress = 1f - (float) i / WAVES;
            // For waves 0 to 3, progress is 1, 0.75, 0.5 and 0.25, giving factors of 1, 0.625,
            // 0.25 and −0.125 of the amplitude, so the last curve is small and flipped.
            float normed = (1.5f * progress - 0.5f) * amplitude;
            paint.setStrokeWidth(i == 0 ? 3 : 1);
            // Alpha comes out as 255, 212, 170 and 127, fading with each wave; wave 0 is also the
            // only thick one.
            paint.setAlpha((int) (255 * Math.min(1f, progress / 3 * 2 + 1f / 3)));
            path.reset();
            for (float x = 0; x <= width; x += 2) {
                // This parabola is 1 at the centre and 0 at x = 0 and x = width, so every curve
                // meets the centre line at both edges.
                float scaling = (float) (-Math.pow(1 / (width / 2) * (x - width / 2), 2) + 1);
                // A FREQUENCY of 1.5 puts one and a half periods across the width, shifted by
                // phase.
                float y = (float) (scaling * maxAmplitude * normed * Math.sin(2 * Math.PI * (x / width) * FREQUENCY + phase) + mid);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
