/*
 * Shows the user's guests in a list, and lets each row's remark name and remark phone be added or
 * edited through two shared input dialogs. onCreate sets the layout, and initList creates an empty
 * list, attaches the adapter and calls loadGuests, which appends the server's guests and refreshes
 * the list. The adapter reads the activity's guests list directly, so that list is the single
 * source for counts, rows and dialog callbacks. A confirmed dialog passes its row position to
 * saveRemark, which updates the server and then updates that entry locally. listView is assigned
 * in initViews, so initViews must have run before initList.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obretro.R;
import com.obretro.core.api.UserService;
import com.obretro.core.service.WorkScheduleService;
import com.obretro.core.data.MyGuestsInfo;
import com.obretro.ui.dialog.InputDialog;
import com.obretro.ui.widget.ProgressDialog;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.obretro.utility.BoboUtility;

public class GuestsActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private GuestsAdapter adapter;
    /**
     * The adapter and both dialog callbacks all index into this list by row position, so its order
     * must match what the ListView shows.
     */
    private List<MyGuestsInfo> guests;
    /**
     * Both dialogs are created once in the adapter constructor and shared by every row; the row
     * position goes in through show and comes back to onConfirm.
     */
    private InputDialog nameDialog;
    private InputDialog phoneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guests);
        initList();
    }
    public void initList() {
        // A fresh empty list matters here because loadGuests appends with addAll instead of
        // replacing the contents.
        guests = new ArrayList<>();
        adapter=new GuestsAdapter();
        listView.setAdapter(adapter);
        loadGuests();
    }

    @Override
    protected void initViews() {
        Button btnBack = (Button) findViewById(R.id.mGuestsBack);
        ImageView btnQuestion = (ImageView) findViewById(R.id.mGuestsQuestion);
        listView = (ListView) findViewById(R.id.mGuestsListView);
        btnBack.setOnClickListener(this);
        btnQuestion.setOnClickListener(this);
    }
    public void loadGuests() {
        // The progress dialog is closed as the first step of the callback, whatever status comes
        // back.
        ProgressDialog.ShowProgressDialog(getContext(), "");
        WorkScheduleService.getInstance().getGuests(
                new ApiCallbacks.ResultCallback() {
                    @Override
                    public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                        ProgressDialog.CloseProgressDialog();
                        // Only status 1 changes the list; any other status just closes the
                        // progress dialog and leaves the rows as they were.
                        switch (result.status) {
                            case 1: {
                                if (result.getData() != null) {
                                    // The result data is cast without a check, so the service must
                                    // deliver a list of MyGuestsInfo for status 1.
                                    List<MyGuestsInfo> gl = (ArrayList<MyGuestsInfo>) result.getData();
                                    guests.addAll(gl);
                                }
                                //隐藏输入法
                                BoboUtility.closeSoftKeybord(GuestsActivity.this, listView);
                                // Notifying after the append makes the ListView ask getCount and
                                // getView again, which picks up the new entries.
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
        );
    }
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.mGuestsBack:
                finish();
                break;
            case R.id.mGuestsQuestion:
                intent.setClass(this, BoboWebActivity.class);
                // The web activity receives this activity's class name under the action_from
                // extra.
                intent.putExtra("action_from",GuestsActivity.class.getName());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Returns whole days from the attention time until now, counted in 24-hour blocks and
     * truncated. For example, 3 days and 5 hours ago gives 3, and 20 hours ago gives 0. A null or
     * non-numeric attention time makes the parse throw, and the empty catch leaves the result at
     * 0.
     */
    public long getAttentionDays(MyGuestsInfo _guest){
        long days=0;
        try{
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1=new Date(System.currentTimeMillis());
            // The stored value is treated as seconds since the epoch, which is why it is
            // multiplied by 1000 on the next line.
            long attTime=Long.valueOf(_guest.getAttentiontime());
            Date date2= new Date(attTime * 1000);
            // Formatting and parsing again with the same pattern and default time zone truncates
            // the time to whole seconds.
            date2= sdf.parse(sdf.format(date2));
            long diff=date1.getTime()-date2.getTime();
            // 1000*60*60*24 is 86,400,000 ms per day; the long division drops any part of a day.
            days=diff/(1000*60*60*24);
        } catch (Exception e) {

        }
        return days;
    }

    public class GuestsAdapter extends BaseAdapter {
        private MyGuestsInfo[] guestArray;
        GuestsAdapter(){
            //初始化对话框 name
            nameDialog = new InputDialog(GuestsActivity.this,"备注姓名","请输入姓名",new InputDialog.OnInputListener() {
                @Override
                public boolean validate(String result) {
                    return false;
                }

                @Override
                public void onConfirm(String result, int position) {
                    // A name edit resends the guest's current remark phone, because updateRemark
                    // always takes both fields.
                    GuestsAdapter.this.saveRemark(guests.get(position).getOpenid(),result,guests.get(position).getRemarkcell(),position);
                }
            });
            //初始化对话框 phone
            phoneDialog=new InputDialog(GuestsActivity.this,"备注手机号码","请输入手机号码", new InputDialog.OnInputListener() {

                @Override
                public boolean validate(String result) {
                    // Only the length is checked: "12345" is rejected with a toast, while any text
                    // of 11 or more characters, letters included, passes.
                    if(result.length()<11){
                        ToastUtil.show(getContext(), "手机号码格式不对！");
                        return true;
                    }
                    return false;
                }

                @Override
                public void onConfirm(String result, int position) {
                    // A phone edit resends the current remark name, so that field keeps its value
                    // on the server.
                    GuestsAdapter.this.saveRemark(guests.get(position).getOpenid(),guests.get(position).getRemarkname(),result,position);
                }
            });

        }
        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return guests==null?0:guests.size();
        }

        @Override
        public Object getItem(int position) {
            return guests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a layout is inflated and given a holder only when no old view is
            // offered, and otherwise the holder is read back from the view's tag.
            if(convertView==null){
                convertView= LayoutInflater.from(GuestsActivity.this).inflate(R.layout.activity_guests_item,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else{
                holder=(ViewHolder)convertView.getTag();
            }

            // The entry is captured as final so the click listeners below act on the guest shown
            // in this row.
            final MyGuestsInfo info=guests.get(position);

            holder.mGuestsName.setText(info.getName());
            holder.mGuestsLastOrderDate.setText(info.getLasttimebooking());
            long attDays=getAttentionDays(info);

            // The label is the prefix string, then the day count, then the suffix string.
            holder.mMyGuestsAttDays.setText(getResources().getString(R.string.userinfo_attention)+attDays+getResources().getString(R.string.userinfo_day));

            //头像
            ImageLoader.load(GuestsActivity.this,holder.mGuestsLogo,info.getLogo());

            //性别
            if(info.getSex()==2)
                holder.mGuestsSexLogo.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_girl));
            else
                holder.mGuestsSexLogo.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_boy));

            //预约渠道
            if (!TextUtils.isEmpty(info.getSource())) {
                // A null or empty source falls back to the fixed text in the else branch after the
                // same prefix.
                holder.mGuestsOrderSource.setText(getResources().getString(R.string.my_guests_src) + info.getSource());
            }else {
                holder.mGuestsOrderSource.setText(getResources().getString(R.string.my_guests_src) + "未知");
            }

            //备注相关
            bindRemarks(holder,info);
            //拨打电话
            holder.mCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the remark phone of the guest captured when the row was last bound.
                    BoboUtility.PhoneCall((Context) GuestsActivity.this,info.getRemarkcell());
                }
            });
            //编辑姓名
            holder.mEditName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are set again on every bind, so a recycled row's buttons always
                    // carry the position it shows now.
                    nameDialog.show(position);

                }
            });
            //编辑电话
            holder.mEditPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneDialog.show(position);
                }
            });
            //添加姓名
            holder.mGuestAddName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add and edit buttons open the same dialog; they differ only in which one
                    // bindRemarks makes visible.
                    nameDialog.show(position);
                }
            });
            //添加电话
            holder.mGuestAddPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneDialog.show(position);
                }
            });
            return convertView;
        }
        //绑定备注相关布局
        private void bindRemarks(ViewHolder holder,MyGuestsInfo info) {
            // Each branch sets both the layout and the add link, because a recycled row keeps the
            // visibility from the guest it showed before.
            if(TextUtils.isEmpty(info.getRemarkname())){
                holder.mGuestsNameLayout.setVisibility(View.GONE);
                holder.mGuestAddName.setVisibility(View.VISIBLE);
            }else{
                holder.mGuestsNameLayout.setVisibility(View.VISIBLE);
                holder.mGuestAddName.setVisibility(View.GONE);
                holder.mGuestsMarksName.setText(info.getRemarkname());
            }

            // The phone remark follows the same rule: if it is empty, only the add link shows;
            // otherwise only the value layout shows.
            if(TextUtils.isEmpty(info.getRemarkcell())){
                holder.mGuestPhoneLayout.setVisibility(View.GONE);
                holder.mGuestAddPhone.setVisibility(View.VISIBLE);

            }else{
                holder.mGuestsMarksPhone.setText(info.getRemarkcell());
                holder.mGuestPhoneLayout.setVisibility(View.VISIBLE);
                holder.mGuestAddPhone.setVisibility(View.GONE);
            }

        }
        /**
         * Sends both remark fields for one guest and closes the progress dialog when the reply
         * arrives. On status 1 it shows a success toast; on any other status it shows the reply
         * data as a toast, if there is any.
         */
        private void saveRemark(String openid,final String name,final String phone,final int position){
            ProgressDialog.ShowProgressDialog(getContext(),"");
            UserService.getInstance().updateRemark(openid, name, phone, new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                    ProgressDialog.CloseProgressDialog();
                    if (result.status == 1) {
                        ToastUtil.show(getContext(), getString(R.string.guests_remarks_success));
                        if (guests.get(position) != null) {
                            // The local entry changes only after the server reports success, so
                            // the row matches the server without loading the list again.
                            guests.get(position).setRemarkcell(phone);
                            guests.get(position).setRemarkname(name);
                            GuestsAdapter.this.notifyDataSetChanged();
                        }
                    } else if (result.getData() != null)
                        ToastUtil.show(getContext(), (String) result.getData());
                }
            });
        }
        /**
         * ButterKnife.bind fills these fields through the generated binding class, which looks up
         * each annotated id in the row view.
         */
        class ViewHolder{
            @BindView(R.id.mGuestsLogo)SelectableRoundedImageView mGuestsLogo;
            @BindView(R.id.mGuestsSexLogo)ImageView mGuestsSexLogo;
            @BindView(R.id.mGuestsLogoFrame)FrameLayout mGuestsLogoFrame;
            @BindView(R.id.mGuestsName)TextView mGuestsName;
            @BindView(R.id.mGuestsLastOrderDate)TextView mGuestsLastOrderDate;
            @BindView(R.id.mGuestsOrderSource)TextView mGuestsOrderSource;
            @BindView(R.id.mGuestAddName)TextView mGuestAddName;
            @BindView(R.id.mGuestsMarksName)TextView mGuestsMarksName;
            @BindView(R.id.mEditName)ImageView mEditName;
            @BindView(R.id.mGuestsNameLayout)LinearLayout mGuestsNameLayout;
            @BindView(R.id.mGuestAddPhone)TextView mGuestAddPhone;
            @BindView(R.id.mGuestsMarksPhone)TextView mGuestsMarksPhone;
            @BindView(R.id.mEditPhone)ImageView mEditPhone;
            @BindView(R.id.mCallPhone)ImageView mCallPhone;
            @BindView(R.id.mGuestPhoneLayout)LinearLayout mGuestPhoneLayout;
            @BindView(R.id.mMyGuestsAttDays)TextView mMyGuestsAttDays;
            ViewHolder(View view)
            {ButterKnife.bind(this,view);}
        }
    }
}
