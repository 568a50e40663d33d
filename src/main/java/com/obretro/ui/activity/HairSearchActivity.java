/*
 * Search screen for hairstylists. It shows server-supplied hot keywords as tappable tags above a
 * search box, and hands each search to a HairstylistFragment. onCreate finds the views and sets
 * listeners, adds the fragment to the list frame, then starts the hot keyword request and the
 * configuration load. Tapping the input brings the list frame to the front; a search brings the
 * search frame forward, shows the fragment and passes it the trimmed keyword. Tapping a keyword
 * tag fills the box and takes the same doSearch path. The hot keyword subscription is kept so that
 * onDestroy can cancel it.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.core.data.SearchWordInfo;
import com.obretro.network.ApiClient;
import com.obretro.network.HttpResult;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.fragment.HairstylistFragment;
import com.obretro.ui.widget.FlowLayout;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.obretro.utility.BoboUtility;

/**
 * 理发师查找。
 */
public class HairSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEdit;
    private FrameLayout listFrame, searchFrame;
    private ImageView deleteIcon;
    private RelativeLayout groupSearchLayout;
    private TextView cancelView, titleView;
    private FragmentManager fragmentManager;
    private HairstylistFragment hairstylistFragment;
    /**
     * Holds the trimmed text of the most recent search attempt, including empty attempts that were
     * refused.
     */
    private String keyword;
    private SearchWordInfo searchWordInfo;
    private FlowLayout flowLayout;
    private LinearLayout searchLayout;
    /**
     * Kept so that onDestroy can unsubscribe while the request is still running.
     */
    private Subscription hotKeywordsSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        //初始化视图
        initEvents();
        //显示取消按钮
        cancelView.setVisibility(View.VISIBLE);
        //设置fragmentManager
        fragmentManager = this.getSupportFragmentManager();
        // A new fragment is added on every onCreate; doSearch later shows it and calls search on
        // it.
        hairstylistFragment = new HairstylistFragment();
        fragmentManager.beginTransaction().add(R.id.mListFrameLayout, hairstylistFragment).commit();
        //获取热搜关键词
        loadHotKeywords();
        //获取系统默认配置
        loadConfiguration();
    }


    /**
     * 获取系统默认配置
     */
    private void loadConfiguration() {
        // Reads the saved configuration JSON from preferences under the key
        // server_system_configuration, with an empty string as the default.
        ConfigurationInfo info = JsonUtil.fromJson(
                (String) PrefsUtil.get(this, "server_system_configuration", ""),
                ConfigurationInfo.class
        );
        // If no saved configuration could be read, it is fetched from the server with a progress
        // dialog. Otherwise the saved one is applied at once, with no network call.
        if (info == null) {
            ProgressDialog.ShowProgressDialog(this, "");
            ConfigManager.getInstance().getConfiguration(new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                    ProgressDialog.CloseProgressDialog();
                    // applyConfiguration reads the search menu tips without null checks, so the
                    // returned configuration and its search menu must both be non-null.
                    ConfigurationInfo configurationInfo = (ConfigurationInfo) result.getData();
                    applyConfiguration(configurationInfo);
                }
            });
        } else {
            applyConfiguration(info);
        }
    }

    /**
     * 应用配置
     */
    private void applyConfiguration(ConfigurationInfo info) {
        // 搜索框提示文本
        searchEdit.setHint(info.getSearchmenu().getTips());
    }

    protected void initEvents() {
        // findViews must run first, because the listeners below are attached to fields that it
        // assigns.
        findViews();

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning true consumes every
                // editor action, including the ones that are ignored.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        doSearch();
                        break;
                }
                return true;
            }
        });

        // 点击输入框，将列表区域置前
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input brings the list frame to the front, above the search frame.
                listFrame.bringToFront();
            }
        });

        // 随着内容而改变X图标的显示隐藏
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The raw length is used, so input of only spaces still shows the delete icon,
                // even though doSearch treats that input as empty.
                if (s.length() > 0) {
                    showDeleteIcon();
                } else {
                    hideDeleteIcon();
                }
            }
        });
    }

    private void showDeleteIcon() {
        deleteIcon.setVisibility(View.VISIBLE);
    }

    private void hideDeleteIcon() {
        deleteIcon.setVisibility(View.GONE);
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, HairSearchActivity.class);
        return intent;
    }

    //执行搜索
    private boolean doSearch() {
        // Trimming means that "  " becomes empty and is refused below.
        keyword = searchEdit.getText().toString().trim();

        // Empty input shows a toast and returns true; a search that ran returns false.
        if (BoboUtility.isEmpty(keyword)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.com_content_empty));
            return true;
        }

        //搜索数据
        searchFrame.bringToFront();
        // The fragment's search method is called right after commit, without waiting for the
        // transaction to be carried out.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(hairstylistFragment);
        transaction.commit();
        hairstylistFragment.search(keyword);
        //隐藏输入法
        BoboUtility.closeSoftKeybord(getContext(), searchEdit);
        return false;
    }

    @Override
    public void onClick(View v) {
        // The group search layout also sends its clicks here, but it matches no case, so those
        // clicks do nothing.
        switch (v.getId()) {
            //点击取消，退出当前activity
            case R.id.mGroupSearchCancel:
                hideKeyboard();
                // The keyboard close is requested first, and the activity finishes 200 ms later
                // through a runnable posted on the edit text.
                searchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            //内容全部清空
            case R.id.mSearchDeleteIcon:
                // Clearing the text triggers afterTextChanged with length 0, which hides the
                // delete icon.
                searchEdit.setText("");
                listFrame.bringToFront();
                break;
        }
    }

    //隐藏键盘
    private void hideKeyboard() {
        BoboUtility.closeSoftKeybord(this, searchEdit);
    }

    /**
     * 获取关键词
     */
    private void loadHotKeywords() {
        // The request runs on the io scheduler and is delivered on the main thread. onError and
        // onCompleted are empty, so a failed request leaves the keyword area unchanged.
        hotKeywordsSubscription = ApiClient.getInstance().request("/api/user/GetHotSearchKeywords", "", SearchWordInfo.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult<SearchWordInfo>>() {
                    @Override
                    public void onNext(HttpResult<SearchWordInfo> o) {
                        handleResult(o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleResult(HttpResult<SearchWordInfo> result) {
                        int status = result.getStatus();
                        // Only status 1 stores and renders the keywords; any other status is
                        // ignored.
                        if (status == 1) {
                            searchWordInfo = result.getInfo();
                            renderHotKeywords(searchWordInfo);
                        }
                    }
                });
    }

    /**
     * 动态添加热搜关键词
     */
    private void renderHotKeywords(SearchWordInfo info) {
        // Old tags are removed before the empty check, so an empty or null list leaves an empty
        // flow and does not make the title visible.
        flowLayout.removeAllViews();
        if (info.getList() == null || info.getList().isEmpty()) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        TextView textView;
        for (SearchWordInfo.TextBean textBean : info.getList()) {
            textView = new TextView(this);
            textView.setText(textBean.getText());
            textView.setTextColor(Color.parseColor("#808080"));
            textView.setTextSize(15);
            textView.setBackgroundResource(R.drawable.hair_seach_key_word_bg);
            // 16 dp of horizontal padding and 3 dp of vertical padding are converted to pixels for
            // the current screen density.
            textView.setPadding(DensityUtil.dip2px(this, 16), DensityUtil.dip2px(this, 3), DensityUtil.dip2px(this, 16), DensityUtil.dip2px(this, 3));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a tag copies its text into the box and puts the cursor at the end,
                    // then runs the same doSearch as the keyboard action.
                    searchEdit.setText(((TextView) view).getText());
                    searchEdit.setSelection(((TextView) view).getText().length());
                    doSearch();
                }
            });
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5 dp margin on every side puts 10 dp between neighbouring tags.
            int margin = DensityUtil.dip2px(this, 5);
            layoutParams.setMargins(margin, margin, margin, margin);
            flowLayout.addView(textView, layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        if (hotKeywordsSubscription != null) {
            // Unsubscribing stops any late reply from reaching handleResult, so the views of a
            // destroyed activity are not touched.
            hotKeywordsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes at once, without the keyboard close and 200 ms delay that the cancel
        // button uses.
        finish();
    }

    //获取屏幕中控件
    private void findViews() {
        listFrame = (FrameLayout) findViewById(R.id.mListFrameLayout);
        searchFrame = (FrameLayout) findViewById(R.id.mSearchFrameLayout);
        searchEdit = (EditText) findViewById(R.id.edtSearch);
        deleteIcon = (ImageView) findViewById(R.id.mSearchDeleteIcon);
        groupSearchLayout = (RelativeLayout) findViewById(R.id.mGroupSearchLayout);
        cancelView = (TextView) findViewById(R.id.mGroupSearchCancel);
        flowLayout = (FlowLayout) findViewById(R.id.mSearchFlowLayout);
        searchLayout = (LinearLayout) findViewById(R.id.mSearchLayout);
        titleView = (TextView) findViewById(R.id.mSearchTitle);

        // The delete icon, the group layout and the cancel text all use this activity's onClick.
        deleteIcon.setOnClickListener(this);
        groupSearchLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
