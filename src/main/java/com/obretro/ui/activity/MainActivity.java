package com.obretro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.Service.PopupAdService;
import com.obretro.Service.SmsService;
import com.obretro.Service.SmsServiceBootReceiver;
import com.obretro.core.client.SystemService;
import com.obretro.core.client.UserService;
import com.obretro.core.data.SmsInfo;
import com.obretro.core.data.SystemNotifyInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.core.helper.SmsHelper;
import com.obretro.ui.fragment.BestSelectFragment;
import com.obretro.ui.fragment.BlogFragment;
import com.obretro.ui.fragment.GroupFragment;
import com.obretro.ui.fragment.MyHelperFragment;
import com.obretro.ui.fragment.ShopFragment;
import com.obretro.utility.MapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import com.obretro.utility.PrefsUtil;

/**
 * 
 * 首页模块
 */
public class MainActivity extends FragmentActivity {

    @ViewInject(R.id.btnNewBlog)
    private Button btnNewBlog;// 新鲜事
    @ViewInject(R.id.btnBestSelect)
    private Button btnBestSelect;// 今日精选
    @ViewInject(R.id.btnMyHelper)
    private Button btnMyHelper;// 发布作品
    @ViewInject(R.id.btnBoboGroup)
    private Button btnBoboGroup;// 波波小组
    @ViewInject(R.id.btnboboShop)
    private Button btnboboShop;// 波波点

    /**
     * Time of the last Blog-tab tap that started a new double-tap window.
     */
    private long smoothTime;

    /**
     * Indexed by tab number 0–4. Fragments are created on first selection and then only hidden or
     * shown, never removed, so each keeps its state.
     */
    private Fragment[] curFragmet = new Fragment[5];
    private long exitTime = 0;
    /**
     * -1 means no tab yet, so the first onSelectMainTab skips hiding a previous one.
     */
    private int curSelectedTabIndex = -1;// 当前选中的tab
    private BroadcastReceiver smsAndNotifyReceiver;
    @ViewInject(R.id.txvHelperNotify)
    public TextView txvHelperNotify;
    @ViewInject(R.id.mMainToolbarTipBg)
    private LinearLayout mMainToolbarTipBg;

    /** The main screen, opened from a link such as an ad's (hair://2); the link rides along as URL. */
    public static Intent createIntent(Context context, String url) {
        return new Intent(context, MainActivity.class).putExtra("URL", url);
    }

    /*** 系统初始化 **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ViewUtils.inject(this);
        initData();
        // Runs after initData and makes tab 0 current, so curFragmet[0] exists before any Blog-tab
        // tap.
        onSelectMainTab(0);

    }

    /***
     * 基本数据
     * 
     */
    private void initData() {
        // One receiver serves both SMS and notify broadcasts; either one recomputes the helper
        // badge.
        smsAndNotifyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MainActivity.this.setSystemNotify();

            }
        };
        this.setDataNotify();
        Intent intent = new Intent(this, SmsService.class);
        startService(intent);
        startService(PopupAdService.newIntent(this));
        SmsServiceBootReceiver.XGPush(this, Cfgman.Instance(this).uCell);
        SmsHelper.Instance(this).registerMessageBoradcastReceiver(this, smsAndNotifyReceiver);
        NotifyHelper.Instance(this).registerNotifyBoradcastReceiver(this, smsAndNotifyReceiver);
        postGPSInfo();
    }

    /**
     * Updates the helper-tab badge. Unread SMS show their count; unread notices or any of the
     * three SP flags only make it visible. Nothing here hides it.
     */
    private void setSystemNotify() {
        int UnReadSmsCount = 0;
        int UnReadNotifyCount = 0;
        SystemNotifyInfo mCurNotify = NotifyHelper.Instance(this).GetNotifyFromDb();
        ArrayList<SmsInfo> UnReadMsg = SmsHelper.Instance(this).GetSmsPreview();
        ArrayList<SmsInfo> smsNoticeList = SmsHelper.Instance(this).GetSmsNoticePreview();
        int i;
        for (i = 0; i < UnReadMsg.size(); i++) {
            if (UnReadMsg.get(i).bRead == false) {
                UnReadSmsCount++;
            }
        }
        if (mCurNotify != null) {
            // Each notice type adds at most 1, whatever its count.
            if (mCurNotify.iNewLookMySpace > 0) {
                UnReadNotifyCount++;
            }
            if (mCurNotify.iSaveMyImage > 0) {
                UnReadNotifyCount++;
            }
        }
        if (smsNoticeList != null) {
            // The notice list adds at most 1 however many are unread, because of the break.
            for (i = 0; i < smsNoticeList.size(); i++) {
                if (smsNoticeList.get(i).bRead == false) {
                    UnReadNotifyCount++;
                    break;
                }
            }
        }

        if (UnReadSmsCount > 0) {
            this.txvHelperNotify.setVisibility(View.VISIBLE);
            this.txvHelperNotify.setText(String.valueOf(UnReadSmsCount));
        } else if (UnReadNotifyCount > 0 && UnReadSmsCount < 1) {
            this.txvHelperNotify.setVisibility(View.VISIBLE);
        }
        if ((Boolean) PrefsUtil.get(MainActivity.this, "newOrderTip", false) || (Boolean) PrefsUtil.get(MainActivity.this, "newGuestTip", false) || (Boolean) PrefsUtil.get(MainActivity.this, "newPublishTip", false)) {
            this.txvHelperNotify.setVisibility(View.VISIBLE);
        }
    }

    private void setDataNotify() {
        // Send errors reported by AsynHelper are ignored, because the listener body is empty.
        AsynHelper.Instance(this).SetOnSendErrorListener(new AsynHelper.SendErrorListener() {
            @Override
            public void OnSendError(int ErrorCode, String ErrorMessage) {
            }
        });
    }

    /*** 退出登录 **/
    public void onLogout() {
        UserService.getInstance(MainActivity.this).LoginOut();
        // Returns to tab 0, the only tab that needs no login.
        onSelectMainTab(0);
    }

    /*** 如果没登录就先去登录 ***/
    private boolean onLogin() {
        if (!UserService.getInstance(this).IsLogin()) {
            // Tabs 1–4 need a login. When it fails, the tab is not switched and LoginActivity is
            // opened instead.
            Intent intent = new Intent(MainActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            return false;
        } else
            return true;
    }

    /*** 回调事件 **/
    @OnClick({R.id.btnNewBlog, R.id.btnBestSelect, R.id.btnMyHelper, R.id.btnBoboGroup, R.id.btnboboShop, R.id.txvHelperNotify})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btnNewBlog:
                onSelectMainTab(0);
                // A second tap within 500 ms scrolls to top. The else branch does not update
                // smoothTime, so taps at 1000, 1300 and 1400 ms all scroll after the first, and a
                // tap at 1600 ms opens a new window.
                if (System.currentTimeMillis() - smoothTime > 500) {
                    smoothTime = System.currentTimeMillis();
                } else {
                    ((BlogFragment) curFragmet[0]).smoothScrollToTop();
                }
                break;
            case R.id.btnBestSelect:
                if (onLogin())
                    onSelectMainTab(1);
                break;
            case R.id.btnMyHelper:
                if (onLogin()) {
                    onSelectMainTab(2);
                }
                break;
            case R.id.btnBoboGroup:
                if (onLogin()) {

                    onSelectMainTab(3);
                }
                break;
            case R.id.btnboboShop:
                if (onLogin())
                    onSelectMainTab(4);
                break;
        }
    }

    /*** 选中bar的回调 *** 0,新鲜事,1,精选页面, 2,我的美发师 3,小组, 4,波波点 **/
    private void onSelectMainTab(int selectedTab) {
        // Reselecting the current tab does nothing.
        if (selectedTab != curSelectedTabIndex) {
            getTabButtonByIndex(selectedTab).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getTabButtonResID(selectedTab, true)), null, null);
            getTabButtonByIndex(selectedTab).setTextColor(getResources().getColor(R.color.main_tab_text_color));
            if (curSelectedTabIndex >= 0) {
                getTabButtonByIndex(curSelectedTabIndex).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getTabButtonResID(curSelectedTabIndex, false)), null, null);
                getTabButtonByIndex(curSelectedTabIndex).setTextColor(getResources().getColor(R.color.grey));
                // Hide, add and show are separate commits, made in that order.
                getSupportFragmentManager().beginTransaction().hide(curFragmet[curSelectedTabIndex]).commit();
            }
            if (curFragmet[selectedTab] == null) {
                switch (selectedTab) {
                    case 0:
                        curFragmet[selectedTab] = new BlogFragment();
                        break;
                    case 1:
                        curFragmet[selectedTab] = new BestSelectFragment();
                        break;
                    case 2:
                        curFragmet[selectedTab] = new MyHelperFragment();
                        break;
                    case 3:
                        curFragmet[selectedTab] = new GroupFragment();
                        break;
                    case 4:
                        curFragmet[selectedTab] = new ShopFragment();
                        break;
                }
                getSupportFragmentManager().beginTransaction().add(R.id.bodyL, curFragmet[selectedTab]).commit();
            }
            getSupportFragmentManager().beginTransaction().show(curFragmet[selectedTab]).commit();
            curSelectedTabIndex = selectedTab;
        }
    }

    /**
     * Only indices 0–4 map to a button; any other index returns null.
     */
    private Button getTabButtonByIndex(int nIndex) {
        switch (nIndex) {
            case 0:
                return btnNewBlog;
            case 1:
                return btnBestSelect;
            case 2:
                return btnMyHelper;
            case 3:
                return btnBoboGroup;
            case 4:
                return btnboboShop;
        }
        return null;
    }

    /**
     * Returns the pressed icon when bChecked, else the normal one. Indices outside 0–4 give 0.
     */
    private int getTabButtonResID(int nIndex, boolean bChecked) {
        int resID = 0;
        if (nIndex == 0) {
            if (bChecked) {
                resID = R.drawable.newblog_down;
            } else {
                resID = R.drawable.newblog;
            }
        }

        if (nIndex == 1) {
            if (bChecked) {
                resID = R.drawable.bestpic_down;
            } else {
                resID = R.drawable.bestpic;
            }
        }
        if (nIndex == 2) {
            if (bChecked) {
                resID = R.drawable.helper_down;
            } else {
                resID = R.drawable.helper;
            }
        }
        if (nIndex == 3) {
            if (bChecked) {
                resID = R.drawable.bobogroup_down;
            } else {
                resID = R.drawable.bobogroup;
            }
        }
        if (nIndex == 4) {
            if (bChecked) {
                resID = R.drawable.boboshop_down;
            } else {
                resID = R.drawable.boboshop;
            }
        }
        return resID;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to every created fragment, so each one must check requestCode itself.
        for (int i = 0; i < curFragmet.length; i++) {
            if (curFragmet[i] != null)
                curFragmet[i].onActivityResult(requestCode, resultCode, data);
        }
    }

    /*** 返回键,退出程序的双击的监听 ***/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two BACK presses within 2000 ms exit. A press at 0 ms shows the toast, a press at
            // 1500 ms exits, and one at 2500 ms shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.com_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // The BACK key-down is consumed here in both branches.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    /*** 获取GPS信息 ***/
    private void postGPSInfo() {
        MapUtils.getInstance(getApplicationContext()).getCurrentLocation(new MapUtils.LocationCallback() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops after the first fix, so each launch posts one position.
                MapUtils.getInstance(getApplicationContext()).stopLocationClient();
                double curLon = location.getLongitude();
                double curLat = location.getLatitude();
                SystemService.getInstance(MainActivity.this).postGPSInfo(curLon, curLat, new AsynHelper.OnResultListener() {
                    @Override
                    public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                        if (mParam.mStatus == 1) {
                            Log.e("LOC", getResources().getString(R.string.com_location));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Recomputes the badge on every resume, including the first after onCreate.
        this.setSystemNotify();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
