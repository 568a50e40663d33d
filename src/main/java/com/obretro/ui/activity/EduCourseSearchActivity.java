/*
 * Course search screen that shows hot keywords and course categories, with an EduJoinFragment
 * underneath for the results. Both lists are loaded over the API in onCreate. The keywords are
 * drawn as clickable tags in the flow layout, and the categories feed a grid. Typing, a tag click,
 * the search button or the keyboard action all go through search(). A category click goes to
 * resetCourseCatalog instead. Clearing the text switches back from the results to the keyword
 * panel.
 */
package com.obretro.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obretro.R;
import com.obretro.core.data.EduCatalogInfo;
import com.obretro.core.data.EduSearchKeyWord;
import com.obretro.network.ApiClient;
import com.obretro.ui.adapter.CatalogAdapter;
import com.obretro.ui.fragment.EduJoinFragment;
import com.obretro.ui.widget.FlowLayout;
import com.obretro.ui.widget.NoScrollGridView;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程搜索
 */
public class EduCourseSearchActivity extends BaseActivity implements View.OnClickListener {
    /** 标签容器 */
    private FlowLayout flowLayout;
    /** 分类 */
    private NoScrollGridView catalogGridView;
    /** 搜索标签Layout */
    private FrameLayout searchTagLayout;
    /** 搜索Edit */
    private EditText searchEdit;
    /** 搜索删除图标 */
    private ImageView deleteIcon;
    /** 结果Layout */
    private FrameLayout resultLayout;
    /** 搜索等列表 */
    private EduJoinFragment joinFragment;
    /** 搜索关键字 */
    private List<EduSearchKeyWord> keyWords = new ArrayList<>();
    /** 分类 */
    private final List<EduCatalogInfo> catalogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_course_search);
        initView();
        // On a fresh start the results fragment is created and added. On a recreate the fragment
        // manager has already restored it, so it is only looked up again, which avoids adding a
        // second copy.
        if (savedInstanceState == null) {
            joinFragment = EduJoinFragment.newInstance(5,"","");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.mFrameLayout, joinFragment);
            ft.commit();
        } else {
            joinFragment = (EduJoinFragment) getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        }
        loadHotKeys();
        loadCatalogs();
    }

    /**
     * 加载分类
     */
    private void loadCatalogs() {
        // Expects the categories at data.list in the reply.
        ApiClient.getInstance().request("/api/main/GetClassType", "", new ApiClient.ApiCallback() {
                @Override
                public void onResponse(JSONObject root, int id, String info) {
                    List<EduCatalogInfo> items = new ArrayList<>();
                    try {
                        JSONArray list=root.getJSONObject(ApiClient.DATA_KEY).getJSONArray(ApiClient.LIST_KEY);
                        // Gson needs the TypeToken to know the element type of the list.
                        items = JsonUtil.fromJson(list.toString(), new TypeToken<List<EduCatalogInfo>>() {
                        }.getType());
                        // The final catalogs list is cleared and refilled rather than replaced.
                        // The item click handler reads the same list by position, so grid
                        // positions line up with its entries.
                        catalogs.clear();
                        catalogs.addAll(items);
                        CatalogAdapter adapter = new CatalogAdapter(R.layout.item_course_catalog ,catalogs);
                        catalogGridView.setAdapter(adapter);
                    } catch (JSONException e) {
                        // On a parse error the grid keeps whatever adapter it had before.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(){

                }
            });
    }

    /**
     * 加载热词
     */
    private void loadHotKeys() {
        // Requests the hot keywords with top=10; here the data key holds the array directly.
        ApiClient.getInstance().request("/api/edu/GetHotKey","top=10", new ApiClient.ApiCallback() {
            @Override
            public void onResponse(JSONObject root, int id, String info) {
                List<EduSearchKeyWord> items = new ArrayList<>();
                try {
                    items = JsonUtil.fromJson(root.getJSONArray(ApiClient.DATA_KEY).toString(), new TypeToken<List<EduSearchKeyWord>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showKeyWords(items);
                // The list is stored after it is drawn, so showKeyWordsPanel can redraw it later.
                keyWords = items;
            }

            @Override
            public void onError() {
            }

        });
    }

    /**
     * 展示热词
     */
    private void showKeyWords(List<EduSearchKeyWord> keyWords) {
        // Earlier tags are removed first, so each call rebuilds the panel; this also undoes the
        // highlight left by an earlier tag click.
        flowLayout.removeAllViews();
        for (EduSearchKeyWord keyWord : keyWords) {
            final TextView tagView = new TextView(this);
            tagView.setText(keyWord.getContent());
            tagView.setTextColor(Color.parseColor("#808080"));
            tagView.setTextSize(15);
            tagView.setBackgroundResource(R.drawable.edu_my_account_get);
            // Padding is 16dp horizontal and 3dp vertical, turned into pixels for the device
            // density.
            tagView.setPadding(DensityUtil.dip2px(this, 16), DensityUtil.dip2px(this, 3), DensityUtil.dip2px(this, 16), DensityUtil.dip2px(this, 3));
            tagView.setGravity(Gravity.CENTER);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked tag keeps the highlighted style until the panel is rebuilt.
                    tagView.setBackgroundResource(R.drawable.background_course_tips_charge_bg);
                    tagView.setTextColor(getResources().getColor(R.color.white));
                    // Setting the text fires afterTextChanged, and a non-empty tag there shows the
                    // delete icon; the cursor is then moved to the end of the text.
                    searchEdit.setText(((TextView) v).getText());
                    searchEdit.setSelection(((TextView) v).getText().length());
                    searchTagLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    showDeleteIcon();
                    search(((TextView) v).getText().toString());
                }
            });
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // A 5dp margin on every side spaces the tags out inside the flow layout.
            int i = DensityUtil.dip2px(this, 5);
            layoutParams.setMargins(i, i, i, i);
            flowLayout.addView(tagView, layoutParams);
        }

    }

    /**
     * 展示删除图标
     */
    private void showDeleteIcon() {
        deleteIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索课程
     */
    private void search(String content) {
        // Empty text only shows a toast; the panels and the fragment are not changed.
        if (content.length() == 0) {
            Toast.makeText(this, getString(R.string.search_word_empty), Toast.LENGTH_SHORT).show();
        } else {
            searchTagLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            // The typed text goes to the fragment through setCourseCatalog, while category clicks
            // use resetCourseCatalog.
            joinFragment.setCourseCatalog(content);
            resultLayout.bringToFront();
        }
    }

    /**
     * 展示搜索关键词
     */
    private void showKeyWordsPanel() {
        // Redraws the tags from the stored keywords, so they come back with their default look.
        showKeyWords(keyWords);
        searchTagLayout.setVisibility(View.VISIBLE);
        searchTagLayout.bringToFront();
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.mEduSearchBack: //返回
                finish();
                break;
            case R.id.mEduDeleteIcon: //删除关键字文本框
                // Clearing the text makes afterTextChanged hide this icon and bring back the
                // keyword panel.
                searchEdit.setText("");
                break;
            case R.id.mEduSearch: //搜索
                search(searchEdit.getText().toString());
                break;
        }
    }

    private void initView() {
        flowLayout = (FlowLayout) findViewById(R.id.mEduFlowLayout);
        Button backButton = (Button) findViewById(R.id.mEduSearchBack);
        ImageButton searchButton = (ImageButton) findViewById(R.id.mEduSearch);
        searchTagLayout = (FrameLayout) findViewById(R.id.mEduSearchTag);
        searchEdit = (EditText) findViewById(R.id.mEduSearchEdt);
        deleteIcon = (ImageView) findViewById(R.id.mEduDeleteIcon);
        resultLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
        catalogGridView = (NoScrollGridView) findViewById(R.id.mCatalogGridView);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is hidden again once the text is cleared.
                if (s.length() > 0) {
                    showDeleteIcon();
                } else {
                    deleteIcon.setVisibility(View.GONE);
                    showKeyWordsPanel();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event can be null for editor actions, so it is null-checked before its key
                // code is read. Returning false lets the default editor handling go on as well.
                if (actionId == 4 || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 如果输入法的动作是回车或者是actionId是4，都要搜索;
                   search(searchEdit.getText().toString());
                }
                return false;
            }
        });
        catalogGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchTagLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.bringToFront();
                // The position indexes the shared catalogs list, and its value goes to the
                // fragment as the category filter.
                joinFragment.resetCourseCatalog(catalogs.get(position).getValue());
            }
        });
    }
}
