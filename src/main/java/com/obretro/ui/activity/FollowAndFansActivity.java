/*
 * Hosts two swipeable tabs, each backed by a FollowOrFansFragment, with titles from a string array
 * resource shown in a sliding tab strip. The pager adapter is created as a field, attached to the
 * pager and tab strip in initViews, and starts on the first tab. The back button closes the
 * screen.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.obretro.R;
import com.obretro.ui.fragment.FollowOrFansFragment;
import com.obretro.ui.widget.PagerSlidingTabStrip;

public class FollowAndFansActivity extends BaseActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Loaded in onCreate from the follow_fans_title array; getPageTitle indexes into it, so it
     * must be loaded and non-empty before the strip asks for titles.
     */
    private String[] titles;

    public static Intent createIntent(Context context) {
        return new Intent(context, FollowAndFansActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = getResources().getStringArray(R.array.follow_fans_title);
        setContentView(R.layout.activity_follow_and_fans);
    }

    @Override
    public void initViews() {
        Button backButton = (Button) findViewById(R.id.mFollowBack);
        backButton.setOnClickListener(this);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.mPagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Opens on the first tab, which holds the fragment created with argument 1.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mFollowBack:
                finish();
                break;
        }
    }

    /**
     * Fixed two-page adapter; the state variant can destroy the fragments of pages that go off
     * screen while saving their state.
     */
    FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array even if it holds fewer than two titles:
            // with one title both tabs show it, and an empty array makes the modulo throw
            // ArithmeticException.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets argument 1 and page 1 gets argument 0; any other position would return
            // null, which the count of 2 rules out.
            FollowOrFansFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FollowOrFansFragment.newInstance(1);
                    break;
                case 1:
                    fragment = FollowOrFansFragment.newInstance(0);
                    break;
            }

            return fragment;
        }
    };

}
