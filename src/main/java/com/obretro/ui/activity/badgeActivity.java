/*
 * Shows the current user's badges in a list. On creation it requests them from UserService using
 * the user ID held by Cfgman, with a progress dialog shown during the request. When data arrives,
 * the list is stored in mBadges and an adapter renders each badge's image and title.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.BadgeInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.ProgressDialog;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class badgeActivity extends BaseActivity {

    @ViewInject(R.id.lvBadge)
    ListView lvBadge;
    /**
     * Null until the request returns data; the adapter's count treats null as an empty list.
     */
    ArrayList<BadgeInfo> mBadges;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.badgeinfo);
        ViewUtils.inject(this);
        getUserBadge();
    }

    private void getUserBadge() {
        ProgressDialog.ShowProgressDialog(getContext(), "");
        UserService.getInstance(this).getMasterBadge(Cfgman.Instance(getContext()).userRealID, new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                ProgressDialog.CloseProgressDialog();
                // With no data, no adapter is set and the list stays blank.
                if (mParam.GetData() != null) {
                    mBadges = (ArrayList<BadgeInfo>) mParam.GetData();
                    // The adapter reads mBadges directly rather than holding its own copy.
                    lvBadge.setAdapter(new BadgeAdpter());
                }
            }
        });

    }

    @OnClick(R.id.btnBack)
    protected void OnbtnBackButtonClick(View v) {
        finish();
    }

    public class BadgeAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBadges == null ? 0 : mBadges.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycles rows: a row is inflated and its holder injected only when no view is
            // offered for reuse; otherwise the holder comes from the view's tag.
            Holder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.badgelistitem, null);
                holder = new Holder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else
                holder = (Holder) view.getTag();
            if (i < mBadges.size()) {
                BadgeInfo badgeInfo = mBadges.get(i);
                // The loading drawable is shown until the badge image arrives.
                BitmapUtils.display(holder.imvBadge, badgeInfo.getImage(), R.drawable.hairshare_image_loading);
                holder.content.setText(badgeInfo.getTitle());
            }
            return view;
        }

        class Holder {
            @ViewInject(R.id.imvBadge)
            SelectableRoundedImageView imvBadge;
            @ViewInject(R.id.txvBadgeName)
            TextView content;
        }
    }

}
