/*
 * Shows one user's hair diary: a profile header above a pull-to-refresh list in which each row
 * holds the posts of one calendar day, laid out as a two-column grid. Pages come from BlogService
 * into curBlogLists. sortDiary regroups that flat list into mDiary, and DiaryAdapter draws mDiary
 * by row position. A pull-down restarts from "0", and a pull-up passes the id of the last loaded
 * post to fetch the next page. When the shown user is the logged-in one, btnMode toggles
 * bEditMode, which reveals edit and delete buttons on each post; both actions go back through
 * BlogService.
 */
package com.obretro.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.Cfgman;
import com.obretro.Const;
import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import com.obretro.utility.DensityUtil;

/**
 * 美发日志
 * 
 */
public class HairDiaryActivity extends BaseActivity {

	// controls
	@ViewInject(R.id.imvLogo)
	private SelectableRoundedImageView imvLogo;
	@ViewInject(R.id.txvName)
	private TextView txvName;
	@ViewInject(R.id.txvWorkNum)
	private TextView txvWorkNum;
	@ViewInject(R.id.txvHotHairNum)
	private TextView txvHotHairNum;
    @ViewInject(R.id.txvbegan)
    private TextView txvbegan;
	@ViewInject(R.id.lvHairDiary)
	private PullToRefreshListView lvHairDiary;
	@ViewInject(R.id.btnMode)
	private CheckBox btnMode;

	/**
	 * Created only in initView, so it stays null when the "user" extra is null.
	 */
	private DiaryAdapter mAdapter;

	// 按日期分组的日志
	private LinkedHashMap<Integer, ArrayList<SelectFavHairInfo>> mDiary;
	// 美发精灵信息
	private UserInfo mInfo;
	/**
	 * Flat list of every loaded post in server order. A pull-down refresh replaces it, a pull-up
	 * appends to it, and sortDiary rebuilds mDiary from it.
	 */
	private ArrayList<SelectFavHairInfo> curBlogLists = new ArrayList<SelectFavHairInfo>();

	/**
	 * Read by CreateDiaryRunnable each time a row is rebuilt, so a change only shows after
	 * notifyDataSetChanged.
	 */
	boolean bEditMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hairdiary);
		ViewUtils.inject(this);

		// A null user skips initView entirely, leaving the list without an adapter.
		mInfo = (UserInfo) getIntent().getExtras().getSerializable("user");
		if (mInfo != null) {
			initView();
		}
	}

	/**
	 * 初始化view
	 * 
	 */
	private void initView() {
		// Edit mode is offered only when the shown user's id equals the logged-in user's real id;
		// otherwise btnMode keeps the visibility from its layout.
		if (mInfo.getId().equals(Cfgman.Instance(getContext()).userRealID))
			btnMode.setVisibility(View.VISIBLE);

		// 初始化列表
		ListView actualListView = lvHairDiary.getRefreshableView();
		// 添加头View
		View DiaryHeader = LayoutInflater.from(getContext()).inflate(
				R.layout.hairdiaryheader, null);
		// The profile TextViews and imvLogo live in the header layout, not the content view, so
		// they are bound only by this second injection and must not be used before it.
		ViewUtils.inject(this, DiaryHeader);
		actualListView.addHeaderView(DiaryHeader);

		// 初始化美发精灵信息
		txvName.setText(mInfo.getName());
		txvWorkNum.setText(mInfo.getBolgnum() + "");
		txvHotHairNum.setText(mInfo.getHotnum() + "");
        // The join date is reformatted from yyyy-MM-dd to the Chinese year-month-day form and
        // prefixed with its label.
        txvbegan.setText("创始于"+BoboUtility.FormatDateTime(mInfo.getDate(), "yyyy-MM-dd", "yyyy年MM月dd日"));
		BitmapUtils.display(imvLogo, mInfo.getLogo(), R.drawable.default_headpic);

		// 上拉下拉
		lvHairDiary.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down maps to a fresh first page, pull-up to the page after the last loaded post.
		lvHairDiary
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getHairDiary(true);
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getHairDiary(false);
					}
				});

		// 设置列表适配器
		mAdapter = new DiaryAdapter();
		lvHairDiary.setAdapter(mAdapter);
		// Starts the refresh programmatically; the library then calls onPullDownToRefresh, which
		// issues the first getHairDiary(true) request.
		lvHairDiary.setRefreshing();
	}

	/**
	 * Requests one page of Const.ROW_COUNT posts for the shown user and merges it on the callback.
	 * Example: if the last loaded post has id 57, a pull-up sends lastId "57", while a pull-down
	 * or an empty list sends "0".
	 */
	private void getHairDiary(boolean bNeedRefresh) {
		String lastId = (bNeedRefresh) ? "0" : ((curBlogLists != null && curBlogLists
				.size() > 0) ? "" + curBlogLists.get(curBlogLists.size() - 1).getId()
				: "0");
		
		BlogService.getInstance(this).getHairDiary(mInfo.getId(), lastId, Const.ROW_COUNT,
				new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						// Every branch ends the refresh so the indicator never keeps spinning.
						// Status -1003 also shows the request-code error toast; other statuses
						// except 1 stay silent.
						switch (mParam.mStatus) {
						case -1003: {
							SuperToast toast = SuperToast.create(
									HairDiaryActivity.this,
									getResources().getString(
											R.string.com_request_code_error),
									2750);
							toast.show();
							lvHairDiary.onRefreshComplete(false);
							break;
						}
						case 1: {
							if (mParam.GetData() != null) {
								ArrayList<SelectFavHairInfo> tmpBlogLists = (ArrayList<SelectFavHairInfo>) mParam
										.GetData();
								// A tag other than "0" marks a follow-up page, which is appended;
								// a "0" tag means a fresh load, so the received list replaces the
								// old one outright.
								if (tmpBlogLists != null
										&& ((String) mParam.mCurTag)
												.compareToIgnoreCase("0") != 0) {
									curBlogLists.addAll(tmpBlogLists);
								} else {
									curBlogLists = tmpBlogLists;
								}
								// mDiary must be rebuilt before notifying, because the adapter
								// reads only mDiary, never curBlogLists.
								sortDiary();
								mAdapter.notifyDataSetChanged();
							}

							lvHairDiary.onRefreshComplete(false);
							break;
						}
						default:
							lvHairDiary.onRefreshComplete(false);
							break;
						}
					}
				});
	}

	/**
	 * 解析日志信息 按时间分组显示
	 */
	private void sortDiary() {
		// Rebuilds mDiary from scratch with keys 0, 1, 2… in list order, so DiaryAdapter can use a
		// row position directly as the map key.
		if (mDiary == null)
			mDiary = new LinkedHashMap<Integer, ArrayList<SelectFavHairInfo>>();
		if (mDiary != null)
			mDiary.clear();

		// 将数据分组
		int hashMapIndex = 0;
		for (int i = 0; i < curBlogLists.size(); i++) {
			final SelectFavHairInfo blog = curBlogLists.get(i);
			String diaryDay = BoboUtility
					.FormatDateTime(blog.getTime(), "yyyy-MM-dd HH:mm",
							"yyyy年MM月dd日").replace('-', '\n');

			// Only neighbouring posts are compared, so grouping merges runs of consecutive
			// same-day posts. Example: days A, A, B, A give key 0 with the first two posts, key 1
			// with the third and key 2 with the fourth.
			if (i > 0) {
				SelectFavHairInfo blogPrev = curBlogLists.get(i - 1);

				String diaryDayPrev = BoboUtility.FormatDateTime(blogPrev
						.getTime(), "yyyy-MM-dd HH:mm", "yyyy年MM月dd日").replace(
						'-', '\n');
				// Equal day strings add the post to group hashMapIndex, which always exists
				// because an earlier iteration created it.
				if (diaryDayPrev.compareToIgnoreCase(diaryDay) == 0) {
					mDiary.get(hashMapIndex).add(blog);
				} else {
					// A new day opens the next key, keeping the keys free of gaps.
					hashMapIndex++;
					mDiary
							.put(hashMapIndex,
									new ArrayList<SelectFavHairInfo>() {
										{
											add(blog);
										}
									});
				}
			} else {
				mDiary.put(hashMapIndex,
						new ArrayList<SelectFavHairInfo>() {
							{
								add(blog);
							}
						});
			}
		}
	}

	@OnClick({ R.id.btnBack, R.id.btnShare })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btnShare:
			shareUser(mInfo, lvHairDiary);
			break;
		case R.id.btnBack:
			// Both this button and the system back key return RESULT_OK with no data intent.
			setResult(RESULT_OK, null);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Re-renders every row so each CreateDiaryRunnable reapplies the visibility of the edit and
	 * delete buttons from bEditMode.
	 */
	@OnCompoundButtonCheckedChange(R.id.btnMode)
	public void onDoFavCheckedChanged(CompoundButton button, boolean isChecked) {
		bEditMode = isChecked;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends edited text for one post: updateBlog gets 1 plus the content here, while deletion
	 * calls it with 0 and null content. On success only a message is shown, and curBlogLists keeps
	 * the old text until the next refresh.
	 */
	void doEditBlog(String bgID, String content) {
		BlogService.getInstance(getContext()).updateBlog(
				1, bgID, content,
				new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						// Status 1 means success and 0 means failure. -1000, -9999 and -1003 show
						// not-logged-in, login-failed and bad-parameter toasts; any other status
						// is ignored.
						switch (mParam.mStatus) {
						case 0: {
							UiUtility
									.showTextNoConfirm(
											HairDiaryActivity.this,
											getResources().getString(
													R.string.edit_fail));
							break;
						}
						case 1: {
							UiUtility
									.showTextNoConfirm(
											HairDiaryActivity.this,
											getResources().getString(
													R.string.edit_success));
							break;
						}
						case -1000: {
							SuperToast toast = SuperToast.create(
									HairDiaryActivity.this, "未登录",
									2750);
							toast.show();
							break;
						}
						case -9999: {
							SuperToast toast = SuperToast.create(
									HairDiaryActivity.this, "登录失败",
									2750);
							toast.show();
							break;
						}
						case -1003: {
							SuperToast toast = SuperToast.create(
									HairDiaryActivity.this, "请求参数错误",
									2750);
							toast.show();
							break;
						}
						default:
							break;
						}
					}

				});
	}

	/**
	 * 删除日志列表中的对应日志信息
	 * 
	 * @param bgID
	 */
	private void DeleteBlogFromList(int bgID) {
		// Removes only the first post with a matching id, then regroups; the caller must still
		// call notifyDataSetChanged.
		if (curBlogLists != null) {
			for (int i = 0; i < curBlogLists.size(); i++) {
				if (curBlogLists.get(i).getId() == bgID) {
					curBlogLists.remove(i);
					break;
				}
			}
		}
		sortDiary();
	}

	/**
	 * 删除日志
	 * 
	 * @param bgID
	 */
	private void doDeleteBlogData(final int bgID) {
		// Asks for confirmation first; the delete request is sent only from the positive button.
		UiUtility.showAlertDialog(getContext(), getResources().getString(
				R.string.com_comfirm), getResources().getString(
				R.string.com_cancel), getResources().getString(
				R.string.hairdiary_delete), getResources().getString(
				R.string.com_show), true, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				// The dialog is dismissed whichever button was pressed, but only the positive one
				// goes on to delete.
				if (which != DialogInterface.BUTTON_POSITIVE)
					return;

				ProgressDialog.ShowProgressDialog(HairDiaryActivity.this,
						getResources().getString(R.string.hairdiary_deleteing));
				BlogService.getInstance(getContext()).updateBlog(
						0, "" + bgID, null,
						new AsynHelper.OnResultListener() {
							@Override
							public void OnResult(AsynHelper.AsynRequestParam mParam)
									throws Exception {
								// Closed before the status switch so the progress dialog
								// disappears on every outcome, including unknown statuses.
								ProgressDialog.CloseProgressDialog();

								switch (mParam.mStatus) {
								case 0: {
									UiUtility
											.showTextNoConfirm(
													HairDiaryActivity.this,
													getResources()
															.getString(
																	R.string.hairdiary_delete_fail));
									break;
								}
								case 1: {
									UiUtility
											.showTextNoConfirm(
													HairDiaryActivity.this,
													getResources()
															.getString(
																	R.string.hairdiary_delete_success));
									// After a successful delete the local copy is dropped and
									// regrouped without fetching the page again.
									DeleteBlogFromList(bgID);
									mAdapter.notifyDataSetChanged();
									break;
								}
								case -1000: {
									SuperToast toast = SuperToast.create(
											HairDiaryActivity.this, "未登录",
											2750);
									toast.show();
									break;
								}
								case -9999: {
									SuperToast toast = SuperToast.create(
											HairDiaryActivity.this, "登录失败",
											2750);
									toast.show();
									break;
								}
								case -1003: {
									SuperToast toast = SuperToast.create(
											HairDiaryActivity.this, "请求参数错误",
											2750);
									toast.show();
									break;
								}
								default:
									break;
								}
							}

						});
			}
		});
	}

	/**
	 * 自定义修改对话框
	 * 
	 * @param curBlog
	 */
	private void openModifyDialog(final SelectFavHairInfo curBlog) {
		// Builds a one-off, full-width edit dialog filled with the post's text; it asks for a
		// visible keyboard and sets the window to resize around it.
		final Dialog modifyDialog = new Dialog(this, R.style.DiaryDialogStyle);
		modifyDialog.setContentView(R.layout.modifydiary);
		modifyDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		modifyDialog.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		modifyDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		final TextView txvContent = (TextView) modifyDialog
				.findViewById(R.id.txvContent);
		txvContent.setText(curBlog.getContent());

		Button btnModify = (Button) modifyDialog.findViewById(R.id.btnModify);
		btnModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content;
				// The limit is 140 characters inclusive, so 141 is rejected and 140 passes; empty
				// text is also rejected. In both rejected cases the dialog stays open.
				if (txvContent.getText().length() > 140) {
					UiUtility
							.showTextNoConfirm(
									HairDiaryActivity.this,
									getResources()
											.getString(R.string.hairdiary_140));
					return;
				} else if (txvContent.getText().length() <= 0) {
					UiUtility
							.showTextNoConfirm(
									HairDiaryActivity.this,
									getResources().getString(
											R.string.hairdiary_edit_content));
					return;
				} else {
					content = txvContent.getText().toString();
				}
				// The dialog closes as soon as the request is sent, before the server answers;
				// doEditBlog reports the outcome as a message.
				doEditBlog("" + curBlog.getId(), content);
				modifyDialog.dismiss();
			}
		});

		Button btnCancel = (Button) modifyDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyDialog.dismiss();
			}
		});

		modifyDialog.show();
	}

	/**
	 * 日志list item信息
	 *
	 */
	public class DiaryAdapter extends BaseAdapter {
		/**
		 * Counts one row per day group in mDiary, not one per post; the header view added in
		 * initView is not part of this count.
		 */
		@Override
		public int getCount() {
			return mDiary == null ? 0 : mDiary.size();
		}

		@Override
		public Object getItem(int position) {
			// Works because sortDiary keys the groups 0 to n-1, so a row position is also a map
			// key.
			return mDiary != null ? mDiary.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.hairdiarylistitem, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Every group holds at least one post, so blog.get(0), the group's first post, can
			// supply the row's date.
			ArrayList<SelectFavHairInfo> blog = mDiary.get(position);
			// The grid for this row is built later on the UI thread by posting to the panel. When
			// that runnable runs, a recycled row's old cells are cleared.
			holder.PanelDiary.post(new CreateDiaryRunnable(convertView, blog
					.size(), holder.PanelDiary, blog));

			// 时间
			holder.tvDate.setText(BoboUtility
					.FormatDateTime(blog.get(0).getTime(),
							"yyyy-MM-dd HH:mm", "yyyy年MM月dd日").replace('-', '\n'));
			return convertView;
		}

		class Holder {
			@ViewInject(R.id.txvDate)
			TextView tvDate;
			@ViewInject(R.id.PanelDiary)
			LinearLayout PanelDiary;
		}

		/**
		 * Binds one post cell. The buttons and image carry their data in view tags set by
		 * CreateDiaryRunnable, and each click handler casts the tag back.
		 */
		class DiaryItem {
			@ViewInject(R.id.imvDiaryImage)
			SelectableRoundedImageView imvView;
			@ViewInject(R.id.txvCom)
			TextView TxvCom;
			@ViewInject(R.id.txvFav)
			TextView txvFav;
			@ViewInject(R.id.btnEdit)
			Button btnEdit;
			@ViewInject(R.id.btnDelete)
			Button btnDelete;

			@OnClick(R.id.btnEdit)
			protected void OnbtnEditClick(View view) {
				openModifyDialog((SelectFavHairInfo) (view.getTag()));
			}

			/**
			 * The delete button's tag is the post id as an Integer, while the edit button and the
			 * image carry the whole post.
			 */
			@OnClick(R.id.btnDelete)
			protected void OnbtnDeleteClick(View view) {
				doDeleteBlogData(((Integer) view.getTag()));
			}

			/**
			 * Opens BlogDetailActivity with the post, naming this activity under both "from" and
			 * "BLOG_ACTVVITY".
			 */
			@OnClick(R.id.imvDiaryImage)
			protected void OnimvDiaryImageClick(View view) {
				Bundle mBundle = new Bundle();
				SelectFavHairInfo blog = (SelectFavHairInfo) view.getTag();

				mBundle.putString("from", HairDiaryActivity.class.getName());
				mBundle.putSerializable("blogData", blog);
				mBundle.putString("BLOG_ACTVVITY", HairDiaryActivity.class.getName());
				UiUtility.GoActivity(getContext(), BlogDetailActivity.class,
						mBundle);
			}
		}

		/**
		 * Fills one row's panel with a two-column grid of cells for one day group, using 5 dp
		 * converted to pixels as the spacing argument.
		 */
		class CreateDiaryRunnable implements Runnable {

			int mDataSize = 0;
			ViewGroup PanelView;
			View mParent;
			ArrayList<SelectFavHairInfo> blogs;

			public CreateDiaryRunnable(View parent, int ds, ViewGroup pn,
					ArrayList<SelectFavHairInfo> blogs) {
				mParent = parent;
				mDataSize = ds;
				PanelView = pn;
				this.blogs = blogs;
			}

			@Override
			public void run() {
				// 清空面板
				PanelView.removeAllViewsInLayout();

				// 创建gridview
				ArrayList<LinearLayout> HothairViewGroup = UiUtility
						.CreateGridView(getContext(), mDataSize, 2,
								DensityUtil.dip2px(getContext(),
										5.0F),
								0.8F, PanelView);

				// Cell i is bound to blogs.get(i), so CreateGridView must not return more cells
				// than the group size passed as mDataSize.
				for (int i = 0; i < HothairViewGroup.size(); i++) {
					// 添加日志项
					View itemView = LayoutInflater.from(getContext()).inflate(
							R.layout.hairdiarylistitem2, null);
					DiaryItem item = new DiaryItem();
					ViewUtils.inject(item, itemView);
					item.TxvCom.setText(String.valueOf(""
							+ blogs.get(i).getMcnt()));
					item.txvFav.setText(blogs.get(i).getFavnum() + "");

					BitmapUtils.display(item.imvView, blogs.get(i).getImage(),
							R.drawable.default_headpic);
					// Edit and delete buttons are shown only in edit mode; otherwise they are
					// removed from the layout.
					item.btnEdit.setVisibility(bEditMode?View.VISIBLE:View.GONE);
					item.btnEdit.setTag(blogs.get(i));
					item.btnDelete.setVisibility(bEditMode?View.VISIBLE:View.GONE);
					item.btnDelete.setTag(blogs.get(i).getId());
					item.imvView.setTag(blogs.get(i));
					HothairViewGroup.get(i).addView(itemView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
				}
			}
		}
	}

	/**
	 * Gives the same result as the back button: RESULT_OK with no data intent.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, null);
		finish();
	}
}
