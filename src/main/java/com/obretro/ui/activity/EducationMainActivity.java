/*
 * Hosts a three-tab education screen in which the bottom RadioGroup drives switchTab. switchTab
 * keeps one lazily created fragment per tab in tabFragments, hides the previous fragment, shows
 * the chosen one in the container and updates the title. currentTab holds the visible index, which
 * is -1 until the first switch. onResume shares currentTab with switchTab, and both ask the
 * account fragment to reload whenever the third tab is visible. initViews must have bound
 * titleText before onCreate calls switchTab(0).
 */
package com.obretro.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.ui.fragment.BaseFragment;
import com.obretro.ui.fragment.EduAccountFragment;
import com.obretro.ui.fragment.EducationListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育主页
 */
public class EducationMainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    // 当前选中的标签
    private int currentTab = -1;

    //标签列表
    private String[] tabTitles;

    // 标题文本
    private TextView titleText;

    //标签数组，对应3个标签，保存Fragment
    private final Fragment[] tabFragments = new Fragment[5];

    //标签按钮数组，对应3个标签
    private final List<RadioButton> tabButtons = new ArrayList<RadioButton>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_main);
        // Titles are built in tab order, so tabTitles[i] is the title for tab i when switchTab
        // sets it.
        tabTitles = new String[]{
                getString(R.string.edu_my_class_list),
                getString(R.string.edu_my_join),
                getString(R.string.edu_my_account)};
        // Opens the first tab, which moves currentTab from -1 to 0.
        switchTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the account data when coming back to this screen with the account tab visible.
        // The null check covers a tab that was never opened.
        if (tabFragments[2] != null && currentTab == 2) {
            EduAccountFragment tempFragment = (EduAccountFragment) tabFragments[2];
            tempFragment.loadAccount();
        }
    }

    @Override
    protected void initViews() {

        tabButtons.add((RadioButton) findViewById(R.id.mEducationMain));
        tabButtons.add((RadioButton) findViewById(R.id.mEducationParticipate));
        tabButtons.add((RadioButton) findViewById(R.id.mEducationAccount));
        // 底部标签栏
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.mMainBottomBarRG);
        // 标题文本
        titleText = (TextView) findViewById(R.id.mEduTitle);
        // 设置事件监听
        tabBar.setOnCheckedChangeListener(this);
        // 返回按钮事件监听
        findViewById(R.id.mEduMainBack).setOnClickListener(this);
        //初始化Tab颜色
        initTabColors();
    }


    /**
     * 初始化Tab颜色
     */
    private void initTabColors() {
        // ColorStateList takes the first state set that matches, so checked must come before
        // unchecked. A checked button gets the first color and every other button gets the second.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // 选中
                new int[]{-android.R.attr.state_checked}, // 未选中
        };
        int[] colors = new int[]{Color.parseColor("#EC4343"),
                Color.parseColor("#9f9c9e")};
        ColorStateList stateList = new ColorStateList(states, colors);

        for (RadioButton radio : tabButtons) {
            radio.setTextColor(stateList);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup view, int checkedId) {
        // A callback whose id is not the group's current checked button is ignored. An id not
        // listed below falls to the default branch and leaves the tab unchanged.
        if (view.getCheckedRadioButtonId() != checkedId)
            return;
        switch (checkedId) {
            case R.id.mEducationMain:
                switchTab(0);
                break;
            case R.id.mEducationParticipate:
                switchTab(1);
                break;
            case R.id.mEducationAccount:
                switchTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * 切换标签页
     *
     * @param tabIndex 标签页索引
     */
    private void switchTab(int tabIndex) {
        // Reselecting the visible tab does nothing. For example, on the first visit to tab 2 from
        // tab 0, the title becomes tabTitles[2] and fragment 0 gets onHide and is hidden. A new
        // EduAccountFragment is then added and shown, currentTab becomes 2, and the account loads.
        if (tabIndex != currentTab) {

            // 设置标题文本
            titleText.setText(tabTitles[tabIndex]);

            // 隐藏当前显示的Fragment
            if (currentTab >= 0) {
                ((BaseFragment) tabFragments[currentTab]).onHide();
                // Hide, add and show are each committed as separate transactions. The onHide and
                // onShow hooks run before the matching commit.
                getSupportFragmentManager().beginTransaction().hide(tabFragments[currentTab]).commit();
            }
            // 创建相关Fragment
            if (tabFragments[tabIndex] == null) {
                // Tabs 0 and 1 share EducationListFragment and are told apart by the index passed
                // to newInstance. Each fragment is created once, and later visits only hide and
                // show it.
                switch (tabIndex) {

                    case 0:
                        tabFragments[0] = EducationListFragment.newInstance(0);
                        break;
                    case 1:
                        tabFragments[1] = EducationListFragment.newInstance(1);
                        break;
                    case 2:
                        tabFragments[2] = new EduAccountFragment();
                        break;
                    default:
                        break;
                }
                getSupportFragmentManager().beginTransaction().add(R.id.mMainContainer,
                        tabFragments[tabIndex]).commit();
            }

            // 显示当前Fragment
            ((BaseFragment) tabFragments[tabIndex]).onShow();
            getSupportFragmentManager().beginTransaction().show(tabFragments[tabIndex]).commit();

            currentTab = tabIndex;

            // The account fragment reloads on every switch to tab 2, not only the first.
            if (currentTab == 2) {
                EduAccountFragment tempFragment = (EduAccountFragment) tabFragments[2];
                tempFragment.loadAccount();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Only the back button is handled, and it closes this screen.
        switch (view.getId()) {
            case R.id.mEduMainBack:
                finish();
                break;
        }
    }
}
