/*
 * Searches experts by keyword in the caller's city and shows paged results, with a panel of
 * hot-keyword tags shown while the search box is empty. Typing switches between the tag panel and
 * the delete icon. A tag tap, the search button and the keyboard's send or enter all go through
 * startSearch, which resets paging and calls searchExperts for page 1. Pulling up at the list end
 * increments pageIndex and requests the next page, and the callback either replaces or appends to
 * experts, which ExpertAdapter renders. pageIndex and isPullRefresh are the shared state that
 * decides paging and whether results replace or append.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.AppConfig;
import com.obretro.Const;
import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.ExpertCommonInfo;
import com.obretro.core.data.ExpertInfo;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.FlowLayout;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.ui.widget.RoundTextView;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.LogUtil;
import com.obretro.utility.PrefsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpertSearchActivity extends BaseActivity implements
		OnClickListener {
    private static final String TAG = "ExpertSearchActivity";
	private EditText searchEdit;
	private ImageView deleteIcon;
	private FrameLayout resultContainer,tagContainer;
	private PullToRefreshListView resultList;
	private FlowLayout tagLayout;
	private List<String> hotTags;
	private List<ExpertInfo> experts;
	private ExpertAdapter adapter;
	private TextView emptyView;
	/**
	 * Overwritten in onCreate by the "mCurrentCity" extra and sent with every search request.
	 */
	private String currentCity = "";
	/**
	 * When true, the next result replaces the list instead of appending to it. startSearch sets it
	 * and a pull-up clears it.
	 */
	private boolean isPullRefresh = false;
	/**
	 * 1-based page to request next. startSearch resets it, a pull-up advances it, and a failed
	 * load steps it back.
	 */
	private int pageIndex = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_search);
		currentCity = getIntent().getStringExtra("mCurrentCity");
		// Uses the views bound in initViews, so it must run after them.
		setListeners();
		loadHotTags();
		buildTagViews();
		experts = new ArrayList<ExpertInfo>();
		adapter = new ExpertAdapter();
		resultList.setAdapter(adapter);
	}

	private void setListeners(){
		deleteIcon.setVisibility(View.GONE);
		// Only pulling from the list end is enabled, and it is used here to load the next page.
		resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets the paging state only; no request is made here.
				isPullRefresh = true;
				pageIndex = 1;

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullRefresh = false;
				// Advances to the next page, and the result is appended because isPullRefresh is
				// now false.
				pageIndex++;
				searchExperts(searchEdit.getText().toString());
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEND  ||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					startSearch(searchEdit.getText().toString());
				}
				// Returning false leaves the event to the default editor handling as well.
				return false;
			}
		});

	}

	@Override
	protected void initViews(){
		searchEdit = (EditText) findViewById(R.id.mExpertSearchEdt);
		deleteIcon = (ImageView) findViewById(R.id.mExpertDeleteIcon);
		resultContainer = (FrameLayout) findViewById(R.id.mExpertSearchList);
		resultList = (PullToRefreshListView) findViewById(R.id.mSearchExpertList);
		tagLayout = (FlowLayout) findViewById(R.id.mExpertFlowLayout);
		tagContainer = (FrameLayout) findViewById(R.id.mExpertSearchTag);
		findViewById(R.id.mExpertSearchBack).setOnClickListener(this);
		findViewById(R.id.mExpertSearch).setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the delete icon. Clearing the box, by hand or through the
				// delete icon, brings back the tag panel.
				if (s.length() > 0) {
					showDeleteIcon();
				} else {
					showTagPanel();
				}
			}
		});
	}

	/** 加载热门关键字*/
	private void loadHotTags(){
		hotTags = new ArrayList<String>();
		// Tags come from the same "mExpertCommonData" preference entry that ExpertReplaceActivity
		// reads. If parsing gives null, the list stays empty and no tags are drawn.
		ExpertCommonInfo commonInfo = JsonUtil.fromJson((String) PrefsUtil.get(this, "mExpertCommonData", ""),ExpertCommonInfo.class);
		if(null != commonInfo){
			hotTags = commonInfo.getHottaglist();
		}
	}

	private void showDeleteIcon() {
		deleteIcon.setVisibility(View.VISIBLE);

	}

	private void searchExperts(String keyword) {
		hideEmptyView();
		// Only the first page shows a blocking progress dialog; later pages rely on the pull
		// indicator.
		if(pageIndex == 1){
			ProgressDialog.ShowProgressDialog(this, "");
		}
		ExpertApi.getInstance().searchExperts(currentCity, keyword,
				pageIndex, new ApiCallbacks.ResultCallback() {

					@Override
					public void onResult(ApiCallbacks.ApiResult result) throws Exception {
						// Treated as the last page until a full page shows otherwise.
						boolean isLastPage = true;
						if(pageIndex == 1){
							ProgressDialog.CloseProgressDialog();
						}
						if (result.getData() != null) {
							Map<String, List<ExpertInfo>> data = (Map<String, List<ExpertInfo>>) result.getData();
							final List<ExpertInfo> expertInfos = data.get("ExpertInfo");
							LogUtil.debug(TAG, "getExpertList  mExpertInfoList = "+ experts.size()
									+ "expertInfos size= " + expertInfos.size() +   "  mCurPageIndex = " + pageIndex);
							// A page of at least Const.ROW_COUNT items may be followed by more, so
							// loading stays open; a shorter page ends it.
							if (expertInfos.size() >= Const.ROW_COUNT) {// 满一页，可能还有数据
								isLastPage = false;
							}
							// On the first page of a search or with an empty list, the contents
							// are replaced, and the empty view is shown if nothing came back.
							if (experts.isEmpty() || isPullRefresh) {
								if (expertInfos.isEmpty()) {
									showEmptyView();
								}
								experts.clear();
								experts.addAll(expertInfos);
							} else {
								experts.addAll(expertInfos);
							}
							adapter.notifyDataSetChanged();
						} else {
							// With no data the list is not marked as finished, so the user can
							// pull again for the same page.
							isLastPage = false;
							// Rolls back the increment made in onPullUpToRefresh. A failed page 3
							// resets pageIndex to 2, so the next pull asks for page 3 again.
							if (pageIndex > 1) {
								pageIndex--;
							}
						}
						resultList.onRefreshComplete(isLastPage);
					}
				});
	}

	private void showTagPanel() {
		deleteIcon.setVisibility(View.GONE);
		searchEdit.setPadding(DensityUtil.dip2px(this, 5), 0, 0, 0);
		// Rebuilding creates fresh tag views, which also clears the highlight left on a previously
		// tapped tag.
		buildTagViews();
		tagContainer.setVisibility(View.VISIBLE);
		tagContainer.bringToFront();
		resultContainer.setVisibility(View.GONE);
	}

	private void buildTagViews(){
		if(null == hotTags || hotTags.isEmpty()){
			return;
		}
		// Removes the old tags so that repeated calls from showTagPanel do not stack duplicates.
		tagLayout.removeAllViews();
		for (String tagText : hotTags) {
			final RoundTextView tagView = new RoundTextView(this);
			tagView.setText(tagText);
			tagView.setTextColor(getResources().getColor(R.color.expert_blue));
			tagView.setTextSize(15);
			tagView.setBgColor(Color.parseColor("#eaeaea"));
			tagView.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 3),DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 3));
			tagView.setGravity(Gravity.CENTER);
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Highlights the tapped tag, which stays highlighted until the panel is
					// rebuilt.
					tagView.setBgColor(Color.parseColor("#79cef4"));
					tagView.setTextColor(getResources().getColor(R.color.white));
					// Setting the text also fires afterTextChanged, which shows the delete icon
					// because the text is non-empty.
					searchEdit.setText(((TextView) v).getText());
					tagContainer.setVisibility(View.GONE);
					resultContainer.setVisibility(View.VISIBLE);
					showDeleteIcon();
					startSearch(((TextView) v).getText().toString());
				}
			});

			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int margin = DensityUtil.dip2px(this, 5);
			layoutParams.setMargins(margin, margin, margin, margin);

			tagLayout.addView(tagView, layoutParams);
		}
	}

	private void startSearch(String keyword) {
		// Reset even when the keyword is empty and no request is made.
		pageIndex = 1;
		if(keyword.length() == 0){//空关键字在这处理
			Toast.makeText(this, getString(R.string.search_word_empty), Toast.LENGTH_SHORT).show();
		}else{
			tagContainer.setVisibility(View.GONE);
			resultContainer.setVisibility(View.VISIBLE);
			resultContainer.bringToFront();
			// Clearing the list and notifying the adapter before the request removes old results
			// at once. With experts empty, the callback then replaces rather than appends.
			experts.clear();
			isPullRefresh = true;//搜索了重新刷新
			LogUtil.debug(TAG, "startSearch mExpertInfoList =  " + experts.size());
			// 清空后刷新适配器，再次搜索时列表能及时更新
			adapter.notifyDataSetChanged();
			searchExperts(keyword);
		}
	}

	/**
	 * Adapter over the activity's experts list; each item id is its list position.
	 */
	class ExpertAdapter extends BaseAdapter{

		@Override
		public Object getItem(int position) {
			return getExpertItem(position);
		}

		@Override
		public int getCount() {
			return experts.size();
		}

		public ExpertInfo getExpertItem(int position) {
			return experts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (null == convertView) {
				// Inflated once per new row. The holder caches the child views so later binds skip
				// findViewById.
				convertView = getLayoutInflater().inflate(R.layout.item_expert_search_layout, null);
				viewHolder = new ViewHolder();
				bindHolder(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ExpertInfo expert = experts.get(position);
			viewHolder.titleView.setText(expert.getTitle());
			viewHolder.topicView.setText(expert.getTopictitle());
			viewHolder.nameView.setText(expert.getName());
			viewHolder.lookedView.setText(getString(R.string.expert_expert_detail_see, expert.getSeeend()));
			// Concatenating "" makes a String, so a numeric count is not taken as a resource id by
			// setText.
			viewHolder.wantSeeView.setText(expert.getSee() + "");
			// The logo value is appended to AppConfig.IMAGE_BASE_URL to form the image address.
			ImageLoader.load(ExpertSearchActivity.this, viewHolder.avatarView, AppConfig.IMAGE_BASE_URL + expert.getLogo());
			/**专家详情*/
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is replaced on every bind, so a recycled row opens the expert
					// it currently shows, passed whole as the "expert" extra.
					Intent intent = new Intent(ExpertSearchActivity.this, ExpertDetailActivity.class);
					intent.putExtra("expert", expert);
					startActivity(intent);
				}
			});
			// Padding here is in raw pixels, not dp.
			convertView.setPadding(10, 0, 10, 0);
			return convertView;
		}

		class ViewHolder {
			SelectableRoundedImageView avatarView;
			TextView topicView;
			TextView titleView;
			TextView nameView;
			TextView lookedView;
			TextView wantSeeView;
		}

		private void bindHolder(ViewHolder holder,View root){
			holder.avatarView = (SelectableRoundedImageView) root.findViewById(R.id.mExpertUserImageView);
			holder.topicView = (TextView) root.findViewById(R.id.mExpertUserTopic);
			holder.titleView = (TextView) root.findViewById(R.id.mExpertUserActor);
			holder.nameView = (TextView) root.findViewById(R.id.mExpertUserName);
			holder.lookedView = (TextView) root.findViewById(R.id.mExpertUserLooked);
			holder.wantSeeView = (TextView) root.findViewById(R.id.mExpertUserWantSee);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mExpertSearchBack:
			finish();
			break;
		case R.id.mExpertSearch:
			startSearch(searchEdit.getText().toString());
			break;
		case R.id.mExpertDeleteIcon:
			// Emptying the text fires the TextWatcher, which switches back to the tag panel.
			searchEdit.setText("");
			break;
		default:
			break;
		}
	}

	private void showEmptyView() {
		ListView mRefreshableView = resultList.getRefreshableView();
		// Built lazily. hideEmptyView nulls it, so each empty result makes a fresh view.
		if(null == emptyView){
			emptyView = new TextView(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(params);
			emptyView.setPadding(0, 100, 0, 0);
			emptyView.setText(getString(R.string.empty_content));
			emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			emptyView.setTextSize(16F);
			emptyView.setTextColor(getResources().getColor(R.color.grey));
			emptyView.setVisibility(View.VISIBLE);
		}
		((ViewGroup) mRefreshableView.getParent()).addView(emptyView);
		// setEmptyView only toggles visibility, which is why the view was first added to the
		// list's parent. The list then shows it while the adapter is empty.
		mRefreshableView.setEmptyView(emptyView);
	}

	private void hideEmptyView(){
		ListView mRefreshableView = resultList.getRefreshableView();
		// Runs at the start of every request. It detaches and drops the view, so showEmptyView
		// never adds the same view to a parent twice.
		if (null != emptyView){
			emptyView.setVisibility(View.GONE);
			mRefreshableView.removeHeaderView(emptyView);
			((ViewGroup) mRefreshableView.getParent()).removeView(emptyView);
			emptyView = null;
		}

	}
}
