/*
 * Shows one expert's profile and lets the user favorite, share, chat with or book that expert.
 * onCreate reads the ExpertInfo extra, and loadExpert fetches the full detail; its callback stores
 * it in expertDetail, then bindDetail, fillTopics and fillRelations fill the header, the topic
 * cards and the related-expert rows. Every tap goes through onClick. Booking needs a logged-in
 * user and at least one topic: with one topic it books straight away, and otherwise a bottom popup
 * sets selectedIndex before goAppoint reads it. expertDetail, topiclistEntities, isFavorite and
 * selectedIndex are shared between the callbacks and the click handlers.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.App;
import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.ExpertDetailInfo;
import com.obretro.core.data.ExpertInfo;
import com.obretro.core.user.login.LoginActivity;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.fragment.ShareDialogFragment;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.utility.ApiCallbacks.ApiResult;
import com.obretro.utility.ApiCallbacks.ResultCallback;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.UiUtility;

public class ExpertDetailActivity extends BaseShareActivity implements OnClickListener {
	private static final String TAG = "ExpertDetailActivity";
	/**
	 * Format pattern that takes the expert's name; share() uses it for both the title and the body
	 * text.
	 */
	private String shareTitle = App.context.getResources().getString(R.string.expert_expert_detail_share);
	private ImageView favoriteIcon, headerImage, overlayImage;
	private LinearLayout appointLayout, askLayout, relationTitleLayout, topicParentLayout, projectLayout, relationLayout;
	private TextView nameText, areaText, replyText, wantSeeText, lookedText, actorText, infoText,
			favBlogCountText, ordersCountText, fansCountText, customerCountText;
	private ExpertDetailInfo expertDetail;
	private PopupWindow popup;
	private ExpertInfo expert;
	/**
	 * The expert's uid taken from the launch extra; it stays empty when no extra was passed, and
	 * it is compared with the current user's id to block self-booking.
	 */
	private String euid = "";
	/**
	 * 1 means the current user has favorited this expert; it is first set from getIssee() in
	 * bindDetail, then flipped only after the server reports success.
	 */
	private int isFavorite = 0;
	private List<ExpertDetailInfo.TopiclistEntity> topiclistEntities;
	private List<View> views;
	/**
	 * Index into topiclistEntities of the chosen topic; -9999 means nothing has been picked yet,
	 * and the popup's confirm button checks for it.
	 */
	private int selectedIndex = -9999;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_detail);
		// Related-expert rows start this same activity with a new ExpertInfo under this key, so
		// the page can open itself for another expert.
		expert = getIntent().getParcelableExtra("expert");
		if (expert != null) {
			euid = expert.getUid();
		}
		// Called even when the extra is missing; loadExpert then does nothing and the page keeps
		// only its static layout.
		loadExpert(expert);
	}

	private void loadExpert(ExpertInfo expert) {
		if (expert != null) {
			// 获取专家详情
			ProgressDialog.ShowProgressDialog(this, "");
			// The request sends both the viewer's id and the expert's uid, because the answer says
			// whether this viewer has already favorited the expert (issee).
			ExpertApi.getInstance().getExpertDetail(AppConfig.getInstance().userId, expert.getUid(), new ResultCallback() {
				@Override public void onResult(ApiResult result) throws Exception {
					if (result.getData() != null) {
						expertDetail = (ExpertDetailInfo) result.getData();
						if (expertDetail != null) {
							// These three steps write into view fields that only initViews
							// assigns. When the data is null, nothing is bound, but the progress
							// dialog is still closed below.
							bindDetail();
							fillTopics();
							fillRelations();
						}
					}
					ProgressDialog.CloseProgressDialog();
				}
			});
		}
	}

	/**
	 * Sends the opposite of the current state, type 1 to add and 0 to remove. The UI changes only
	 * when the reply status is 1, so any other status leaves the star, the count and isFavorite as
	 * they were.
	 */
	private void toggleFavorite() {
		// 添加或取消收藏
		if (AppConfig.getInstance().user == null) {
			// Guests are sent to login and no request is made.
			UiUtility.GoActivity(getActivityContext(), LoginActivity.class);
		} else if (expertDetail != null) {
			int type = 1;
			if (isFavorite == 1) {
				type = 0;
			}
			ProgressDialog.ShowProgressDialog(this, "");
			ExpertApi.getInstance().collectExpert(AppConfig.getInstance().userId, euid, type, new ResultCallback() {
				@Override public void onResult(ApiResult result) throws Exception {
					ProgressDialog.CloseProgressDialog();
					switch (result.status) {
					case 1: {
						if (isFavorite == 1) {
							isFavorite = 0;
							favoriteIcon.setImageResource(R.drawable.expert_favorite_star);
							// Instead of reloading the detail, the "want see" count is adjusted by
							// one on the local copy and the label is redrawn. For example, 12
							// becomes 11 when a favorite is removed.
							expertDetail.setSee(expertDetail.getSee() - 1);
							wantSeeText.setText(getString(R.string.expert_expert_detail_favorite, expertDetail.getSee()));
							Toast.makeText(ExpertDetailActivity.this, getString(R.string.cancel_expert_expert_fav_success), Toast.LENGTH_SHORT).show();
						} else {
							isFavorite = 1;
							favoriteIcon.setImageResource(R.drawable.expert_favorite_star_yellow);
							expertDetail.setSee(expertDetail.getSee() + 1);
							wantSeeText.setText(getString(R.string.expert_expert_detail_favorite, expertDetail.getSee()));
							Toast.makeText(ExpertDetailActivity.this, getString(R.string.public_collect_success), Toast.LENGTH_SHORT).show();
						}
						break;
					}
					default:
						break;
					}
				}
			});
		}
	}

	private void share() {
		// Sharing does nothing until the detail has loaded, because the title needs the expert's
		// name and the image needs the logo path.
		if(expertDetail != null){
			// The body text is the formatted title followed directly by the expert's share link,
			// which is built from euid and is also passed on as targetUrl.
			String content = String.format(shareTitle, expertDetail.getName()) + "http://my.share.example/hair/index.html#expert/" + euid;
			String title = String.format(shareTitle, expertDetail.getName());
			String targetUrl = "http://my.share.example/hair/index.html#expert/" + euid;
			ShareDialogFragment.newInstance(AppConfig.IMAGE_URL + expertDetail.getLogo(),content ,expertDetail.getName(), title, targetUrl).show(getSupportFragmentManager(), "shareHotHair");
		}
	}

	/**
	 * Keeps the topic list in a field, because the booking button, the picker popup and goAppoint
	 * all read it later.
	 */
	private void fillTopics() {
		topiclistEntities = expertDetail.getTopiclist();
		if (topiclistEntities != null && !topiclistEntities.isEmpty()) {
			int size = topiclistEntities.size();
			for (int i = 0; i < size; i++) {
				final ExpertDetailInfo.TopiclistEntity entity = topiclistEntities.get(i);
				View view = getLayoutInflater().inflate(R.layout.item_expert_detail_project, null);
				TextView price = (TextView) view.findViewById(R.id.mExpertProjectPrice);
				// The price is turned into a string before formatting, so the resource pattern
				// receives text, not a number.
				price.setText(getString(R.string.expert_topic_price, entity.getPrice()+""));
				TextView title = (TextView) view.findViewById(R.id.mExpertProjectTitle);
				title.setText(entity.getTitle());
				TextView content = (TextView) view.findViewById(R.id.mExpertProjectInfo);
				content.setText(entity.getContent());
				TextView time = (TextView) view.findViewById(R.id.mExpertProjectTime);
				time.setText(entity.getTime());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 10dp margin on the top and the sides, with none at the bottom, so each card
				// sits 10dp below the one before.
				int margin = DensityUtil.dip2px(this, 10);
				params.setMargins(margin, margin, margin, 0);
				view.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						// The topic detail page gets only text fields, the topic's title and
						// content plus the expert's name and title, and no id.
						Intent intent = new Intent();
						intent.putExtra("title", entity.getTitle());
						intent.putExtra("name", expertDetail.getName());
						intent.putExtra("skill", expertDetail.getTitle());
						intent.putExtra("content", entity.getContent());
						intent.setClass(ExpertDetailActivity.this, ExpertTopicDetailActivity.class);
						startActivity(intent);
					}
				});
				projectLayout.addView(view, params);
			}
		}
	}

	private void fillRelations() {
		List<ExpertDetailInfo.RelatetopiclistEntity> entities = expertDetail.getRelatetopiclist();
		if (entities != null && !entities.isEmpty()) {
			// The related-experts header is shown only when the list is non-empty; otherwise it
			// keeps its state from the layout.
			relationTitleLayout.setVisibility(View.VISIBLE);
			int size = entities.size();
			for (int i = 0; i < size; i++) {
				final ExpertDetailInfo.RelatetopiclistEntity entity = entities.get(i);
				View view = getLayoutInflater().inflate(R.layout.item_expert_detail_relation, null);
				// 头像
				SelectableRoundedImageView userImage = (SelectableRoundedImageView) view.findViewById(R.id.mExpertUserImageView);
				ImageLoader.loadCircle(this, userImage, AppConfig.IMAGE_URL + entity.getLogo());
				// 项目
				TextView usertopic = (TextView) view.findViewById(R.id.mExpertUserTopic);
				usertopic.setText(entity.getTopictitle());
				// 角色
				TextView userActor = (TextView) view.findViewById(R.id.mExpertUserActor);
				userActor.setText(entity.getTitle());
				// 名字
				TextView userName = (TextView) view.findViewById(R.id.mExpertUserName);
				userName.setText(entity.getName());
				// 浏览数量
				TextView userLooked = (TextView) view.findViewById(R.id.mExpertUserLooked);
				userLooked.setText(getString(R.string.expert_expert_detail_see, entity.getSeeend()));
				// 收藏数量
				TextView userWantSee = (TextView) view.findViewById(R.id.mExpertUserWantSee);
				// INVISIBLE rather than GONE, so the row keeps the same layout as if the count
				// were shown.
				userWantSee.setVisibility(View.INVISIBLE);
				// 建立布局
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int margin = DensityUtil.dip2px(this, 15);
				params.setMargins(0, 0, 0, margin);
				view.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent();
						// Builds a minimal ExpertInfo with just uid, name and logo. That is
						// enough, because the opened page fetches everything else by uid.
						ExpertInfo entity1 = new ExpertInfo();
						entity1.setUid(entity.getUid());
						entity1.setName(entity.getName());
						entity1.setLogo(entity.getLogo());
						intent.putExtra("expert", entity1);
						intent.setClass(ExpertDetailActivity.this, ExpertDetailActivity.class);
						startActivity(intent);
					}
				});
				relationLayout.addView(view, params);
			}
		}
	}

	/**
	 * Callers must set selectedIndex to a valid index first: onClick sets 0 for a single topic,
	 * and the popup's confirm runs this only after a row has been tapped.
	 */
	private void goAppoint() {
		// 如果没有话题 "选择话题"和"预约"都不可用
		if(topiclistEntities != null && !topiclistEntities.isEmpty()){
			// 跳转到预约页面
			if(euid != null && euid.equals(AppConfig.getInstance().userId)){
				//不能给自己预约
				Toast.makeText(ExpertDetailActivity.this, getString(R.string.expert_expert_yourself), Toast.LENGTH_SHORT).show();
			} else {
				// The booking page receives the expert, the user's id and phone, and the chosen
				// topic's id, title, price and time.
				Intent intent = new Intent(this, ExpertAppointActivity.class);
				intent.putExtra("euid", euid);
				intent.putExtra("uid", AppConfig.getInstance().userId);
				intent.putExtra("cell", AppConfig.getInstance().cellphone);
				intent.putExtra("topicid", topiclistEntities.get(selectedIndex).getId());
				intent.putExtra("title", topiclistEntities.get(selectedIndex).getTitle());
				intent.putExtra("price", topiclistEntities.get(selectedIndex).getPrice());
				intent.putExtra("time", topiclistEntities.get(selectedIndex).getTime());
				startActivity(intent);
			}
		}
	
	}

	/**
	 * Links the layout's views to fields and makes this activity the click handler for back,
	 * share, the favorite star, booking, chat and the dim overlay.
	 */
	@Override protected void initViews() {
		favoriteIcon = (ImageView) findViewById(R.id.mExpertDetailFavorite);
		appointLayout = (LinearLayout) findViewById(R.id.mExpertAppoint);
		askLayout = (LinearLayout) findViewById(R.id.mExpertAsk);
		headerImage = (ImageView) findViewById(R.id.mExpertDetailImage);
		nameText = (TextView) findViewById(R.id.mExpertDetailName);
		areaText = (TextView) findViewById(R.id.mExpertDetailArea);
		replyText = (TextView) findViewById(R.id.mExpertDetailReply);
		wantSeeText = (TextView) findViewById(R.id.mExpertPeopleWantSee);
		lookedText = (TextView) findViewById(R.id.mExpertPeopleLooked);
		actorText = (TextView) findViewById(R.id.mExpertDetailActor);
		projectLayout = (LinearLayout) findViewById(R.id.mExpertProjectLayout);
		infoText = (TextView) findViewById(R.id.mExpertDetailInfo);
		relationLayout = (LinearLayout) findViewById(R.id.mExpertRelationLayout);
		favBlogCountText = (TextView) findViewById(R.id.mExpertFavBlogCount);
		ordersCountText = (TextView) findViewById(R.id.mExpertOrdersCount);
		fansCountText = (TextView) findViewById(R.id.mExpertFansCount);
		customerCountText = (TextView) findViewById(R.id.mExpertCustomerCount);
		relationTitleLayout = (LinearLayout) findViewById(R.id.mExpertRelationTitle);
		overlayImage = (ImageView) findViewById(R.id.mExpertOverlay);
		findViewById(R.id.mExpertDetailBack).setOnClickListener(this);
		findViewById(R.id.mExpertDetailShare).setOnClickListener(this);
		favoriteIcon.setOnClickListener(this);
		appointLayout.setOnClickListener(this);
		askLayout.setOnClickListener(this);
		// The overlay is the dimmed layer behind the topic popup; tapping it closes the popup, and
		// the popup's dismiss listener then hides it again.
		overlayImage.setOnClickListener(this);
	}

	private void bindDetail() {
		nameText.setText(expertDetail.getName());
		areaText.setText(expertDetail.getCity());
		replyText.setText(expertDetail.getResponsetime());
		// The viewed count uses seeend and the "want see" count uses see; toggleFavorite later
		// changes only see.
		lookedText.setText(getString(R.string.expert_expert_detail_see, expertDetail.getSeeend()));
		wantSeeText.setText(getString(R.string.expert_expert_detail_favorite, expertDetail.getSee()));
		actorText.setText(expertDetail.getTitle());
		infoText.setText(expertDetail.getAbout());
		// The numbers are joined to "" because setText with a plain int would be read as a string
		// resource id.
		ordersCountText.setText(expertDetail.getOrdercount() + "");
		customerCountText.setText(expertDetail.getGuestcount() + "");
		favBlogCountText.setText(expertDetail.getHotnum() + "");
		fansCountText.setText(expertDetail.getFansnum() + "");
		ImageLoader.load(this, headerImage, AppConfig.IMAGE_URL + expertDetail.getLogo(), R.drawable.myhelp_bg);
		// Sets the starting favorite state that toggleFavorite flips; the star icon must match it
		// here.
		isFavorite = expertDetail.getIssee();
		if (isFavorite == 1) {
			favoriteIcon.setImageResource(R.drawable.expert_favorite_star_yellow);
		} else {
			favoriteIcon.setImageResource(R.drawable.expert_favorite_star);
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mExpertDetailBack:// 返回键
			finish();
			break;
		case R.id.mExpertOverlay:// 覆盖层
			if(popup != null){
				popup.dismiss();
			}
			break;
		case R.id.mExpertDetailShare:// 分享按钮
			share();
			break;
		case R.id.mExpertDetailFavorite:// 关注
			toggleFavorite();
			break;
		// Chat needs login and loaded data. It passes the expert's uid, name and logo to
		// ChatActivity in a Bundle.
		case R.id.mExpertAsk:// 咨询
			if (AppConfig.getInstance().user == null) {
				UiUtility.GoActivity(getActivityContext(), LoginActivity.class);
			} else if (expertDetail != null) {
				Bundle bundle = new Bundle();
				bundle.putString("userID", expertDetail.getUid());
				bundle.putString("userName", expertDetail.getName());
				bundle.putString("userLogo", expertDetail.getLogo());
				UiUtility.GoActivity(getActivityContext(), ChatActivity.class, bundle);
			}
			break;
		case R.id.mExpertAppoint:// 预约
			if (AppConfig.getInstance().user == null) {
				UiUtility.GoActivity(getActivityContext(), LoginActivity.class);
			} else if(topiclistEntities != null && !topiclistEntities.isEmpty()){
				// One topic needs no choice, so index 0 is used directly; two or more open the
				// picker.
				if(topiclistEntities.size() == 1){
					selectedIndex = 0;
					goAppoint();
				} else {
					showTopicPicker();
				}
			}
			break;
		}
	}

	private void showTopicPicker(){
		showTopicPopup();
	}
	
	/**专家话题弹出层*/
	private void createTopicPopup() {
		// Built once and then reused by showTopicPopup, so the rows, their highlight and
		// selectedIndex stay as they were between openings.
		popup = new PopupWindow(this);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_expert_select_topic, null);
		topicParentLayout = (LinearLayout) dialogView.findViewById(R.id.mExpertTopicParent);
		View confirm = dialogView.findViewById(R.id.mConfirmTopic);
		confirm.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// -9999 means no row has been tapped yet, so a prompt is shown and the popup stays
				// open.
				if(selectedIndex == -9999){
					//退出框，提示选择tag
					Toast.makeText(ExpertDetailActivity.this, getString(R.string.expert_select_topic), Toast.LENGTH_SHORT).show();
				} else {
					// 立即预约
					goAppoint();
					popup.dismiss();
				}
			}
		});
		
		fillTopicPopup();
		
		popup.setContentView(dialogView);
		popup.setWidth(DensityUtil.getScreenWidth(this));
		// Height depends on the topic count: more than 4 rows get half the screen, and fewer get a
		// fifth of the screen plus 50dp per row. For example, on a 1920px-tall screen, 3 topics
		// give 384px plus three 50dp rows.
		if(topiclistEntities.size() > 4){
			popup.setHeight(DensityUtil.getScreenHeight(this) / 2);
		} else {
			popup.setHeight(DensityUtil.getScreenHeight(this) / 5 + topiclistEntities.size() * DensityUtil.dip2px(this, 50));
		}
		// Setting a background drawable, together with outside-touchable and focusable, lets the
		// popup close on outside taps and the back key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every way of dismissing the popup hides the overlay again, which keeps the
				// overlay in step with the popup.
				overlayImage.setVisibility(View.GONE);
			}
		});
	}

	private void showTopicPopup() {
		// The overlay is made visible before the popup is built and shown, so the dimming appears
		// under it.
		overlayImage.setVisibility(View.VISIBLE);
		if (popup == null) {
			createTopicPopup();
		}
		// 显示窗口
		popup.showAtLocation(appointLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置窗口显示位置
	}

	private void fillTopicPopup() {
		int size = topiclistEntities.size();
		// Collects every row so a click can reset all the others; this list exists only while the
		// popup does.
		views = new ArrayList<View>();
		for(int i = 0; i < size; i++){
			final ExpertDetailInfo.TopiclistEntity entity = topiclistEntities.get(i);
			View view = getLayoutInflater().inflate(R.layout.item_expert_topic_select, null);
			views.add(view);
			final TextView title = (TextView) view.findViewById(R.id.mExpertProject);
			title.setText(entity.getTitle());
			final TextView price = (TextView) view.findViewById(R.id.mExpertPrice);
			price.setText(getString(R.string.expert_topic_price, entity.getPrice()+""));
			final TextView time = (TextView) view.findViewById(R.id.mExpertTime);
			time.setText(entity.getTime());
			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					// The tag is set only on the selected row. Tapping a row that is already
					// selected does nothing, and tapping another row selects it and clears the
					// tags of all the others.
					if (v.getTag() == null) {
						v.setTag(true);
						selectedIndex = index;
						title.setTextColor(getResources().getColor(R.color.white));
						price.setTextColor(getResources().getColor(R.color.white));
						time.setTextColor(getResources().getColor(R.color.white));
						// setBackground exists only from JELLY_BEAN onward; older versions fall
						// back to the deprecated setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 版本
							v.setBackground(getResources().getDrawable(R.drawable.expert_appoint_blue_bg));
						} else {
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.expert_appoint_blue_bg));
						}
						// 将其他的置为未选中状态
						for (View other : views) {
							if (other != v) {
								TextView otherTitle = (TextView) other.findViewById(R.id.mExpertProject);
								TextView otherPrice = (TextView) other.findViewById(R.id.mExpertPrice);
								TextView otherTime = (TextView) other.findViewById(R.id.mExpertTime);
								otherTitle.setTextColor(getResources().getColor(R.color.expert_title_black_gray));
								otherPrice.setTextColor(getResources().getColor(R.color.expert_title_black_gray));
								otherTime.setTextColor(getResources().getColor(R.color.expert_title_black_gray));
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 版本
									other.setBackground(getResources().getDrawable(R.drawable.expert_txt_bg_appoint));
								} else {
									other.setBackgroundDrawable(getResources().getDrawable(R.drawable.expert_txt_bg_appoint));
								}
								other.setTag(null);
							}
						}
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = DensityUtil.dip2px(this, 10);
			// The last row gets a double bottom margin, 20dp against 0 for the others, so it does
			// not touch the popup's lower edge.
			if (i == size - 1) {
				params.setMargins(margin, margin, margin, margin * 2);
			} else {
				params.setMargins(margin, margin, margin, 0);
			}
			topicParentLayout.addView(view, params);
		}
	}
}
