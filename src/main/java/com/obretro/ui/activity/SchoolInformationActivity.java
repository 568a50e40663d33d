/*
 * Shows a pull-to-refresh list of blog posts for one school, identified by the "schooluid" and
 * "schoolname" extras, and opens BlogDetailActivity for a tapped post. Pulling down reloads from
 * id "0", and pulling up continues from the id of the last loaded post. Both paths go through
 * getInformation, whose callback either replaces or extends InfoList. InformationAdapter reads
 * InfoList directly, so the list and the adapter share that one field, and the adapter must be
 * notified after each change.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.Const;
import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class SchoolInformationActivity extends BaseActivity {

	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.lvInformationList)
	PullToRefreshListView lvInformationList;
	ArrayList<SelectFavHairInfo> InfoList;
	InformationAdapter mAdapter;
	String SchoolUid;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.schoolinformation);
		// getExtras() must be non-null here, so the launching intent has to carry a bundle with
		// these keys; without one this line throws.
		SchoolUid = getIntent().getExtras().getString("schooluid");
		txvTitle.setText(getIntent().getExtras().getString("schoolname"));

		lvInformationList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped post is passed whole as the serializable "blogData". This
						// class name goes under both "from" and "BLOG_ACTVVITY" for the detail
						// screen to read.
						SelectFavHairInfo blogData = InfoList.get(position);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("blogData", blogData);
						mBundle.putString("from",
								SchoolInformationActivity.class.getName());
						mBundle.putString("BLOG_ACTVVITY",
								SchoolInformationActivity.class.getName());
						UiUtility.GoActivity(getContext(),
								BlogDetailActivity.class, mBundle);

					}
				});
		// BOTH mode turns on pull-down and pull-up, which map below to a reload (true) and to the
		// next page (false).
		lvInformationList.setMode(PullToRefreshBase.Mode.BOTH);
		lvInformationList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getInformation(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getInformation(false);
					}
				});

		mAdapter = new InformationAdapter();
		lvInformationList.setAdapter(mAdapter);
		// setRefreshing starts the first fetch through the pull-down listener, so the screen opens
		// with a reload.
		lvInformationList.setRefreshing();
	}

	private void getInformation(final boolean bNeedRefresh) {

		// lastId is the paging cursor. "0" asks for the first page, both on a reload and when
		// nothing is loaded yet. Otherwise it is the id of the last post held; for example, a last
		// post with id 57 gives "57".
		String lastId = "0";
		if (bNeedRefresh) {
			lastId = "0";

		} else {
			if (InfoList != null && InfoList.size() > 0) {
				lastId = InfoList.get(InfoList.size() - 1).getId() + "";
			} else {
				lastId = "0";
			}
		}
		// The callback decides between replacing and appending from mParam.mCurTag, cast to
		// Boolean, rather than from bNeedRefresh.
		BlogService.getInstance(this).getOtherBlogData(SchoolUid, lastId,
				new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						boolean bLoadEnd = false;
						ArrayList<SelectFavHairInfo> newBlog;
						// Status 1 is the success path. Any other status only stops the refresh
						// indicator and leaves InfoList as it was.
						switch (mParam.mStatus) {
						case 1:
							if (mParam.GetData() != null) {
								newBlog = (ArrayList<SelectFavHairInfo>) mParam
										.GetData();
								// A true tag replaces the whole list, as on a reload; false
								// appends the new page after the posts already shown.
								if ((Boolean) mParam.mCurTag) {
									InfoList = newBlog;
								} else {
									InfoList.addAll(newBlog);
								}
								// A page shorter than Const.ROW_COUNT is treated as the last one,
								// and bLoadEnd is handed to onRefreshComplete. A full page leaves
								// it false, so more can still be pulled.
								if (newBlog.size() < Const.ROW_COUNT)
									bLoadEnd = true;

								mAdapter.notifyDataSetChanged();
							}
							// The indicator is stopped even when GetData() returned null, so the
							// list does not stay in the refreshing state.
							lvInformationList.onRefreshComplete(bLoadEnd);
							break;
						default:
							lvInformationList.onRefreshComplete(bLoadEnd);
							break;
						}
					}
				});
	}

	@OnClick(value = R.id.btnBack)
	protected void OnbtnBackButtonClick(View v) {

		this.finish();
	}

	/**
	 * @类描述 美发资讯
	 * 
	 */
	public class InformationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 until the first successful load assigns InfoList.
			return (InfoList == null) ? 0 : InfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a post; the post is read from InfoList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// A new row is inflated and has its Holder fields injected by ViewUtils once. Recycled
			// rows reuse the Holder stored as their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.informationlistitem, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			SelectFavHairInfo blogData = InfoList.get(position);

			// The logo view is tagged with the poster's uid before its image loads, falling back
			// to default_headpic.
			holder.imvLogo.setTag(blogData.getUid());
			BitmapUtils.display(holder.imvLogo, blogData.getLogo(),
					R.drawable.default_headpic);
			// A photo value of "0" hides the image area; any other value shows it and loads
			// getImage(). Both branches set visibility because a recycled row keeps the previous
			// row's state.
			if (blogData.getPhoto().compareTo("0") == 0) {
				holder.ivmBgImage.setVisibility(View.GONE);
			} else {
				holder.ivmBgImage.setVisibility(View.VISIBLE);
				BitmapUtils
						.display(holder.ivmBgImage, blogData.getImage(),
								R.drawable.hairshare_image_loading);
			}
			// Types 2 and 11 show the verify icon. Other types make it INVISIBLE, which keeps its
			// space in the row layout.
			if (blogData.getType() == 2 || blogData.getType() == 11) {
				holder.ivmUserTypePic.setVisibility(View.VISIBLE);
				holder.ivmUserTypePic.setImageResource(R.drawable.verify_icon);
			} else {
				holder.ivmUserTypePic.setVisibility(View.INVISIBLE);
			}
			holder.txvCom.setText(String.valueOf(blogData.getMcnt()));
			holder.TvName.setText(blogData.getName());
			holder.TvTime.setText(BoboUtility.ConvertTimeDate(
					blogData.getTime(), "yyyy-MM-dd HH:mm"));

			UiUtility.ProcessTextFace(getContext(),
					holder.txvContent, blogData.getContent());

			return convertView;
		}

		public class Holder {
			@ViewInject(R.id.contentpic)
			SelectableRoundedImageView ivmBgImage;
			@ViewInject(R.id.Logo)
			SelectableRoundedImageView imvLogo;
			@ViewInject(R.id.name)
			TextView TvName;
			@ViewInject(R.id.time)
			TextView TvTime;
			@ViewInject(R.id.content)
			TextView txvContent;
			@ViewInject(R.id.txvCom)
			TextView txvCom;
			@ViewInject(R.id.usertypepic)
			ImageView ivmUserTypePic;

		}

	}

}
