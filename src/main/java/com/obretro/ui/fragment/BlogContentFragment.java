/*
 * Shows a pull-to-refresh list of blog posts for one of several feed types, chosen by matching a
 * title string against the blog_square_title array. Pulling down asks for the first page and
 * replaces the list, and pulling up asks for the page after the last loaded post and appends it.
 * requestList picks the endpoint for the type, and onDataLoaded merges the results into favHairs,
 * hands the ad list to the adapter and ends the refresh state. Types 0, 3 and 4 also get a search
 * header that opens HairSearchActivity, plus an ad header that is reloaded after each response.
 */
package com.obretro.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.data.BlogAdInfo;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.network.ApiClient;
import com.obretro.ui.activity.HairSearchActivity;
import com.obretro.ui.adapter.BlogAdapter;
import com.obretro.ui.widget.AdView;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogContentFragment extends BaseFragment implements View.OnClickListener{
	private static final String BLOG_TYPE_ARG = "blog_type";
	/**
	 * Handed to BlogAdapter in onCreateView; onDataLoaded and changeType change it in place and
	 * then notify the adapter.
	 */
	private List<SelectFavHairInfo> favHairs = new ArrayList<>();
	/**
	 * Replaced only by refresh responses; a load-more response passes the previously stored list
	 * to the adapter again.
	 */
	private List<BlogAdInfo> adInfos = new ArrayList<>();
	private BlogAdapter adapter;
	/**
	 * An index into blog_square_title, resolved by indexOfBlogType; any title that does not match
	 * becomes 0.
	 */
	private int blogType;
	private PullToRefreshListView refreshList;
	private View headerView;
	private EditText searchEdit;
	private AdView adView;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment BlogContentFragment.
	 */
	public static BlogContentFragment newInstance(String blogType) {
		// Only the title is stored in the arguments; onCreateView turns it into an index, so the
		// fragment survives recreation with the same type.
		Bundle args = new Bundle();
		args.putString(BLOG_TYPE_ARG, blogType);
		BlogContentFragment fragment = new BlogContentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_blog_content, container, false);
		// getArguments is non-null only when the fragment was built through newInstance.
		blogType = indexOfBlogType(getArguments().getString(BLOG_TYPE_ARG));
		bindViews(view);
		final ListView lv =refreshList.getRefreshableView();
		// BOTH enables pull-down to reload from the start and pull-up to load the next page.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new BlogAdapter(favHairs);
		refreshList.setAdapter(adapter);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestList(blogType, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestList(blogType, false);
			}
		});
		// Only types 0, 3 and 4 get the search header and the ad header. onDataLoaded repeats this
		// test and also checks that adView was created, since it exists only for these types.
		if (blogType == 0 || blogType == 3 || blogType == 4){
			addSearchHeader();
			switch (blogType){
				case 0:
					adView = new AdView(getActivity(), 12);
					break;
				case 3:
					adView = new AdView(getActivity(), 13);
					break;
				case 4:
					adView = new AdView(getActivity(), 14);
					break;
				default:
					adView = new AdView(getActivity(), 12);
					break;
			}
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			adView.setLayoutParams(params);
			lv.addHeaderView(adView);
			// Putting the list into its refreshing state fires the pull-down listener and so
			// starts the first load. For other types nothing loads until refresh, changeType or a
			// user pull.
			refreshList.setRefreshing();
		}
		return view;
	}

	private void loadSearchHint(){
		// The cached server configuration is tried first; only when it yields no config is it
		// fetched over the network, and the hint is then set later in the callback.
		ConfigurationInfo config = JsonUtil.fromJson((String) PrefsUtil.get(getActivity(), "server_system_configuration", ""), ConfigurationInfo.class);
		if (config == null){
			ConfigManager.getInstance().getConfiguration(new ApiCallbacks.ResultCallback() {
				@Override
				public void onResult(ApiCallbacks.ApiResult response) throws Exception {
					ConfigurationInfo config = (ConfigurationInfo) response.getData();
					searchEdit.setHint(config.getSearchmenu().getTips());
				}
			});
		} else {
			searchEdit.setHint(config.getSearchmenu().getTips());
		}
	}

	private void addSearchHeader(){
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.samecitysearchheader, null);
		searchEdit = (EditText)headerView.findViewById(R.id.edtSearch);//搜索框
		// A placeholder hint, reading "popular searches, rankings, search nearby", shown until
		// loadSearchHint replaces it.
		searchEdit.setHint("热门搜索、排行榜、搜周边");
		// Without touch focus, a tap does not open the keyboard and reaches onClick instead, which
		// opens the search screen.
		searchEdit.setFocusableInTouchMode(false);//不获取焦点
		searchEdit.setOnClickListener(this);
		headerView.setOnClickListener(this);
		// This header is added before the ad header in onCreateView, so the search box sits above
		// the ad.
		refreshList.getRefreshableView().addHeaderView(headerView);
		loadSearchHint();
	}

	/**
	 * A linear search over the title array. For example, a title equal to the third entry gives 2,
	 * which requestList maps to the attention-list endpoint; a null or unknown title gives 0.
	 */
	private int indexOfBlogType(String title){
		String[] titles = getResources().getStringArray(R.array.blog_square_title);
		for (int i = 0; i < titles.length; i++){
			if (titles[i].equals(title)){
				return i;
			}
		}
		return 0;
	}

	/**
	 * Clearing and notifying first empties the visible list at once; the refresh then loads the
	 * new type from the first page.
	 */
	public void changeType(String title){
		favHairs.clear();
		adapter.notifyDataSetChanged();
		blogType = indexOfBlogType(title);
		refreshList.setRefreshing();
	}

	private void requestList(int type, final boolean refresh) {
		String lastId;
		// A pull-down always restarts from bgid 0, whatever is already loaded.
		if (refresh){
			lastId = "0";
		} else {
			if (favHairs == null || favHairs.size() <= 0){
				lastId = "0";
			} else {
				// The next page is keyed by the last loaded post's id; for example, a last id of
				// 1234 gives "bgid=1234&rownum=20".
				lastId = "" + favHairs.get(favHairs.size() - 1).getId();
			}
		}
		String url = null, params = null;
		if (type == 0) {
			// Type 0 is the only feed with a separate endpoint for logged-out users, which omits
			// uid.
			if (AppConfig.getInstance().uid == null){
				url = "/api/weibo/getlistnologin";
				params = "bgid=" + lastId + "&rownum=20";
			} else {
				url = "/api/weibo/getlist";
				params = "uid=" + AppConfig.getInstance().uid + "&bgid=" + lastId + "&rownum=20";
			}
		} else if (type == 1) {
			url = "/api/weibo/getlistdid";
			params = "uid=" + AppConfig.getInstance().uid + "&bgid=" + lastId + "&did=" + AppConfig.getInstance().did + "&rownum=20";
		} else if (type == 2) {
			url = "/api/weibo/getmyattentionlist";
			params = "uid=" + AppConfig.getInstance().uid + "&bgid=" + lastId + "&rownum=20";
		} else if (type == 3){
			url = "/api/expert/GetExpertWeiboList";
			params = "uid=" + AppConfig.getInstance().uid + "&bgid=" + lastId + "&rownum=20";
		} else if (type == 4){
			url = "/api/elite/getWorksList";
			params = "bgid=" + lastId + "&rownum=20";
		}
		ApiClient.getInstance().request(url, params, new ApiClient.ApiCallback() {
			@Override
			public void onResponse(JSONObject response, int status, String msg) {
				// Starts empty, so a non-1 status or a parse error still reaches onDataLoaded. On
				// a refresh this leaves the list cleared rather than keeping stale rows.
				List<SelectFavHairInfo> favHairInfos = new ArrayList<>();
				if (status == 1){
					try {
						JSONObject data = response.getJSONObject(ApiClient.KEY_DATA);
						favHairInfos = JsonUtil.fromJson(data.getJSONArray(ApiClient.KEY_LIST).toString(), new TypeToken<List<SelectFavHairInfo>>(){}.getType());
						if (refresh){
							// Ads are parsed only on refresh; if the list parse above throws, this
							// line is skipped and the old ad list is kept.
							adInfos = JsonUtil.fromJson(response.getJSONObject(ApiClient.KEY_DATA).getJSONArray("adlist").toString(), new TypeToken<List<BlogAdInfo>>(){}.getType());
						}
					} catch (JSONException e){
						e.printStackTrace();
					}
				}
				onDataLoaded(favHairInfos, adInfos, refresh);
			}

			@Override
			public void onFailure() {
				// On failure the existing rows stay untouched and only the refresh indicator is
				// stopped.
				refreshList.onRefreshComplete(false);
			}
		});
	}

	private void onDataLoaded(List<SelectFavHairInfo> favHairInfos, List<BlogAdInfo> adInfos, boolean refresh) {
		if (refresh){
			favHairs.clear();
			favHairs.addAll(favHairInfos);
		} else {
			favHairs.addAll(favHairInfos);
		}
		// adView exists only when onCreateView created it for types 0, 3 or 4, hence the null
		// check alongside the type test.
		if ((blogType == 0 || blogType == 3 || blogType == 4) && adView != null){
			adView.LoadAd();
		}
		// The adapter receives the list of ads and the list of posts and is notified only once,
		// after both are updated.
		adapter.setAdInfos(adInfos);
		adapter.notifyDataSetChanged();
		refreshList.onRefreshComplete(false);
	}

	private void bindViews(View view){
		refreshList = (PullToRefreshListView)view.findViewById(R.id.mBlogContentList);
	}

	@Override
	public void onClick(View v) {
		// Both the header and the search field route here, so any tap on either one opens the
		// search screen.
		startActivity(HairSearchActivity.newIntent(getActivity()));
	}

	/**
	 * Triggers the same pull-down path as a user pull, reloading the current type from the first
	 * page.
	 */
	public void refresh(){
		refreshList.setRefreshing();
	}
}
