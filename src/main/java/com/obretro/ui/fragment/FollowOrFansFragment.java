/*
 * Lists users for one fromType with pull-to-refresh paging through UserService: pulling down
 * reloads page 1 and pulling up asks for the next page. userList mirrors what the adapter holds,
 * so a tapped row can be mapped to a user id that opens UserInfoActivity. The page counter moves
 * before each request and steps back by one when the reply code is not 1, so a failed page can be
 * requested again.
 */
package com.obretro.ui.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obretro.R;
import com.obretro.core.api.UserService;
import com.obretro.core.data.UserInfo;
import com.obretro.ui.activity.UserInfoActivity;
import com.obretro.ui.adapter.BaseListAdapter2;
import com.obretro.ui.adapter.ViewHolderHelper;
import com.obretro.utility.ApiCallbacks;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

public class FollowOrFansFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_FROM_TYPE = "from_type";

    private PullToRefreshListView listView;
    /**
     * Read in onCreate, defaulting to 0, and passed unchanged to every user request.
     */
    private int fromType;

    private ArrayList<UserInfo> userList;
    /**
     * Starts at 0. Pull-down sets it to 1 and pull-up increments it before the request is sent.
     */
    private int page;
    private UserListAdapter adapter;

    public static FollowOrFansFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_FROM_TYPE, type);
        FollowOrFansFragment fragment = new FollowOrFansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromType = getArguments().getInt(ARG_FROM_TYPE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_and_fans, container, false);

        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadUsers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with page 3 loaded, pull-up asks for page 4, and a reply code other
                // than 1 takes the counter back to 3.
                page++;
                loadUsers();
            }
        });

        adapter = new UserListAdapter(R.layout.activity_friend_item);
        listView.setAdapter(adapter);
        listView.setRefreshing();
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.mFollowAndFansList);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting 1 treats a single header row as sitting ahead of the data, so list position
        // 1 maps to the first user.
        if (userList.size() > 0) {
            String userId = userList.get(position - 1).getId();
            Bundle bundle = new Bundle();
            bundle.putSerializable("uid", userId);
            UiUtility.GoActivity(getActivity(), UserInfoActivity.class, bundle);
        }
    }

    private class UserListAdapter extends BaseListAdapter2<UserInfo> {
        public UserListAdapter(@LayoutRes int resId) {
            super(resId);
        }

        @Override
        protected void convert(ViewHolderHelper.ViewHolder vh, int position, UserInfo user) {
            vh.setImageUrl(R.id.mFriendItemLogo, user.getLogo());
            vh.setText(R.id.mFriendItemName, user.getName());
            vh.setText(R.id.mFriendItemCity, user.getDidname());
            // The verify badge is shown for user types 2 and 11 and hidden for all others, which
            // also resets recycled rows.
            if (user.getType() == 2 || user.getType() == 11) {
                vh.setVisibility(R.id.mFriendItemVerify, View.VISIBLE);
            } else {
                vh.setVisibility(R.id.mFriendItemVerify, View.GONE);
            }
        }
    }

    private void loadUsers() {
        UserService.getInstance().loadUsers(fromType, page, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                switch (result.code) {
                    case 1:
                        if (result.getData() != null) {
                            ArrayList<UserInfo> mList = (ArrayList<UserInfo>) result.getData();
                            // The first load, or any page-1 reply, makes userList the reply list
                            // itself and replaces the adapter contents. Later pages are appended
                            // to both, keeping the two in step.
                            if (userList == null || page == 1) {
                                userList = mList;
                                adapter.clear();
                                adapter.addAll(mList);
                            } else {
                                userList.addAll(mList);
                                adapter.addAll(mList);
                            }
                            // Records the last refresh time on the list once a page has arrived.
                            BoboUtility.setLastUpdate(getActivity(), listView);
                        }
                        listView.onRefreshComplete(false);
                        break;
                    default:
                        page--;
                        listView.onRefreshComplete(false);
                        break;
                }
            }
        });
    }
}
