/*
 * Lets the user pick a filter for the hair list and returns it as the activity result. Typing a
 * keyword and pressing the keyboard's search action returns KEYWORDS, and tapping a type returns
 * OIKKIND with OIKKINDTITLE. Types are fetched once from BlogService and kept only when ktype is
 * 3. They are shown in a pinned-section list grouped by each type's letter, and a SideBar is bound
 * to the same list and given the section letters.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.FashionHairTypeInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.adapter.SimpleSectionAdapter;
import com.obretro.ui.widget.SideBar;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class BesthairSearchActivity extends BaseActivity {

    @ViewInject(R.id.edtSearch)
    EditText edtSearch;

    @ViewInject(R.id.sideBar)
    SideBar mSideBar;

    @ViewInject(R.id.lvBestHairType)
    PinnedSectionListView lvBestHairType;

    /**
     * Types with ktype 3, in response order; built once by getBestHairIndex and read by the
     * adapter.
     */
    ArrayList<FashionHairTypeInfo> BestHairTypeLists;

    FastScrollAdapter mAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.besthairsearch);
        ViewUtils.inject(this);
        initView();

    }

    private void initView() {
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action returns a result, but every action, the other ones
                // included, is reported as handled.
                switch (actionId) {
                  case EditorInfo.IME_ACTION_SEARCH:

                    String keyword= edtSearch.getText().toString().trim();

                    // Input that is blank after trimming shows a message and keeps the screen
                    // open.
                    if(BoboUtility.isEmpty(keyword)){
                        UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.com_content_empty));
                        return true;
                    }

                    Intent retIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    retIntent.putExtras(mBundle);
                    // putExtras copies the bundle's mappings at the moment of the call, so only
                    // the second call below carries KEYWORDS into the intent; the type click below
                    // works the same way.
                    mBundle.putString("KEYWORDS", keyword);
                    retIntent.putExtras(mBundle);
                    setResult(RESULT_OK,  retIntent);
                    finish();
                    break;
                }
                return true;
            }
        });
        
        // The side bar is linked before data arrives; prepareSections sets its letters later.
        mSideBar.setListView(lvBestHairType);
        getBestHairIndex();
    }

    private void getBestHairIndex() {
        BlogService.getInstance(this).getFashionHairType(new AsynHelper.OnResultListener() {

            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {

                switch (mParam.mStatus) {

                  case 1:
                    ArrayList<FashionHairTypeInfo> curTypes = (ArrayList<FashionHairTypeInfo>) mParam.GetData();

                    for (FashionHairTypeInfo mType : curTypes) {
                        // Only entries with ktype 3 are listed. The list is created empty below
                        // when none match.
                        if (mType.getKtype() == 3) {
                            if (BestHairTypeLists == null) BestHairTypeLists = new ArrayList<FashionHairTypeInfo>();
                            BestHairTypeLists.add(mType);
                        }
                    }

                    // Kept non-null even when nothing matches, so the adapter, which is created
                    // only after this, can iterate it.
                    if (BestHairTypeLists == null) BestHairTypeLists = new ArrayList<FashionHairTypeInfo>();

                    // The adapter is built once the list is complete and takes its rows from
                    // BestHairTypeLists through the overrides below.
                    mAdapter = new FastScrollAdapter(getContext(), R.layout.besthairsectionheader, R.id.txvHeader);
                    lvBestHairType.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                }

            }
        });
    }

    @OnClick(R.id.btnBack)
    protected void OnbtnBackButtonClick(View view) {
        finish();
    }

    class FastScrollAdapter extends SimpleSectionAdapter<FashionHairTypeInfo> implements SectionIndexer {

        public FastScrollAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        @Override
        public View getItemView(int sectionPosition, final int listPosition, View convertView, ViewGroup parent) {
            TextView holder;
            // The click listener is attached once per new view and reads the row's current item
            // from a keyed tag at click time, so a recycled view returns the type it now shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.besthairtypelistitem, null);
                holder = (TextView) convertView.findViewById(R.id.txvTypeName);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FashionHairTypeInfo pHairPic = (FashionHairTypeInfo) v.getTag(v.getId());
                        Intent retIntent = new Intent();
                        Bundle mBundle = new Bundle();
                        retIntent.putExtras(mBundle);
                        mBundle.putString("OIKKINDTITLE", pHairPic.getKindtitle());
                        mBundle.putInt("OIKKIND", pHairPic.getKind());
                        retIntent.putExtras(mBundle);
                        setResult(RESULT_OK,  retIntent);
                        finish();
                    }
                });

                // The plain tag holds the name TextView; the item goes in the keyed tag set below.
                convertView.setTag(holder);
            } else {
                holder = (TextView) convertView.getTag();
            }

            // Maps the flat list position back to BestHairTypeLists by subtracting sectionPosition
            // plus one; e.g. listPosition 4 in sectionPosition 1 reads element 2. This lines up
            // only if the list is grouped by letter in the same order as the sections.
            final FashionHairTypeInfo tempHairPic = BestHairTypeLists.get(listPosition - sectionPosition - 1);

            convertView.setTag(convertView.getId(), tempHairPic);

            holder.setText(tempHairPic.getKindtitle());

            return convertView;
        }

        @Override
        protected ArrayList<String> prepareSections() {
            ArrayList<String> Words = new ArrayList<String>();
            int i = 0;
            // Adds a letter each time it differs from the previous element's letter, so only
            // consecutive repeats merge: letters A, A, B, A give sections A, B, A. The comparison
            // is case-sensitive.
            for (int k = 0; k < BestHairTypeLists.size(); k++) {
                String NewWord = BestHairTypeLists.get(k).getLetter();
                if (i == 0) {
                    Words.add(NewWord);
                    i++;
                } else {
                    String OldWord = BestHairTypeLists.get(k - 1).getLetter();
                    if (NewWord.compareTo(OldWord) != 0) {
                        Words.add(NewWord);
                        i++;
                    }
                }
            }
            // The side bar gets the same section list that is returned.
            mSideBar.SetWordList(Words);
            return Words;
        }

        @Override
        protected ArrayList<FashionHairTypeInfo> GetDataBySectionName(String sectionName) {
            ArrayList<FashionHairTypeInfo> TypeLists = new ArrayList<FashionHairTypeInfo>();
            for (FashionHairTypeInfo type : BestHairTypeLists) {
                // Matches ignoring case, unlike prepareSections, and collects every type with that
                // letter from anywhere in the list.
                if (type.getLetter().compareToIgnoreCase(sectionName) == 0) {
                    TypeLists.add(type);
                }
            }

            return TypeLists;
        }
    }
}
