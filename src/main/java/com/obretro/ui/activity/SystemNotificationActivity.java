/*
 * Lists system notifications and opens the item each one points to. Messages that SmsHelper
 * returns for the id "0" are shown through notificationAdapter, and a server request for page 0 of
 * system messages is also sent. A tap on a row checks the message's targets in a fixed order and
 * opens a user profile, a blog detail, a news detail or a web page.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obretro.R;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.api.HairService;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.data.SmsInfo;
import com.obretro.ui.adapter.BaseListAdapter2;
import com.obretro.ui.adapter.ViewHolderHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.core.helper.SmsHelper;
import com.obretro.utility.ToastUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obretro.utility.UiUtility;

public class SystemNotificationActivity extends BaseActivity {

  @BindView(R.id.mChatBack) Button mMChatBack;
  @BindView(R.id.notificationList) ListView mNotificationList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sys_notification);
    // Binding must come after setContentView, because ButterKnife finds the annotated views in the
    // inflated layout.
    ButterKnife.bind(this);

    // Observable.just receives a value that is already computed, so GetSmsByUser runs here on the
    // calling main thread. subscribeOn only moves the emission, and observeOn brings the callback
    // back to the main thread so it can touch the list.
    rx.Observable.just(SmsHelper.Instance(this).GetSmsByUser("0"))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1() {
          @Override
          public void call(Object result) {
            List<SmsInfo> smsInfos = (List<SmsInfo>) result;
            // notificationAdapter is set by a field initializer, so it already exists when this
            // callback runs.
            mNotificationList.setAdapter(notificationAdapter);
            notificationAdapter.setData(smsInfos);
          }
        });

    loadNotifications(0);
  }

  /**
   * onCreate asks for pageIndex 0.
   */
  private void loadNotifications(int pageIndex) {
    ConfigManager.getInstance().requestSystemMessages(pageIndex, new ApiCallbacks.ResultCallback() {
      @Override
      public void onResult(ApiCallbacks.ApiResult result) throws Exception {
      }
    });
  }


  /**
   * Row adapter for the activity_chat_sys_item layout. Each row is tagged with its SmsInfo so that
   * onNotificationClicked can recover the message from the clicked view.
   */
  BaseListAdapter2<SmsInfo> notificationAdapter = new BaseListAdapter2<SmsInfo>(R.layout.activity_chat_sys_item) {
    @Override
    protected void convert(ViewHolderHelper.ViewHolder holder, int position, SmsInfo smsInfo) {
      holder.getItemView().setTag(smsInfo);

      // The detail arrow is hidden only when the message has no target that onNotificationClicked
      // acts on, and a bgID of "-1" counts as no blog. For example, bgID "-1" with every other
      // target null hides the arrow, and a tap on that row does nothing.
      if(smsInfo.enterUid == null && smsInfo.GiveScoreUrl == null
          && smsInfo.npID == null && (smsInfo.bgID == null || smsInfo.bgID.compareTo("-1") == 0)) {
        holder.setVisibility(R.id.mChatItemDetailGo, View.GONE);
      } else {
        holder.setVisibility(R.id.mChatItemDetailGo, View.VISIBLE);
      }

      holder.setText(R.id.mChatItemMsgContent, (CharSequence) smsInfo.getSmsContent());
      holder.setText(R.id.mChatItemTime, (CharSequence) smsInfo.getSmsDate());
      holder.getItemView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onNotificationClicked(v);
        }
      });
    }
  };

  private void onNotificationClicked(View view) {
    Bundle args = new Bundle();
    SmsInfo smsInfo = (SmsInfo) view.getTag();

    // Targets are tried in order and the first match wins: enterUid opens the user profile, then a
    // bgID other than "-1" opens a blog, then npID a news item, then GiveScoreUrl a web page. A
    // message with both npID and GiveScoreUrl therefore opens only the news item.
    if (smsInfo.enterUid != null) {
      args.putString("uid", smsInfo.enterUid);
      UiUtility.GoActivity(getContext(), UserInfoActivity.class, args);
    }else if(smsInfo.bgID != null && smsInfo.bgID.compareTo("-1") != 0) {
      handleNotificationAction(0, smsInfo.bgID);
    }else if (smsInfo.npID != null) {
      handleNotificationAction(1, smsInfo.npID);
    }else if(smsInfo.GiveScoreUrl != null) {
      handleNotificationAction(2, smsInfo.GiveScoreUrl);
    }
  }

  /**
   * type chooses the action: 0 loads a blog by id, 1 loads a news item by id, and 2 opens value as
   * a URL in BoboWebActivity; any other value does nothing.
   */
  private void handleNotificationAction(int type, String value) {
    if (type == 0) {
      ProgressDialog.ShowProgressDialog(getContext(), getResources().getString(R.string.com_get_date));
      HairService.getInstance().getBlogDetail(value, new ApiCallbacks.ResultCallback() {
        @Override
        public void onResult(ApiCallbacks.ApiResult result) throws Exception {
          ProgressDialog.CloseProgressDialog();
          switch (result.code) {
            case 1:
              if (result.getData() != null) {
                SelectFavHairInfo blogDetail = (SelectFavHairInfo) result.getData();
                if (result.getData() != null) {
                  Bundle args = new Bundle();
                  // BlogDetailActivity gets ChatActivity's class name as its "from" extra and the
                  // loaded object as blogData.
                  args.putString("from", ChatActivity.class.getName());
                  args.putSerializable("blogData", blogDetail);
                  UiUtility.GoActivity(getContext(), BlogDetailActivity.class, args);
                }
              }
              break;
            // Code -1024 shows the com_not_blog message; any other code except 1 only closes the
            // dialog.
            case -1024:
              ToastUtil.show(SystemNotificationActivity.this,
                  getResources().getString(R.string.com_not_blog));
              break;
          }
        }
      });

    } else if (type == 1) {
      ProgressDialog.ShowProgressDialog(getContext(), getResources().getString(R.string.com_get_date));
      HairService.getInstance().getNewsDetail(value, new ApiCallbacks.ResultCallback() {
        @Override
        public void onResult(ApiCallbacks.ApiResult result) throws Exception {
          ProgressDialog.CloseProgressDialog();
          switch (result.code) {
            case 1:
              if (result.getData() != null) {
                SelectFavHairInfo blogDetail = (SelectFavHairInfo) result.getData();
                // News details are shown on the blog screen, so the news id from getNid is copied
                // into the id before the object is passed on as blogData.
                blogDetail.setId(blogDetail.getNid());
                Bundle args = new Bundle();
                args.putString("from", ChatActivity.class.getName());
                args.putSerializable("blogData", blogDetail);
                UiUtility.GoActivity(getContext(), BlogDetailActivity.class, args);
              }
          }
        }
      });

    } else if(type == 2) {
      Intent intent = new Intent();
      intent.setClass(this, BoboWebActivity.class);
      intent.putExtra("action_url", value);
      startActivity(intent);
    }
  }

  @OnClick(R.id.mChatBack) public void onClick() {
    finish();
  }
}
