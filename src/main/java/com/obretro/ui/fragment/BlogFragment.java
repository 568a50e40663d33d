/*
 * Shows blog posts in a two-column list that can be pulled down to reload and pulled up to load
 * more, with three radio tabs on top. BlogData holds a separate cached list for each tab. The
 * checked tab sets mCurBlogType, and every adapter call reads the list at that index, so switching
 * tabs either redraws from the cache or starts a refresh when that tab's list is empty. Pulling
 * down asks BlogService for page cursor "0" and replaces the tab's list; pulling up passes the
 * last loaded post's id and appends the result. The second and third tabs, the write button, a
 * post and an avatar all send users without a Cfgman uid to LoginActivity.
 */
package com.obretro.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.Const;
import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.activity.BlogDetailActivity;
import com.obretro.ui.activity.LoginActivity;
import com.obretro.ui.activity.UserInfoActivity;
import com.obretro.ui.activity.WriteBlogActivity;
import com.obretro.ui.adapter.MultiColoumAdapter;
import com.obretro.ui.widget.AdView;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.util.ArrayList;
import com.obretro.utility.DensityUtil;

/**
 * 这个是动态界面
 * **/
public class BlogFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null before that call.
     */
    @ViewInject(R.id.blog_list_view)
    private PullToRefreshListView lvBlog;

    @ViewInject(R.id.radioGroup)
    private RadioGroup rgTab;

    /**
     * Index into BlogData: 0, 1 and 2 for the rbSquare, rbCity and rbMyAtt tabs; it starts at 0,
     * so the first load fills the first list.
     */
    private int mCurBlogType;

    /**
     * All three lists exist from construction, so BlogData.get(0..2) never returns null, and
     * OnResult can swap in a whole list with set.
     */
    private ArrayList<ArrayList<SelectFavHairInfo>> BlogData = new ArrayList<ArrayList<SelectFavHairInfo>>() {
        {
            add(new ArrayList<SelectFavHairInfo>());
            add(new ArrayList<SelectFavHairInfo>());
            add(new ArrayList<SelectFavHairInfo>());
        }
    };

    private HairShareAdapter mAdapter;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blog, container, false);
        // Must run before lvBlog is used below, because the injected fields are still null until
        // then.
        ViewUtils.inject(this, view);
        mAdView = new AdView(getActivity(), 12);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT,
			AbsListView.LayoutParams.WRAP_CONTENT);
        mAdView.setLayoutParams(param);
        ListView actualListView = lvBlog.getRefreshableView();
        // BOTH enables both gestures, which the listener below maps to reload (true) and load-more
        // (false) for the current tab.
        lvBlog.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new HairShareAdapter(getActivity());
        lvBlog.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBlogData(mCurBlogType, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBlogData(mCurBlogType, false);
            }

        });
		// The header is added before setAdapter, which older ListView versions require; the header
		// takes list position 0, above the posts.
		actualListView.addHeaderView(mAdView);
        lvBlog.setAdapter(mAdapter);
        // Starts the first load for tab 0 with no user gesture.
        lvBlog.setRefreshing();
        return view;
    }

    @OnRadioGroupCheckedChange(R.id.radioGroup)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids are ignored and leave mCurBlogType unchanged.
        switch (checkedId) {
        case R.id.rbSquare:
            switchTab(0);
            break;
        case R.id.rbCity:
            switchTab(1);
            break;
        case R.id.rbMyAtt:
            switchTab(2);
            break;
        default:
            break;
        }
    }

    private void switchTab(int nNewType) {
        // This is set before the login check. When the user is redirected, rgTab.check(rbSquare)
        // fires onCheckedChanged again, and switchTab(0) resets the value, so a blocked tab's list
        // is never shown.
        mCurBlogType = nNewType;
        // Non-short-circuit & on booleans evaluates both sides. The result is true only for tab 1
        // or 2 while uid is null; for example, tab 2 with no uid gives true.
        boolean bLimitedByLogin = (nNewType != 0) & (Cfgman.Instance(getActivity()).uid == null);
        if (bLimitedByLogin) {
            UiUtility.GoActivity(getActivity(), LoginActivity.class);
            rgTab.check(R.id.rbSquare);
        } else {
            // An empty list triggers a refresh through the pull-down path; a cached list is just
            // redrawn, with no request.
            if (BlogData.get(nNewType).size() <= 0) {
                lvBlog.setRefreshing();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Works out the paging cursor for the tab, then asks BlogService for that page. The callback
     * stores the result into BlogData[nNewType] and closes the refresh indicator.
     */
    private void getBlogData(final int nNewType, final boolean bNeedRefresh) {
        String cursor;
        ArrayList<SelectFavHairInfo> curBlog = BlogData.get(nNewType);
        if (bNeedRefresh) {
            cursor = "0";
        } else {
            // Load-more on an empty list falls back to "0", the same request as a reload, but the
            // result is still appended.
            if ((curBlog == null) || (curBlog.size() <= 0)) {
                cursor = "0";
            } else {
                // The cursor is the id of the last post held. For example, if the last item has id
                // 1024, the cursor is "1024".
                cursor = "" + curBlog.get(curBlog.size() - 1).getId();
            }
        }
        BlogService.getInstance(getActivity()).getBlogData(nNewType, cursor,
                new AsynHelper.OnResultListener() {

                    @Override
                    public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                        boolean bLoadEnd = false;
                        // With null data, the lists stay untouched, but onRefreshComplete still
                        // runs with bLoadEnd false, so the indicator stops.
                        if (mParam.GetData() != null) {
                            // The list is read again at response time rather than using the one
                            // captured when the request was sent.
                            ArrayList<SelectFavHairInfo> curBlog = BlogData.get(nNewType);
                            ArrayList<SelectFavHairInfo> newBlog = (ArrayList<SelectFavHairInfo>) mParam
                                    .GetData();
                            // mCurTag is unboxed as a Boolean: true replaces the tab's list with
                            // the page, false appends it.
                            if ((Boolean) mParam.mCurTag) {
                                curBlog = newBlog;
                            } else {
                                curBlog.addAll(newBlog);
                            }
                            // A page shorter than Const.ROW_COUNT marks the end of the data.
                            bLoadEnd = newBlog.size() < Const.ROW_COUNT;
                            // This is needed for the replace case, because reassigning the local
                            // curBlog alone would leave BlogData pointing at the old list.
                            BlogData.set(nNewType, curBlog);
                            mAdView.LoadAd();
                            // If nNewType is not the visible tab, the redraw still shows
                            // mCurBlogType's list; only the stored list changed.
                            mAdapter.notifyDataSetChanged();
                        }
                        lvBlog.onRefreshComplete(bLoadEnd);
                    }

                });
    }

    @OnClick(R.id.btnWrite)
    protected void OnbtnWriteButtonClick(View view) {
        Intent intent = new Intent();
        if (Cfgman.Instance(getActivity()).uid != null) {
            intent.setClass(getActivity(), WriteBlogActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    public void smoothScrollToTop() {
        // Position 0 is the header view, so this scrolls above the first post.
        lvBlog.getRefreshableView().smoothScrollToPosition(0);
    }

    /**
     * Supplies two columns, 5dp spacing and a 0.6f ratio to MultiColoumAdapter, and builds each
     * item view from the current tab's list in BlogData.
     */
    public class HairShareAdapter extends MultiColoumAdapter {

        public HairShareAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int getSpacingWidth() {
            return DensityUtil.dip2px(getActivity(), 5);
        }

        @Override
        public int getSpacingHeight() {
            return DensityUtil.dip2px(getActivity(), 5);
        }

        @Override
        public int getColoum() {
            return 2;
        }

        @Override
        public int getDataCount() {
            // The count comes from the current tab's list, so a tab switch followed by
            // notifyDataSetChanged swaps the whole set of items.
            return BlogData.get(mCurBlogType).size();
        }

        @Override
        public float getWhRadius() {
            return 0.6f;
        }

        @Override
        public View getSingleView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled view reuses its Holder from the tag; only a new view is inflated and
            // injected.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.bloglistitem, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SelectFavHairInfo blogData = BlogData.get(mCurBlogType).get(position);

                // Tags are rewritten on every bind, so the click handlers of a recycled view read
                // the current row's post and uid.
                holder.PanelItem.setTag(blogData);
            holder.imvLogo.setTag(blogData.getUid());
            BitmapUtils.display(holder.imvLogo, blogData.getLogo(), R.drawable.default_headpic);
            // A photo value of "0" hides the image with GONE, which collapses its space.
            if (blogData.getPhoto().compareTo("0") == 0) {
                holder.ivmBgImage.setVisibility(View.GONE);
            } else {
                holder.ivmBgImage.setVisibility(View.VISIBLE);
                BitmapUtils.display(holder.ivmBgImage, blogData.getImage(),
                        R.drawable.hairshare_image_loading);
            }
            // Types 2 and 11 show the verify icon; other types use INVISIBLE, which keeps the
            // icon's space so the row layout does not shift.
            if (blogData.getType() == 2 || blogData.getType() == 11) {
                holder.ivmUserTypePic.setVisibility(View.VISIBLE);
                holder.ivmUserTypePic.setImageResource(R.drawable.verify_icon);
            } else {
                holder.ivmUserTypePic.setVisibility(View.INVISIBLE);
            }
            holder.TvCity.setText(blogData.getDidname());
            holder.TvName.setText(blogData.getName());
            UiUtility.SetSourcesByFlag(blogData.getSource(), holder.TvSource);
            holder.TvTime.setText(BoboUtility.ConvertTimeDate(blogData.getTime(), "yyyy-MM-dd HH:mm"));
            HotHairAndMasterKind curKind = null;
            // The first HotHairAndMasterKind row with PHKIND equal to the post's reckind and
            // PHTYPE 3 is looked up on every bind. An exception is printed and leaves curKind
            // null, which hides the icon.
            try {
                curKind = DbUtils.create(getActivity()).findFirst(
                        Selector.from(HotHairAndMasterKind.class)
                                .where("PHKIND", "=", blogData.getReckind()).and("PHTYPE", "=", 3));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((curKind != null)) {
                holder.ivmProductIcon.setVisibility(View.VISIBLE);
                BitmapUtils.display(holder.ivmProductIcon, curKind.PHIMAGE,
                        R.drawable.hairshare_image_loading);
                // PHURL is stored under the view's own id as the tag key, separate from its plain
                // tag.
                holder.ivmProductIcon.setTag(holder.ivmProductIcon.getId(), curKind.PHURL);
            } else {
                holder.ivmProductIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Fields and the two click handlers are bound by ViewUtils.inject in getSingleView.
         */
        public class Holder {

            @ViewInject(R.id.PanelItem)
            View PanelItem;
            @ViewInject(R.id.Logo)
            SelectableRoundedImageView imvLogo;
            @ViewInject(R.id.name)
            TextView TvName;
            @ViewInject(R.id.city)
            TextView TvCity;
            @ViewInject(R.id.time)
            TextView TvTime;
            @ViewInject(R.id.source)
            TextView TvSource;
            @ViewInject(R.id.contentpic)
            SelectableRoundedImageView ivmBgImage;
            @ViewInject(R.id.usertypepic)
            ImageView ivmUserTypePic;
            @ViewInject(R.id.imvProducIcon)
            SelectableRoundedImageView ivmProductIcon;

            @OnClick(R.id.PanelItem)
            protected void OnPanelItemClick(View view) {
                if (Cfgman.Instance(getActivity()).uid != null) {
                    // This is the post set as the tag in getSingleView for this row.
                    SelectFavHairInfo blogData = (SelectFavHairInfo) view.getTag();
                    Bundle mBundle = new Bundle();
                    // "from" and "BLOG_ACTVVITY" both carry this fragment's class name.
                    mBundle.putString("from", BlogFragment.class.getName());
                    mBundle.putSerializable("blogData", blogData);
                    mBundle.putString("BLOG_ACTVVITY", (BlogFragment.class.getName()));
                    UiUtility.GoActivity(getActivity(),
                            BlogDetailActivity.class, mBundle);
                } else {
                    UiUtility.GoActivity(getActivity(), LoginActivity.class);
                }
            }

            @OnClick(R.id.Logo)
            protected void OnLogoClick(View view) {
                if (Cfgman.Instance(getActivity()).uid != null) {
                    // This is the uid string set as the tag during binding.
                    String userID = (String) view.getTag();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("uid", userID);
                    UiUtility.GoActivity(getActivity(),
                            UserInfoActivity.class, mBundle);
                } else {
                    // Same login redirect as the post click, but started with an explicit Intent.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        }

    }

}
