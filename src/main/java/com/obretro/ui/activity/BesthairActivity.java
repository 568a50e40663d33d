/*
 * Shows a pull-to-refresh list of hair pictures loaded page by page from BlogService. Tapping a
 * row fetches that entry's detail images and expands them as a grid inside the row. Pulling down
 * reloads from cursor 0, and pulling up passes the id of the last loaded row to fetch the next
 * page. A kind or keyword filter can come from the launching intent, from the type or search
 * screen through onActivityResult, or from a row's read-same link. getBestHair applies that filter
 * to one request and then clears it. The adapter reads the shared fields mBestHairPics,
 * mBestHairPicDetails and mCurClickIndex, so each callback that changes them calls
 * notifyDataSetChanged.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.FashionHairInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.CompatibleUtility;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryImages;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.DateUtils;

public class BesthairActivity extends BaseActivity {

    @ViewInject(R.id.btnType)
    private Button btnType;

    @ViewInject(R.id.btnSearch)
    private ImageView btnSearch;

    @ViewInject(R.id.lvbestHairList)
    private PullToRefreshListView lvBestHairList;

    @ViewInject(R.id.txvZu)
    private TextView txvZu;

    @ViewInject(R.id.txvFu)
    private TextView txvFu;

    /**
     * Rows currently listed, in response order; null until the first successful load, after which
     * getBestHair replaces or appends pages.
     */
    private ArrayList<FashionHairInfo> mBestHairPics;
    /**
     * Detail images for the expanded row at mCurClickIndex; null means no row shows a grid, and
     * every list load clears it.
     */
    private ArrayList<FashionHairInfo> mBestHairPicDetails;

    private BestHairAdapter mAdapter;

    /**
     * Kind and keyword filters for the next list request; 0 and null mean unfiltered. getBestHair
     * resets both once any response arrives, so a filter applies to a single request.
     */
    private int mCurKindID = 0;
    private String mCurKeyWords = null;

    /**
     * Index of the expanded row among data rows, with header rows excluded; -1 when none.
     */
    private int mCurClickIndex = -1;

    private ListView actualListView;

    /**
     * Header with the search controls, added by getPageData only when the intent has no extras.
     */
    private View searchHeader;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.besthair);
        initView();
        // Runs after initView because getPageData uses actualListView and searchHeader, which are
        // set there.
        getPageData(getIntent());
    }

    private void initView() {

        actualListView = lvBestHairList.getRefreshableView();

        searchHeader = LayoutInflater.from(getContext()).inflate(R.layout.besthairlistheader, null);
        // Binds any of this activity's @ViewInject fields that are found in the header view; the
        // footer is bound the same way below.
        ViewUtils.inject(this, searchHeader);

        View infoFooter = LayoutInflater.from(getContext()).inflate(R.layout.besthairlistfooter, null);
        ViewUtils.inject(this, infoFooter);
        actualListView.addFooterView(infoFooter);

        lvBestHairList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBestHairPics == null) return;
                // List positions include header rows, so they are subtracted to index
                // mBestHairPics; e.g. with the search header present, position 3 becomes row 2.
                position = position - ((ListView) lvBestHairList.getRefreshableView()).getHeaderViewsCount();
                if (position < 0) return;
                // Clicking a different row fetches its details; clicking the expanded row again
                // collapses it and drops its details.
                if (mCurClickIndex != position) {
                    mCurClickIndex = position;
                    // A position equal to the size is the footer row; it is recorded as clicked
                    // but loads nothing.
                    if (mBestHairPics.size() == position) {
                        return;
                    }
                    getDetail(mBestHairPics.get(position).getId());
                } else {
                    mCurClickIndex = -1;
                    mBestHairPicDetails = null;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // BOTH enables pull down, which reloads, and pull up, which fetches the next page.
        lvBestHairList.setMode(PullToRefreshBase.Mode.BOTH);
        lvBestHairList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBestHair(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With nothing loaded there is no last id to page from, so the first page is
                // loaded instead.
                if (mBestHairPics == null || mBestHairPics.isEmpty()) {
                    getBestHair(0);
                    return;
                }
                int lastOikid = mBestHairPics.get(mBestHairPics.size() - 1).getId();
                getBestHair(lastOikid);
            }
        });

        mAdapter = new BestHairAdapter();
        lvBestHairList.setAdapter(mAdapter);
        // Puts the list into the refreshing state, which in this library also calls the refresh
        // listener, so the first page loads here; later reloads after a filter change use the same
        // call.
        lvBestHairList.setRefreshing();
    }

    @OnClick({ R.id.btnBack, R.id.btnType, R.id.btnSearch })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            finish();
            break;
        case R.id.btnType:
            // Both screens use request code 10001; getPageData tells their results apart by the
            // extras each one returns.
            UiUtility.GoActivityForResult(getContext(), BesthairTypeActivity.class, 10001);
            break;
        case R.id.btnSearch:
            UiUtility.GoActivityForResult(BesthairActivity.this, BesthairSearchActivity.class, 10001);
            break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the filter and the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 10001:
                getPageData(data);
                // Reloads from cursor 0 with the filter that getPageData just read.
                lvBestHairList.setRefreshing();
                break;
            }
        }
    }

    private void getPageData(Intent mIntent) {
        // No extras means the unfiltered entry screen, which gets the search header; OIKKIND
        // selects a kind filter; any other extras are read as a keyword search.
        if (mIntent.getExtras() == null) {
            actualListView.addHeaderView(searchHeader);
        } else if (mIntent.getExtras().containsKey("OIKKIND")) {
            mIntent.getExtras().getString("OIKKINDTITLE");
            mCurKindID = mIntent.getExtras().getInt("OIKKIND");

            // When hideType is set, the type and search buttons are hidden, so the filter can't be
            // changed from this screen.
            boolean bHideType = mIntent.getExtras().getBoolean("hideType");
            if (bHideType) {
                btnType.setVisibility(View.INVISIBLE);
                btnSearch.setVisibility(View.INVISIBLE);
            }
        } else {
            mCurKeyWords = mIntent.getExtras().getString("KEYWORDS");
        }
    }

    private void getBestHair(final int lastOikid) {
        // lastOikid is the paging cursor: 0 for the first page, otherwise the id of the last
        // loaded row.
        BlogService.getInstance(getContext()).getFashionHair(lastOikid, mCurKindID, mCurKeyWords, new AsynHelper.OnResultListener() {

            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                switch (mParam.mStatus) {
                case 1:
                    ArrayList<FashionHairInfo> fashionHairs = (ArrayList<FashionHairInfo>) mParam.GetData();
                    // A tag of 0, or no list yet, replaces the rows; any other tag appends the
                    // page to them, e.g. 20 rows plus a 10-row page gives 30.
                    if ((Integer) mParam.mCurTag == 0 || mBestHairPics == null)
                        mBestHairPics = fashionHairs;
                    else
                        mBestHairPics.addAll(fashionHairs);

                    // The two counters are taken from the first row of the list.
                    if (!mBestHairPics.isEmpty()) {
                        txvZu.setText(mBestHairPics.get(0).getNum1() + "");
                        txvFu.setText(mBestHairPics.get(0).getNum2() + "");
                    }
                    // Row indexes may have shifted, so no row stays expanded.
                    mCurClickIndex = -1;
                    mAdapter.notifyDataSetChanged();
                    break;
                }

                // Runs for every status, so the refresh indicator stops even on failure; the flag
                // passed is whether a kind or keyword filter was in effect for this request.
                lvBestHairList.onRefreshComplete(mCurKeyWords != null || mCurKindID != 0);
                // Clearing the filter here makes the next pull down or pull up unfiltered, even
                // right after a filtered search.
                mBestHairPicDetails = null;
                mCurKeyWords = null;
                mCurKindID = 0;
            }
        });
    }

    private void getDetail(int bestID) {
        // The dialog stays up until the detail callback closes it, whatever the status.
        ProgressDialog.ShowProgressDialog(BesthairActivity.this, getResources().getString(R.string.com_get_date));
        BlogService.getInstance(getContext()).getFashionHairDetail(bestID, new AsynHelper.OnResultListener() {

            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                ProgressDialog.CloseProgressDialog();
                switch (mParam.mStatus) {
                case 1:
                    mBestHairPicDetails = (ArrayList<FashionHairInfo>) mParam.GetData();
                    // Scrolls the expanded row to the top, adding the header rows back to turn the
                    // data index into a list position.
                    CompatibleUtility.smoothScrollToPositionFromTop((AbsListView) lvBestHairList.getRefreshableView(),
                            mCurClickIndex + ((ListView) lvBestHairList.getRefreshableView()).getHeaderViewsCount(), 0);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        });
    }

    public class BestHairAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts data rows only; the footer belongs to the ListView, not to the adapter.
            return mBestHairPics == null ? 0 : mBestHairPics.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; no caller in this activity uses the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row keeps its holder in its tag; a new row gets a holder whose annotated
            // fields ViewUtils fills from the inflated layout.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.besthairlistitem, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Positions past the data rows get no binding.
            if (position < mBestHairPics.size()) {

                final FashionHairInfo tempHairPic = mBestHairPics.get(position);

                if (position == mCurClickIndex && mBestHairPicDetails != null) {

                    // Builds grid cells inside GvContent from the detail count, 4 and a 5dp
                    // spacing; cell i below shows detail i, so the helper must return no more
                    // cells than there are details.
                    final ArrayList<LinearLayout> DetailGridViews =
                            UiUtility.CreateGridView(getContext(), mBestHairPicDetails.size(), 4,
                                    DensityUtil.dip2px(getContext(), 5.0F), 1.0F, holder.GvContent);

                    for (int i = 0; i < DetailGridViews.size(); i++) {
                        SelectableRoundedImageView imvView =
                                (SelectableRoundedImageView) LayoutInflater.from(BesthairActivity.this).inflate(R.layout.bestselectitem, null);

                        // The tag holds the cell index, which becomes the gallery's starting image
                        // on click.
                        imvView.setTag(i);

                        imvView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle mBundle = new Bundle();
                                ArrayList<GalleryImages> PicList = new ArrayList<GalleryImages>();
                                // The gallery gets every detail image, each with its full URL and
                                // a low-quality URL derived from it.
                                for (int i = 0; i < mBestHairPicDetails.size(); i++) {
                                    FashionHairInfo picDetail = mBestHairPicDetails.get(i);
                                    GalleryImages img =
                                            new GalleryImages(picDetail.getId() + "", 2, picDetail.getImageart(),
                                                    BoboUtility.getLowQualityImageUrl(picDetail.getImageart()), 0, 0);
                                    PicList.add(img);
                                }
                                mBundle.putInt("CurImage", (Integer) v.getTag());
                                mBundle.putSerializable("imglist", PicList);
                                UiUtility.GoActivity(getContext(), BoboGalleryActivity.class, mBundle);
                            }
                        });

                        BitmapUtils.display(imvView, mBestHairPicDetails.get(i).getImage(), R.drawable.hairshare_image_loading);
                        DetailGridViews.get(i).addView(imvView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    }
                    // A kind above 0 offers a read-same link that reloads the list filtered to
                    // this row's kind.
                    if (tempHairPic.getKind() > 0) {
                        holder.txvClickReadSame.setVisibility(View.VISIBLE);
                        holder.txvClickReadSame.setTag(tempHairPic);
                        holder.txvClickReadSame.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                FashionHairInfo tempHairPic = (FashionHairInfo) v.getTag();
                                // Sets the kind filter for one request; setRefreshing then reloads
                                // from cursor 0 with it.
                                mCurKindID = Integer.valueOf(tempHairPic.getKind());
                                lvBestHairList.setRefreshing();
                            }
                        });
                    }
                } else {
                    // Collapsed or recycled rows drop any detail grid left over from an earlier
                    // binding.
                    holder.GvContent.removeAllViews();
                    holder.txvClickReadSame.setVisibility(View.GONE);
                }

                // Parses the time and reformats it with the same yyyy-MM-dd pattern before
                // display.
                holder.txvDate.setText(DateUtils.formatDate(DateUtils.parseDate(tempHairPic.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
                BitmapUtils.display(holder.imageView, tempHairPic.getImage(), R.drawable.hairshare_image_loading);
                holder.content.setText(tempHairPic.getTitle());

            }
            return convertView;
        }

        class Holder {
            @ViewInject(R.id.imvBestpic)
            SelectableRoundedImageView imageView;

            @ViewInject(R.id.piccontent)
            TextView content;

            @ViewInject(R.id.gvContent)
            LinearLayout GvContent;

            @ViewInject(R.id.txvClickReadMore)
            TextView txvClickReadSame;

            @ViewInject(R.id.txvDate)
            TextView txvDate;
        }
    }
}
