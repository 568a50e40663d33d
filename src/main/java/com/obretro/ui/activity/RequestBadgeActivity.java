/*
 * Lists badges in three pinned sections and lets the user apply for the badges in the first
 * section. onCreate attaches a FastScrollAdapter and calls getBadgeInfo; a status-1 result
 * replaces the shared BadgeInfo list and has the adapter rebuild its sections. The adapter takes
 * its section names from prepareSections and, for each name, filters the shared list by type 0, 1
 * or 2. Each row's request button carries its badge as a tag. Clicking it asks for confirmation,
 * sends requestBadge, and reloads the list on success.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.BadgeInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.adapter.SimpleSectionAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class RequestBadgeActivity extends BaseActivity {
    /**
     * Shared with the inner adapter. It is null until the first successful load, and then every
     * section gets an empty list.
     */
    ArrayList<BadgeInfo> BadgeInfo;//徽章列表
    PinnedSectionListView BadgeList;
    FastScrollAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requestbadge);
        ViewUtils.inject(this);
        BadgeList=(PinnedSectionListView)findViewById(R.id.BadgeInfoList);
        // The adapter gets the section header layout and that layout's text view id.
        adapter=new FastScrollAdapter(getContext(), R.layout.badgesectionheader, R.id.txvHeader);
        BadgeList.setAdapter(adapter);
        getBadgeInfo();
    }

    @OnClick(R.id.btnBackButton)
    protected void OnbtnBackButtonClick(View pView) {
        finish();
    }


    class FastScrollAdapter extends SimpleSectionAdapter<BadgeInfo> implements SectionIndexer {

        public FastScrollAdapter(Context context, int sectionResourceId,
                                 int listResourceId) {
            super(context, sectionResourceId, listResourceId);
        }

        @Override
        public View getItemView(int section, int position, View convertView,
                                ViewGroup parent) {
            Holder viewHolder;
            // Rows are recycled. A new view is inflated and its Holder is injected once, then the
            // Holder is reused through the view tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.requestbadgelistitem, null);
                viewHolder = new Holder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }
            // The badge that the adapter placed under its section at this row.
            BadgeInfo tempHairPic = getItemData(position);
            BitmapUtils.display(viewHolder.imvBadgeLogo,tempHairPic.getImage(),R.drawable.default_headpic);
            viewHolder.txvTitle.setText(tempHairPic.getTitle());
            // The badge is stored on the button so the Holder's click handler can read it back.
            viewHolder.btnRequest.setTag(tempHairPic);
            viewHolder.txvContent.setText(tempHairPic.getTips());
            // The request button is shown only for type 0 badges, which form the first section.
            viewHolder.btnRequest.setVisibility(tempHairPic.getType()==0?View.VISIBLE:View.GONE);
            return convertView;
        }

        @Override
        protected ArrayList<String> prepareSections() {
            // The list order sets the section order. These names must match the strings compared
            // in GetDataBySectionName.
            ArrayList<String> TypeLists = new ArrayList<String>() {
                {
                    add("可申请徽章");
                    add("申请中徽章");
                    add("过往徽章");
                }
            };
            return TypeLists;
        }

        @Override
        protected ArrayList<BadgeInfo> GetDataBySectionName(String sectionName) {
            ArrayList<BadgeInfo> TypeLists = new ArrayList<BadgeInfo>();
            if (BadgeInfo != null) {
                // Maps a section name to a type. The first name gives 0, the second gives 1, and
                // any other name gives 2, so the third section collects the badges whose type is
                // 2.
                int type=(sectionName.compareToIgnoreCase("可申请徽章")==0)?0:(sectionName.compareToIgnoreCase("申请中徽章")==0?1:2);
                for (BadgeInfo tempPic : BadgeInfo) {
                    if (tempPic.getType() == type) TypeLists.add(tempPic);
                }
            }
            return TypeLists;
        }

        class Holder {
            @ViewInject(R.id.imvBadgeLogo)
            public SelectableRoundedImageView imvBadgeLogo;
            @ViewInject(R.id.txvTitle)
            public TextView txvTitle;
            @ViewInject(R.id.btnRequest)
            public Button btnRequest;
            @ViewInject(R.id.txvContent)
            public TextView txvContent;

            @OnClick(R.id.btnRequest)
            protected void OnbtnRequestButtonClick(View pView){

                // Reads back the badge that getItemView stored on the button. Its id is turned
                // into text by concatenation before it is sent.
                BadgeInfo pBadge=(BadgeInfo)pView.getTag();
                postRequest(pBadge.getId()+"",pBadge.getTitle());
            }
        }
    }

    private void getBadgeInfo() {
        ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.com_get_date));
        UserService.getInstance(getContext()).getRequestBadgeList(new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                ProgressDialog.CloseProgressDialog();

                // Only status 1 with non-null data updates the list. Any other status just closes
                // the dialog.
                switch (mParam.mStatus) {
                    case 1:
                        if (mParam.GetData() != null) {
                            BadgeInfo=(ArrayList<BadgeInfo>) mParam.GetData();
                            // The adapter rebuilds its sections from the new list, and then the
                            // list view is told to redraw.
                            adapter.generateDataset();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Asks for confirmation with the badge name in the message. Only the positive button sends the
     * request.
     */
    private void postRequest(final String BeID,final String badgeName){
        UiUtility.showAlertDialog(this, getResources().getString(R.string.yes),
                getResources().getString(R.string.no), getResources().getString(R.string.no)+badgeName+"]？", getResources().getString(R.string.com_show), true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ProgressDialog.ShowProgressDialog(RequestBadgeActivity.this,getResources().getString(R.string.badge_apply));
                                            UserService.getInstance(RequestBadgeActivity.this).requestBadge(BeID,new AsynHelper.OnResultListener() {
                                                @Override
                                                public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                                                    ProgressDialog.CloseProgressDialog();
                                                    switch (mParam.mStatus) {
                                                        case 1:// 申请成功
                                                            UiUtility.showTextNoConfirm(RequestBadgeActivity.this,getResources().getString(R.string.badge_apply_success));
                                                            // After a successful application the whole list is
                                                            // fetched again, so each badge is regrouped by the
                                                            // type the server now returns.
                                                            getBadgeInfo();
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
    }

}
