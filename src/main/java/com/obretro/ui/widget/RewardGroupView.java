package com.obretro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.LiveMsg;
import com.obretro.utility.ImageLoader;

/**
 * The gifts given in a live room, a banner each (the gift's picture, the giver and the text),
 * each gone after a few seconds; at most three at a time.
 */
public class RewardGroupView extends LinearLayout {

    private static final int MAX_SHOWN = 3;
    private static final long SHOWN_MS = 3000;

    public RewardGroupView(Context context) {
        this(context, null);
    }

    public RewardGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addReward(LiveMsg msg) {
        if (msg == null) {
            return;
        }
        if (getChildCount() >= MAX_SHOWN) {
            removeViewAt(0);
        }
        final View banner = inflate(getContext(), R.layout.item_reward_banner, null);
        ImageLoader.load(getContext(), (ImageView) banner.findViewById(R.id.mRewardBannerImage), msg.getLogo());
        ((TextView) banner.findViewById(R.id.mRewardBannerName)).setText(msg.getName());
        ((TextView) banner.findViewById(R.id.mRewardBannerText)).setText(msg.getText());
        addView(banner);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(banner);
            }
        }, SHOWN_MS);
    }
}
