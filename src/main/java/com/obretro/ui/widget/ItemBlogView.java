/*
 * Shows one blog entry in a list. setData stores a SelectFavHairInfo and fills the avatar, the
 * optional blog image, the video marker, the author badges, the city, the name, the source marker,
 * the time or pinned text, and the optional product ad. Taps on the blog image, the product ad and
 * the avatar all go to one onClick, which dispatches by view id to the blog detail screen, to the
 * ad's URL through UrlRouter, or to the author's profile. setData must run before any tap, because
 * every click path reads the stored blogInfo.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.ui.activity.LoginActivity;
import com.obretro.ui.activity.BlogDetailActivity;
import com.obretro.ui.activity.UserInfoActivity;
import com.obretro.ui.fragment.BlogFragment;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.UrlRouter;

import com.joooonho.SelectableRoundedImageView;

import me.nereo.multi_image_selector.view.RoundedImageView;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

/**
 * 博客列表中的item项
 * 
 * 
 */
public class ItemBlogView extends FrameLayout implements View.OnClickListener {
    // 单张图片
    private RoundedImageView blogImage;
    // 类型标识
    private TextView orderTypeView;
    // 默认显示发布时间，置顶时显示置顶文字
    private TextView sendTimeView;
    // logo
    private SelectableRoundedImageView logoView;
    // 作者名
    private TextView nameView;
    // 作者城市
    private TextView cityView;
    // 标签
    private ImageView userTypeView;
    // 商品图片
    private View productImageLayout;
    // 商品图
    private ImageView productImage;
    // 会员头像上的装饰
    private ImageView avatarDecoration;
    // 博客关联的视频
    private ImageView videoIcon;
    /**
     * Replaced on each setData call, so clicks act on the entry that was bound most recently.
     */
    private SelectFavHairInfo blogInfo;

    public ItemBlogView(Context context) {
        this(context, null);
    }

    public ItemBlogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBlogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.blog_item_layout, this);
        initViews();
    }

    private void initViews() {
        blogImage = (RoundedImageView) findViewById(R.id.mBlogImage);
        orderTypeView = (TextView) findViewById(R.id.mOrderType);
        sendTimeView = (TextView) findViewById(R.id.mSendTime);
        logoView = (SelectableRoundedImageView) findViewById(R.id.mLogo);
        nameView = (TextView) findViewById(R.id.mName);
        cityView = (TextView) findViewById(R.id.mCity);
        userTypeView = (ImageView) findViewById(R.id.mUserType);
        productImageLayout = findViewById(R.id.mProductImageLayout);
        productImage = (ImageView) findViewById(R.id.mProductImage);
        avatarDecoration = (ImageView) findViewById(R.id.avatarDecoration);
        videoIcon = (ImageView) findViewById(R.id.mVideoIcon);
        productImageLayout.setOnClickListener(this);
        blogImage.setOnClickListener(this);
        logoView.setOnClickListener(this);
    }

    public void setData(SelectFavHairInfo blogInfo) {
        this.blogInfo = blogInfo;
        logoView.setTag(R.id.tag_data, blogInfo.getUid());
        // 加载头像
        ImageLoader.loadCircle(getContext(), logoView, blogInfo.getLogo());
        // 加载博客图片
        if (blogInfo.getPhoto().compareTo("0") == 0) {
            blogImage.setVisibility(View.GONE);
        } else {
            blogImage.setVisibility(View.VISIBLE);
            ImageLoader.load(getContext(), blogImage, blogInfo.getPreViewImage());
        }
        // A null or empty video value hides the video marker.
        if (TextUtils.isEmpty(blogInfo.getVideo())) {
            videoIcon.setVisibility(View.GONE);
        } else {
            videoIcon.setVisibility(View.VISIBLE);
        }
        // 更新标签
        updateTags(blogInfo.getPlatform(), blogInfo.getType());
        // 城市
        cityView.setText(blogInfo.getDidname());
        // 名字
        nameView.setText(blogInfo.getName());
        // 来源为4时显示类型标识
        if (blogInfo.getSource() == 4) {
            orderTypeView.setVisibility(View.VISIBLE);
        } else {
            orderTypeView.setVisibility(View.GONE);
        }
        // 发布时间
        if (blogInfo.getTop() > 0) {
            sendTimeView.setText(getResources().getString(R.string.blog_timely_top));
        } else {
            sendTimeView.setText(BoboUtility.ConvertTimeDate(blogInfo.getTime(), "yyyy-MM-dd HH:mm"));
        }
        // 商品图片
        if (blogInfo.getAd() == null || TextUtils.isEmpty(blogInfo.getAd().image)) {
            productImageLayout.setVisibility(View.GONE);
        } else {
            productImageLayout.setVisibility(View.VISIBLE);
            ImageLoader.load(getContext(), productImage, blogInfo.getAd().image);
        }
    }

    /**
     * 更新导师标签
     */

    private void updateTags(int platform, int type) {
        // Starts as INVISIBLE so the badge keeps its space when no badge applies. Each later check
        // may replace the image and the last match wins, so expert beats elite and elite beats
        // real-name.
        userTypeView.setVisibility(View.INVISIBLE);
        // Bit 2 of platform marks an expert and bit 3 marks an elite. For example, platform 12
        // (binary 1100) sets both flags, so only the expert badge shows.
        boolean mIsExpert = ((platform >> 2) % 2 == 1);
        boolean mIsElite = ((platform >> 3) % 2 == 1);
        // Types 2, 6 and 11 get the real-name badge only when neither the expert nor the elite
        // flag is set.
        if (((type == 2) || (type == 6) || (type == 11)) && (!mIsElite) && (!mIsExpert)) {
            // 实名认证用户
            userTypeView.setVisibility(View.VISIBLE);
            userTypeView.setImageResource(R.drawable.small_real_name_tag);
        }
        if (mIsElite && (!mIsExpert)) {
            userTypeView.setVisibility(View.VISIBLE);
            userTypeView.setImageResource(R.drawable.small_elite_tag);
        }
        if (mIsExpert) {
            userTypeView.setVisibility(View.VISIBLE);
            userTypeView.setImageResource(R.drawable.small_expert_tag);
        }
        // The avatar decoration shows for experts and elites alike, and is removed from the layout
        // for everyone else.
        if (mIsExpert || mIsElite) {
            avatarDecoration.setVisibility(View.VISIBLE);
        }
        else {
            avatarDecoration.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBlogImage:
                openBlogDetail();
                break;
            case R.id.mProductImageLayout:
                // This case can only be reached while the ad layout is visible, and setData shows
                // that layout only for a non-null ad with an image.
                UrlRouter.open(getContext(), blogInfo.getAd().url);
                break;
            case R.id.mLogo:
                openUserInfo();
                break;
            default:
                break;
        }
    }

    protected void openBlogDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("from",BlogFragment.class.getName());
        bundle.putSerializable("blogData", blogInfo);
         UiUtility.GoActivity(getContext(), BlogDetailActivity.class, bundle);
    }

    protected void openUserInfo() {
        // Profiles need a logged-in user. Without one, the tap opens LoginActivity and this method
        // does not go on to the profile.
        if (AppConfig.getInstance().loginUser == null) {
            // 跳转到登陆界面
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("uid", blogInfo.getUid());
            UiUtility.GoActivity(getContext(), UserInfoActivity.class, bundle);
        }
    }
}
