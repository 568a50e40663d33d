/*
 * Shows hairstylist search results in a list that fills only when search(keyword) is called; each
 * successful reply replaces masterList and the adapter contents. Tapping a row sends a logged-out
 * user to login, and otherwise opens that hairstylist's profile using the id taken from
 * masterList.
 */
package com.obretro.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.MasterApi;
import com.obretro.core.data.MasterUserInfo;
import com.obretro.ui.activity.LoginActivity;
import com.obretro.ui.activity.UserInfoActivity;
import com.obretro.ui.adapter.MasterListAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import com.obretro.utility.UiUtility;

public class HairstylistFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private MasterListAdapter adapter;
    private ArrayList<MasterUserInfo> masterList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hairstylist, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.mGroupSearchList);
        // MANUAL_REFRESH_ONLY disables pull gestures, so the list changes only through search.
        listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        adapter = new MasterListAdapter(getActivity(), R.layout.activity_top_100_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (AppConfig.getInstance().currentUser == null) {
                    UiUtility.GoActivity(getContext(), LoginActivity.class);
                } else {
                    // pos - 1 accounts for one header row ahead of the data, so position 1 is the
                    // first result.
                    String userId = masterList.get(pos - 1).getId();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("uid", userId);
                    UiUtility.GoActivity(getContext(), UserInfoActivity.class, bundle);
                }
            }
        });
    }

    public void search(String keyword) {
        // A null keyword does nothing, and no progress dialog is shown for it.
        if (keyword != null) {
            ProgressDialog.ShowProgressDialog(getContext(), null);
            // Only the keyword filter is set. The numeric filters are sent as 0 and the other
            // filters as null.
            MasterApi.getInstance().searchMasters(0, 0, 0, 0, null, null, null, keyword,
                  new ApiCallbacks.ResultCallback() {
                      @Override
                      public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                          ProgressDialog.CloseProgressDialog();
                          // A code other than 1 leaves the current results in place, with only the
                          // progress dialog closed.
                          switch (result.code) {
                              case 1:
                                  if (result.getData() != null) {
                                      ArrayList<MasterUserInfo> mList = (ArrayList<MasterUserInfo>) result.getData();
                                      masterList = mList;
                                      adapter.clear();
                                      adapter.addAll(mList);
                                  }
                                  listView.onRefreshComplete(false);
                                  break;
                              default:
                                  break;
                          }
                      }
                  });
        }
    }
}
