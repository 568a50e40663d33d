/*
 * Shows course spending history in two tabs, coin consumption and recharge history, paged by a
 * ViewPager that is linked to a fixed TabLayout. Views are looked up in initViews, and setupViews
 * then attaches the pager adapter and links the tabs to it. The header's back button closes the
 * activity.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obretro.R;
import com.obretro.ui.fragment.CoinRechargeHistoryFragment;
import com.obretro.ui.fragment.EduConsumedCoinFragment;

/**
 * 学堂消费明细
 *
 */
public class EduConsumedDetailActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_consumed_detail);
        // Relies on the tab and pager fields that initViews assigns; those must already be set
        // when this runs.
        setupViews();
    }

    @Override
    protected void initViews() {
        this.tabLayout = (TabLayout) findViewById(R.id.mEduConsumedTab);
        this.viewPager = (ViewPager) findViewById(R.id.mViewpager);

        findViewById(R.id.mConsumedDetailBack)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void setupViews() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Linking after the adapter is set lets the TabLayout build one tab per page and take each
        // label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The titles array sets both the page count and the tab labels, so each index in it needs a
     * matching case in getItem.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {
                getString(R.string.edu_bobo_coin),
                getString(R.string.edu_bobo_recharge),
        };

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // An index with no case leaves this null, which is why titles and the switch must stay
            // the same length.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = EduConsumedCoinFragment.newInstance(0);
                    break;
                case 1:
                    fragment = new CoinRechargeHistoryFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
