/*
 * Narrows the platform star bar's change events to those the user makes, and reports each as a
 * whole number of stars, rounded up, with this bar as the source.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A star bar that reports each rating the user picks, in whole stars, to its RatingListener.
 */
public class RatingBar extends android.widget.RatingBar {

    public interface RatingListener {
        void onRatingSelected(Object from, int currentRating);
    }

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatingListener(final RatingListener listener) {
        setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(android.widget.RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser && listener != null) {
                    // Rounding up turns 2.5 stars into 3; ratings set from code arrive with
                    // fromUser false and are not reported.
                    listener.onRatingSelected(RatingBar.this, (int) Math.ceil(rating));
                }
            }
        });
    }
}
