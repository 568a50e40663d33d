/*
 * Shows a paged, pull-to-refresh list of users for the usage code passed in the intent, with the
 * title chosen by whether that code is 0. Pulling down reloads page 1 and pulling up asks for the
 * next page. getFriend either replaces or extends the shared UsrInfo list, which the inner adapter
 * reads directly. Tapping a row opens that user's profile by id.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class FriendsActivity extends BaseActivity {

    @ViewInject(R.id.lvFriends)
    PullToRefreshListView lvFriends;

    ListFriendsAdapter mAdapter;

    ArrayList<UserInfo> UsrInfo;


    int curUsage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends);
        ViewUtils.inject(this);
        // getInt returns 0 when "usage" is missing from the extras, so that case gets the same
        // title and requests as usage 0.
        curUsage = getIntent().getExtras().getInt("usage");
        initView();
    }

    @ViewInject(R.id.txvTitle)
    TextView txvTitle;

    private void initView() {
        txvTitle.setText(curUsage == 0 ? "关注" : "粉丝");
        lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                String userID = UsrInfo.get(position - 1).getId();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("uid", userID);
                UiUtility.GoActivity(getContext(), UserInfoActivity.class, mBundle);
            }
        });

        // BOTH turns on both gestures, so pulling down reloads and pulling up asks for the next
        // page.
        lvFriends.setMode(PullToRefreshBase.Mode.BOTH);
        lvFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPageIndex = 1;
                getFriend();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page index advances before the request; it goes back if no data arrives.
                curPageIndex++;
                getFriend();
            }
        });
        mAdapter = new ListFriendsAdapter(getContext());
        lvFriends.setAdapter(mAdapter);
        // The list opens already in its refreshing state, and onRefreshComplete in getFriend ends
        // it.
        lvFriends.setRefreshing();
    }

    /**
     * The current page, counting from 1. Only the refresh listener changes it, and getFriend moves
     * it back one when a page brings no data.
     */
    int curPageIndex = 1;

    /**
     * Requests page curPageIndex for curUsage. Data replaces the list on the first load or when
     * the reply says to reload; otherwise it is appended, so pages 1 and 2 of 20 users each give
     * 40 rows. With no data, an index above 1 goes back by one, so 3 becomes 2 and the next pull
     * up asks for page 3 again. The refresh indicator is stopped in every case.
     */
    private void getFriend() {
        UserService.getInstance(FriendsActivity.this).GetMyFriendUser(curUsage, curPageIndex, new AsynHelper.OnResultListener() {
            @SuppressWarnings("unchecked")
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                if (mParam.GetData() != null) {
                    ArrayList<UserInfo> newUsrInfo = (ArrayList<UserInfo>) mParam.GetData();
                    if (UsrInfo == null || mParam.bReLoad()) {
                        UsrInfo = newUsrInfo;
                    } else {
                        UsrInfo.addAll(newUsrInfo);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (curPageIndex > 1) {
                    curPageIndex--;
                }
                lvFriends.onRefreshComplete(false);
            }
        });

    }

    @OnClick(R.id.btnBackButton)
    protected void OnbtnBackButtonClick(View view) {
        finish();
    }

    /**
     * The adapter keeps no list of its own and reads the activity's UsrInfo. getCount is 0 until
     * the first page arrives, and notifyDataSetChanged in getFriend makes it redraw.
     */
    public class ListFriendsAdapter extends BaseAdapter {


        class Holder {
            @ViewInject(R.id.imvLogo)
            SelectableRoundedImageView imvLogo;

            @ViewInject(R.id.txvName)
            TextView tvName;

            @ViewInject(R.id.usertypepic)
            ImageView usertypepic;

            @ViewInject(R.id.txvCity)
            TextView txvCity;
        }

        private Context context;

        public ListFriendsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return UsrInfo == null ? 0 : UsrInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return UsrInfo == null ? null : UsrInfo.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Rows are inflated once and then reused. The Holder stored as the view's tag keeps the
         * injected child views, so they are not looked up again. The badge shows only for user
         * types 2 and 11; any other type hides it, which also clears it on a reused row that had
         * shown it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.friendsitem, null);
                holder = new Holder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();


            UserInfo UserData = UsrInfo.get(position);

            BitmapUtils.display(holder.imvLogo, UserData.getLogo(), R.drawable.hairshare_image_loading);
            holder.tvName.setText(UserData.getName());
            holder.txvCity.setText(UserData.getDidname());
            if (UserData.getType() == 2 || UserData.getType() == 11) {
                holder.usertypepic.setVisibility(View.VISIBLE);
            } else
                holder.usertypepic.setVisibility(View.GONE);
            return convertView;
        }
    }
}
