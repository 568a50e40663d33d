/*
 * Shows one blog post, passed in the launching intent as the serializable "blogData" extra. The
 * post's details go in a list header, its comments fill the list rows page by page, and a footer
 * holds the users who saved it plus an ad. onCreate reads the intent, getCurID picks which id
 * field names the post, and initView binds the header, wires paging and the emoticon popup, then
 * calls getComment; each successful page then calls getKeeperUser, which fetches only while
 * mKpUserList is null. OnbtnPostCommentClick sends either a reply through doReplay or a plain
 * comment through doComment, and both reload from page 1 on success. A global layout listener
 * tracks the soft keyboard and shares isKeyBoardVisible and keyboardHeight with showFace, which
 * sizes the emoticon popup.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.BlogComInfo;
import com.obretro.core.data.KeepUserInfo;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.core.helper.ShareHelper;
import com.obretro.ui.fragment.BestSelectFragment;
import com.obretro.ui.fragment.BlogFragment;
import com.obretro.ui.widget.AdView;
import com.obretro.ui.widget.FacePopWindow;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.truba.touchgallery.GalleryWidget.GalleryImages;
import com.obretro.utility.DensityUtil;

public class BlogDetailActivity extends TakePictureBaseActivity {
    /**
     * 1-based comment page. A pull-up increments it before fetching, a failed fetch rolls it back,
     * and a successful post or reply resets it to 1.
     */
    int curPageIndex = 1;
    /**
     * Row position whose reply button was last tapped, -1 until one is. OnbtnPostCommentClick
     * bounds-checks it against mCommentList, because a reload may have replaced the list since the
     * tap.
     */
    int nLastClickCommentIndex = -1;
    /**
     * Comments loaded so far. It is null until the first successful fetch, replaced on a reload or
     * while still null, and appended to otherwise.
     */
    ArrayList<BlogComInfo> mCommentList;
    /**
     * Users who saved the post; null means not loaded yet. getKeeperUser tests exactly that, so
     * resetting it to null forces a refetch.
     */
    ArrayList<KeepUserInfo> mKpUserList;
    CommentAdapter mAdapter;
    /**
     * Footer added to the list below the comments; it holds the saver title, the saver avatar row
     * and the ad.
     */
    LinearLayout mMainFooter;
    LinearLayout mKeeperView;
    TextView txvKeepTitle;
    /**
     * The post being shown, read from the "blogData" extra; onCreate assumes the intent carries
     * extras.
     */
    SelectFavHairInfo curBlog;
    /**
     * Post id sent with every service call in this screen. It stays null when "from" matches none
     * of the classes tested in getCurID.
     */
    String curid = null;
    View mHeaderView;
    AdView mAdView;
    String from;
    @ViewInject(R.id.cbdoFav)
    CheckBox cbDoFav;
    @ViewInject(R.id.edtComment)
    EditText edtComment;
    @ViewInject(R.id.PanelPhoto)
    FrameLayout PanelPhoto;
    @ViewInject(R.id.mainView)
    LinearLayout MainView;
    @ViewInject(R.id.usertypepic)
    ImageView imvUserTypPic;
    @ViewInject(R.id.btnOpenFace)
    ImageButton btnOpenFace;
    @ViewInject(R.id.txvCommentTitle)
    TextView txvCommentTitle;
    @ViewInject(R.id.btnUserInfo)
    ImageView btnUserInfo;
    @ViewInject(R.id.btnPost)
    Button btnPost;
    @ViewInject(R.id.footerFace)
    LinearLayout emoticonsCover;
    @ViewInject(R.id.source)
    TextView txvSource;
    @ViewInject(R.id.city)
    TextView txvCity;
    @ViewInject(R.id.txvRead)
    TextView txvRead;
    @ViewInject(R.id.txvCom)
    TextView txvCom;
    @ViewInject(R.id.txvFav)
    TextView txvFav;
    @ViewInject(R.id.imvContentPic)
    ImageView imvContentPic;
    @ViewInject(R.id.name)
    TextView txvName;
    @ViewInject(R.id.time)
    TextView txvTime;
    @ViewInject(R.id.Logo)
    ImageView imvLogo;
    @ViewInject(R.id.content)
    TextView txvContent;
    @ViewInject(R.id.lvBlogComment)
    PullToRefreshListView lvComment;
    @ViewInject(R.id.btnShare)
    ImageButtonPlus btnShare;
    FacePopWindow popupWindow;


    /**
     * Launching screen's class name from the "BLOG_ACTVVITY" extra; initView calls equals on it,
     * so the extra must be present.
     */
    public
    String mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.blogdetail);
        curBlog = (SelectFavHairInfo) getIntent()
                .getExtras().getSerializable("blogData");
        if (BlogFragment.class.getName().equals(getIntent().getStringExtra("from")))
            from = BlogFragment.class.getName();
        else from = BestSelectFragment.class.getName();

        mActivity = getIntent()
                .getStringExtra("BLOG_ACTVVITY");
        // getCurID and initView compare against this raw extra, so it must hold the fully
        // qualified class name of the launching screen.
        from = getIntent().getStringExtra("from");
        // Must run before initView, because initView ends with getComment, which sends curid.
        getCurID();
        initView();
    }

    /**
     * Posts opened from the listed screens are identified by getId, while posts from
     * HothairActivity use getNid.
     */
    private void getCurID() {
        if (BlogFragment.class.getName().equals(from)
                || HairDiaryActivity.class.getName().equals(from)
                || SchoolInformationActivity.class.getName().equals(from)
                || ChatActivity.class.getName().equals(from)
                || GroupHelpActivity.class.getName().equals(from))
            curid = String.valueOf(curBlog.getId());
        else if (HothairActivity.class.getName()
                .equals(from))
            curid = String.valueOf(curBlog.getNid());
    }

    private void initView() {
        // The share button stays at its layout default when the post comes from BlogFragment and
        // is made visible otherwise.
        if (!BlogFragment.class.getName().equals(from)) {
            btnShare.setVisibility(View.VISIBLE);
        }
        final ListView actualListView = lvComment.getRefreshableView();
        // 设置需要显示的类layout
        mHeaderView = LayoutInflater.from(BlogDetailActivity.this).inflate(
                R.layout.blogdetailheader, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(params);
        //添加到头部
        actualListView.addHeaderView(mHeaderView);
        // Binds this activity's annotated fields to views found inside the header. It must follow
        // inflation, and the header-bound fields are used right below.
        ViewUtils.inject(this, mHeaderView);
        // A photo value of "0" means no image, so the photo panel is collapsed with GONE.
        if (curBlog.getPhoto().compareTo("0") == 0) {
            PanelPhoto.setVisibility(View.GONE);
        } else {
            int sWidth = getResources().getDisplayMetrics().widthPixels;
            // Scales the image to screen width while keeping its aspect ratio. For example, with a
            // width of 1080 and an 800x600 image, the ratio is 1.333 and the height is 810.
            int sHeight = (int) (sWidth / ((float) curBlog.getImagewidth() / curBlog.getImageheight()));
            imvContentPic.getLayoutParams().height = sHeight;
            imvContentPic.getLayoutParams().width = sWidth;
            PanelPhoto.setVisibility(View.VISIBLE);
            // The art version of the image is preferred when present; otherwise the plain image is
            // used.
            if (curBlog.getImageart() == null) {
                BitmapUtils.display(imvContentPic, curBlog.getImage(), R.drawable.hairshare_image_loading);
            } else {
                BitmapUtils.display(imvContentPic, curBlog.getImageart(), R.drawable.hairshare_image_loading);
            }
        }
        // Counters above 9999 show "9999+", so 12345 displays as 9999+ and 42 as 42. Posts from
        // HothairActivity show getBgscore instead of getScore.
        if (mActivity.equals(HothairActivity.class.getName()))
            txvRead.setText(String.valueOf(curBlog.getBgscore() > 9999 ? "9999+" : curBlog.getBgscore()));
        else
            txvRead.setText(String.valueOf(curBlog.getScore() > 9999 ? "9999+" : curBlog.getScore()));
        txvCom.setText(String.valueOf(curBlog.getMcnt() > 9999 ? "9999+" : curBlog.getMcnt()));
        txvFav.setText(String.valueOf(curBlog.getPcnt() > 9999 ? "9999+" : curBlog.getPcnt()));
        txvName.setText(curBlog.getName());
        // Falls back to the date text when no time string was supplied.
        if (curBlog.getTime() != null) {
            txvTime.setText(curBlog.getTime());
        } else {
            txvTime.setText(curBlog.getDate());
        }
        txvCity.setText(curBlog.getDidname());
        // Types 2 and 11 get the verified badge. INVISIBLE rather than GONE keeps the badge's
        // space, so the layout doesn't shift.
        if (curBlog.getType() == 2 || curBlog.getType() == 11) {
            imvUserTypPic.setVisibility(View.VISIBLE);
            imvUserTypPic.setImageResource(R.drawable.verify_icon);
        } else {
            imvUserTypPic.setVisibility(View.INVISIBLE);
        }
        // A non-zero bgsource takes precedence over source for the source label.
        if (curBlog.getBgsource() != 0)
            UiUtility.SetSourcesByFlag(curBlog.getBgsource(), txvSource);
        else
            UiUtility.SetSourcesByFlag(curBlog.getSource(), txvSource);
        txvContent.setText(curBlog.getContent());
        BitmapUtils.display(imvLogo, curBlog.getLogo(), R.drawable.default_headpic);
        // Only pulling from the end is enabled, so the list pages forward, and the pull-down
        // callback below is left empty.
        lvComment.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapter = new CommentAdapter();
        lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPageIndex++;
                getComment();
            }
        });
        // Focusing the text field dismisses the emoticon popup.
        edtComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    popupWindow.dismiss();
            }
        });
        // Must come before checkKeyboardHeight and the focus listener can fire, since both dismiss
        // popupWindow.
        initFaceWindow();

        // Gives the emoticon area a default height of 250dp until the layout listener measures a
        // real keyboard taller than 100px.
        changeKeyboardHeight(DensityUtil.dip2px(BlogDetailActivity.this, 250));
        checkKeyboardHeight(MainView);
        // The footer is added before setAdapter below, which ListView requires for footers on
        // older platform versions.
        initKeeperView();

        lvComment.setAdapter(mAdapter);
        getComment();
    }

    private void doReplay(final String bmid, final String ouid,
                          final String content) {
        // Posts a reply to one comment. The post button is re-enabled and the dialog closed for
        // every status, a failure code shows its own message, and status 1 clears the field and
        // reloads from page 1.
        ProgressDialog.ShowProgressDialog(getContext(), getResources()
                .getString(R.string.com_get_date));
        BlogService.getInstance(BlogDetailActivity.this).publishComment(0, ouid, curid, curBlog.getNid() + "", bmid, content, new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                btnPost.setClickable(true);
                ProgressDialog.CloseProgressDialog();
                switch (mParam.mStatus) {
                    case -9999:
                        UiUtility.showTextNoConfirm(
                                BlogDetailActivity.this,
                                getResources().getString(R.string.com_comment_fail));
                        break;
                    case -1011:
                        UiUtility.showTextNoConfirm(
                                BlogDetailActivity.this, getResources()
                                        .getString(
                                                R.string.com_notcomment));
                        break;
                    case 1:
                        edtComment.setText("");
                        curPageIndex = 1;
                        getComment();
                        break;
                }
            }
        });
    }

    private void getComment() {
        // Fetches page curPageIndex of comments. On success it merges them into mCommentList,
        // updates the count label and triggers the saver fetch; on failure it undoes the page
        // increment.
        BlogService.getInstance(BlogDetailActivity.this).getBlogComments(curid, curPageIndex, new AsynHelper.OnResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                switch (mParam.mStatus) {
                    case 1:
                        if (mParam.GetData() != null) {
                            ArrayList<BlogComInfo> comInfo = (ArrayList<BlogComInfo>) mParam
                                    .GetData();
                            // A reload flag or a first load replaces the list, so a post that
                            // resets to page 1 does not duplicate rows.
                            if (mParam.bReLoad() || mCommentList == null) {
                                mCommentList = comInfo;
                            } else {
                                mCommentList.addAll(comInfo);
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mCommentList.size() > 0) {
                                txvCommentTitle.setVisibility(View.VISIBLE);
                                // When the post's mcnt exceeds 9999 the label shows "9999+",
                                // otherwise the number of loaded comments; for example, after two
                                // pages of 10 it shows 20.
                                txvCom.setText(String.valueOf(curBlog.getMcnt() > 9999 ? "9999+" : mCommentList.size()));
                            }
                        }
                        // Passes the service's load-over flag to the list when it ends the
                        // refresh.
                        lvComment.onRefreshComplete(mParam.bLoadOver());
                        // Called after every successful page, but getKeeperUser only fetches while
                        // mKpUserList is null, so savers load once unless a save resets them.
                        getKeeperUser();
                        break;
                    default:
                        // Rolls back the increment made on pull-up, so a failed page 3 leaves the
                        // index at 2 and the next pull retries page 3.
                        if (curPageIndex > 1)
                            curPageIndex--;
                        lvComment.onRefreshComplete(false);
                        break;
                }
            }
        });
    }

    private void getKeeperUser() {
        // Non-success statuses and null data leave mKpUserList null, so the next successful
        // comment page tries again.
        if (mKpUserList == null) {
            BlogService.getInstance(this).getKeepUser(
                    "" + curid, new AsynHelper.OnResultListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void OnResult(AsynHelper.AsynRequestParam mParam)
                                throws Exception {
                            switch (mParam.mStatus) {
                                case 1:
                                    if (mParam.GetData() != null) {
                                        mKpUserList = (ArrayList<KeepUserInfo>) mParam
                                                .GetData();
                                        getKeeperView();
                                    }
                                    break;
                            }
                        }
                    });
        }
    }

    private void initKeeperView() {
        int padding = DensityUtil.dip2px(getContext(), 5f);
        mMainFooter = new LinearLayout(this);
        mMainFooter.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams footerParam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        mMainFooter.setLayoutParams(footerParam);
        lvComment.getRefreshableView().addFooterView(mMainFooter);

        txvKeepTitle = new TextView(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txvKeepTitle.setPadding(padding, padding, 0, 0);
        txvKeepTitle.setLayoutParams(params1);
        txvKeepTitle.setText(getResources().getString(
                R.string.com_collect));
        txvKeepTitle.setTextSize(14f);
        txvKeepTitle.setVisibility(View.GONE);
        txvKeepTitle.setTextColor(getResources().getColor(R.color.grey));
        mMainFooter.addView(txvKeepTitle, 0);

        mKeeperView = new LinearLayout(this);
        mKeeperView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams keeperParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mKeeperView.setLayoutParams(keeperParam);
        mMainFooter.addView(mKeeperView);
        //设置广告
        mAdView = new AdView(getContext(), 16);
        LinearLayout.LayoutParams AdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().widthPixels / 6));
        mAdView.setLayoutParams(AdParams);
        mMainFooter.addView(mAdView);
        mAdView.LoadAd();
    }

    private void getKeeperView() {
        // Posting to the row's queue defers the rebuild until the view can run it on the UI
        // thread, after the network callback returns.
        mKeeperView.post(new Runnable() {
            @Override
            public void run() {
                // Clears avatars from a previous load before rebuilding, so a refetch after saving
                // does not duplicate them.
                mKeeperView.removeAllViewsInLayout();
                if (mKpUserList != null && mKpUserList.size() > 0) {
                    txvKeepTitle.setVisibility(View.VISIBLE);
                    // UiUtility.CreateGridView builds the cell layouts for mKpUserList.size()
                    // entries inside mKeeperView and returns them.
                    ArrayList<LinearLayout> DetailGridViews = UiUtility
                            .CreateGridView(getContext(),
                                    mKpUserList.size(), 6, DensityUtil
                                            .dip2px(getContext(), 5f),
                                    1f, mKeeperView);
                    // Indexes mKpUserList by cell index, so it relies on the grid returning no
                    // more cells than there are users.
                    for (int i = 0; i < DetailGridViews.size(); i++) {
                        SelectableRoundedImageView imvView = new SelectableRoundedImageView(
                                getContext());
                        // The tag carries the user id that the click handler passes to goUserInfo.
                        imvView.setTag(mKpUserList.get(i).getUid());
                        imvView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imvView.setOval(true);
                        imvView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goUserInfo((String) v.getTag());
                            }
                        });
                        BitmapUtils.display(imvView, mKpUserList.get(i)
                                .getLogo(), R.drawable.default_headpic);
                        //将ImageView放入对应格子的LinearLayout中
                        float density = getResources().getDisplayMetrics().density;
                        // Each avatar is 40dp square; for example, at density 3 that is 120x120
                        // pixels.
                        DetailGridViews.get(i).addView(imvView,
                                new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
                    }
                }
            }
        });
    }

    @OnClick(R.id.btnOpenFace)
    protected void OnbtnOpenFaceClick(View view) {
        // Toggles the emoticon popup, opening it when hidden and closing it when shown.
        if (!popupWindow.isShowing())
            showFace();
        else
            popupWindow.dismiss();
    }

    private void showFace() {
        // The popup takes the last measured keyboard height. The spacer is shown only while the
        // keyboard is hidden, so the layout reserves the popup's height at the bottom.
        popupWindow.setHeight(keyboardHeight);
        if (isKeyBoardVisible)
            emoticonsCover.setVisibility(View.GONE);
        else
            emoticonsCover.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation((View) findViewById(R.id.mainView),
                Gravity.BOTTOM, 0, 0);
    }

    private void initFaceWindow() {
        if (popupWindow == null) {
            popupWindow = new FacePopWindow(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each emoticon view's tag is a Bundle whose "facename" text is appended to
                    // the comment.
                    Bundle mBundle = (Bundle) v.getTag();
                    String imgString = mBundle.getString("facename");
                    edtComment.append(imgString);
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.SetEditText(edtComment);
            popupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Hides the spacer again whenever the popup closes, whatever closed
                            // it.
                            emoticonsCover.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = true;
        // While the popup is showing, any key just closes it and super is skipped, so Back does
        // not leave the screen.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            bool = false;
        } else
            bool = super.onKeyDown(keyCode, event);
        return bool;
    }

    private boolean isKeyBoardVisible;
    private int keyboardHeight;
    int previousHeightDiffrence = 0;

    /**
     * Measures the keyboard by comparing the root view's height with the bottom of the visible
     * window frame on every layout pass.
     */
    private void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        parentLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = parentLayout.getRootView()
                                .getHeight();
                        // Pixels hidden below the visible frame. For example, a root height of
                        // 1920 with a frame bottom of 1100 gives 820.
                        int heightDifference = screenHeight - (r.bottom);
                        // A drop of more than 50px since the last pass, such as from 820 to 0,
                        // means the keyboard shrank or closed, so the popup is dismissed with it.
                        if (previousHeightDiffrence - heightDifference > 50) {
                            popupWindow.dismiss();
                        }
                        previousHeightDiffrence = heightDifference;
                        // Differences of 100px or less are not treated as a keyboard. Larger ones
                        // also resize the emoticon area to match, so the popup later opens at the
                        // keyboard's height.
                        if (heightDifference > 100) {
                            isKeyBoardVisible = true;
                            changeKeyboardHeight(heightDifference);
                        } else {
                            isKeyBoardVisible = false;
                        }
                    }
                });
    }

    /**
     * change height of emoticons keyboard according to height of actual
     * keyboard
     *
     * @param height height of the actual keyboard; values of 100 or less are
     *               ignored
     */
    private void changeKeyboardHeight(int height) {
        if (height > 100) {
            keyboardHeight = height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    keyboardHeight);
            emoticonsCover.setLayoutParams(params);
        }
    }

    @OnClick(R.id.btnDoFav)
    protected void OnPanelDoFavClick(final View view) {
        // Blocks repeated taps until the save finishes and its callback re-enables the view.
        view.setClickable(false);
        Runnable Callback = new Runnable() {
            @Override
            public void run() {
                // Clearing the cached savers makes getKeeperUser refetch them, so the new saver
                // appears.
                mKpUserList = null;
                getKeeperUser();
                view.setClickable(true);
            }
        };

        // Posts with a non-zero nid are saved by nid with the art image; others are saved by id
        // with the plain image.
        if (curBlog.getNid() != 0) {
            BoboUtility.SaveImage(getContext(), "" + curBlog.getNid(), "0", curBlog.getImageart(), Callback);
        } else {
            BoboUtility.SaveImage(getContext(), "" + curBlog.getId(), "0", curBlog.getImage(), Callback);
        }
    }

    @OnClick(R.id.btnDoComment)
    protected void OnPanelDoCommentClick(View view) {
        if (!popupWindow.isShowing())
            showFace();
    }

    @OnClick(R.id.btnPost)
    protected void OnbtnPostCommentClick(View view) {
        // Whitespace-only input is rejected with a message and sends nothing.
        if (BoboUtility.isEmpty(edtComment.getText().toString().trim()))
            UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.com_content_empty));
        else {
            // Disabled to stop double posts. doComment re-enables it right away, and doReplay
            // re-enables it in its result handler.
            btnPost.setClickable(false);

            if (edtComment.getText().length() > 0) {
                // Matches the prefix OnCommentButtonClick writes, from the start of the text
                // through a full-width colon. Text that the user typed or edited into this shape
                // also counts.
                Pattern p = Pattern.compile("^回复.*：");
                Matcher m = p.matcher(edtComment.getText());
                // only a reply if a comment's reply button was clicked beforehand
                if (m.find() && mCommentList != null && nLastClickCommentIndex >= 0
                        && nLastClickCommentIndex < mCommentList.size()) {
                    BlogComInfo cInfo = mCommentList
                            .get(nLastClickCommentIndex);
                    // The full trimmed text, prefix included, is sent as the reply, along with the
                    // target comment's bmid and id.
                    doReplay(cInfo.getBmid() + "", cInfo.getId(), edtComment
                            .getText().toString().trim());
                } else {
                    // Anything not recognized as a reply goes out as a plain comment of kind 0.
                    doComment(0, edtComment.getText().toString().trim());
                }
            }
        }
    }

    /**
     * Closes both the emoticon popup and the soft keyboard.
     */
    private void closeInputPanel() {
        popupWindow.dismiss();
        BoboUtility.closeSoftKeybord(this);
    }

    /**
     * Sends a comment of the given kind: 0 is a typed comment and 1 is the like sent by the
     * checkbox. Only kind 0 closes the input panel and clears the field, so a like leaves a
     * half-typed comment in place.
     */
    private void doComment(final int comkind, String comContent) {
        ProgressDialog.ShowProgressDialog(getContext(), getResources().getString(R.string.com_commenting));
        // The post button is re-enabled and, for a plain comment, the input panel closed before the
        // request is sent, not in the result handler.
        btnPost.setClickable(true);
        if (comkind == 0)
            closeInputPanel();
        BlogService.getInstance(BlogDetailActivity.this).writeBlogComment(comkind, curid + "", comContent, new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                ProgressDialog.CloseProgressDialog();
                switch (mParam.mStatus) {
                    case 1:
                        // On success a plain comment's field is cleared, the list reloads from
                        // page 1, and a confirmation is shown.
                        if (comkind == 0)
                            edtComment.setText("");
                        curPageIndex = 1;
                        getComment();
                        UiUtility.showTextNoConfirm(getContext(),
                                getResources().getString(R.string.com_comment_success));
                        break;
                }
            }
        });
    }

    /**
     * Checking the like box disables it so it cannot be toggled again, plays a bounce, and posts
     * the like text as a kind 1 comment. Unchecking does nothing.
     */
    @OnCompoundButtonCheckedChange(R.id.cbdoFav)
    public void onDoFavCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {

            button.setEnabled(false);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new BounceInterpolator());
            // Both axes grow from half size back to full together, and the bounce interpolator
            // makes the box overshoot and settle over 250 ms.
            set.playTogether(ObjectAnimator.ofFloat(cbDoFav, "scaleX", 0.5f, 1), ObjectAnimator
                    .ofFloat(cbDoFav, "scaleY", 0.5f, 1));
            set.setDuration(250).start();

            doComment(1, getResources().getString(R.string.com_like_hair));
        }
    }

    @OnClick(R.id.btnBack)
    protected void OnbtnBackButtonClick(View view) {
        finish();
    }

    @OnClick(R.id.imvContentPic)
    protected void OnimvContentPicClick(View view) {
        // Opens the gallery with a single image, built from the art image when present and the
        // plain image otherwise, together with its low-quality URL and dimensions.
        Bundle mBundle = new Bundle();
        ArrayList<GalleryImages> PicList = new ArrayList<GalleryImages>();
        GalleryImages img = null;
        SelectFavHairInfo shareBlogInfo = curBlog;
        if (shareBlogInfo.getImageart() == null)
            img = new GalleryImages(
                    shareBlogInfo.getId() + "",
                    0,
                    shareBlogInfo.getImage(),
                    BoboUtility.getLowQualityImageUrl(shareBlogInfo
                            .getImage()), shareBlogInfo.getImagewidth(),
                    shareBlogInfo.getImageheight());
        else
            img = new GalleryImages(
                    shareBlogInfo.getId() + "",
                    0,
                    shareBlogInfo.getImageart(),
                    BoboUtility.getLowQualityImageUrl(shareBlogInfo
                            .getImageart()), shareBlogInfo.getImagewidth(),
                    shareBlogInfo.getImageheight());
        PicList.add(img);
        mBundle.putSerializable("imglist", PicList);
        UiUtility.GoActivity(getContext(), BoboGalleryActivity.class, mBundle);
    }

    @OnClick({R.id.Logo, 2131558664})
    protected void OnLogoClick(View view) {
        goUserInfo(curBlog.getUid());
    }

    void goUserInfo(String userID) {
        // An empty user id opens nothing.
        if (!"".equals(userID)) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("uid", userID);
            UiUtility.GoActivity(getContext(), UserInfoActivity.class,
                    mBundle);
        }
    }

    @OnClick(R.id.btnShare)
    protected void OnbtnShareClick(View view) {
        DoShareHotHair(curBlog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Passes every activity result on to ShareHelper's Sina SSO callback, so a Weibo login
        // started by sharing can complete.
        ShareHelper shareHelper = ShareHelper.Instance(getApplicationContext());
        shareHelper.addSinaSsoCallback(requestCode, resultCode, data);
    }

    /**
     * Adapts mCommentList to recycled rows and reads it live, so callers must call
     * notifyDataSetChanged after changing the list.
     */
    public class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCommentList == null ? 0 : mCommentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the comment; nothing in this screen reads
            // items through the adapter.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.commentlist, null);
                holder = new Holder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            BlogComInfo blogDetail = mCommentList.get(position);
            // Tags are refreshed on every bind because rows are recycled: the reply button gets
            // the position and the avatar gets the comment's getId for goUserInfo.
            holder.imvComment.setTag((Integer) position);
            BitmapUtils.display(holder.imvLogo, blogDetail.getLogo(), R.drawable.default_headpic);
            holder.imvLogo.setTag(blogDetail.getId());
            // UiUtility.ProcessTextFace fills the content view from the comment text.
            UiUtility.ProcessTextFace(BlogDetailActivity.this, holder.tvContent, blogDetail.getContent());
            holder.TvName.setText(blogDetail.getName());
            holder.TvTime.setText(blogDetail.getBmdate());
            return convertView;
        }

        /**
         * Injected once per inflated row, so its click handlers bind to that row's views and read
         * the current target from view tags.
         */
        class Holder {
            @ViewInject(R.id.imvLogo)
            SelectableRoundedImageView imvLogo;
            @ViewInject(R.id.name)
            TextView TvName;
            @ViewInject(R.id.time)
            TextView TvTime;
            @ViewInject(R.id.content)
            TextView tvContent;
            @ViewInject(R.id.imvComment)
            ImageView imvComment;

            @OnClick(R.id.imvLogo)
            protected void OnimvLogoClick(View view) {
                goUserInfo((String) view.getTag());
            }

            @OnClick(R.id.imvComment)
            protected void OnCommentButtonClick(View view) {
                // Takes the index from the tag set in getView, so it matches the row's current
                // content after recycling.
                nLastClickCommentIndex = (Integer) view.getTag();
                BlogComInfo cInfo = mCommentList.get(nLastClickCommentIndex);
                // Writes the reply prefix and puts the cursor at the end, so the user types after
                // it and posting recognizes the text as a reply.
                edtComment
                        .setText("回复" + cInfo.getName() + "：");
                edtComment.requestFocus();
                edtComment.setSelection(edtComment.getText().toString()
                        .length());
            }
        }
    }
}
