/*
 * Shows a pull-to-refresh list of recruitment posts loaded through RecruitService.getGroupWorks
 * for group "10003", with a filter panel over the list. Tapping the title toggles the panel. Its
 * OK button copies the scope radio group and the job-type buttons into the cur* fields, then
 * starts a refresh. The refresh listener sets lastBgid ("0" for a fresh load, otherwise the last
 * loaded id) and calls getJobData, which either replaces or extends mJobData and notifies the
 * adapter. Each row can open a poster menu (profile, or filter the list to that poster), open a
 * full-size image in the gallery, or send an accept-job request.
 */
package com.obretro.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.RecruitService;
import com.obretro.core.data.RecruitInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.PopBottomMenu;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.selCityDialog;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryImages;

public class GroupJobActivity extends BaseActivity{
    @ViewInject(R.id.rgJob)
    RadioGroup rgJob;
    @ViewInject(R.id.lvJob)
    PullToRefreshListView lvJob;
    @ViewInject(R.id.txvSelCity)
    TextView txvSelCity;
    @ViewInject(R.id.PanelSelector)
    FrameLayout PanelSelector;

    JobInfoAdapter mAdapter;
    /**
     * Location scope for getJobData: 0 means all, 1 means the city from Cfgman, and 2 means the
     * city picked in the dialog.
     */
    int curSelType = 0;
    /**
     * Job-type filter read from the checked selector button's tag, or -1 when no button is
     * checked.
     */
    int curJobType = -1;
    /**
     * City id chosen in the city dialog, or -1 when none is chosen or another scope is selected.
     */
    int curSelCityId = -1;
    /**
     * "0" asks for the first page and makes getJobData replace the list. Any other value is the id
     * of the last loaded post, so the next page is appended. The refresh listener assigns it
     * before getJobData reads it.
     */
    String lastBgid = null;
    /**
     * Uid of a poster to filter by, set from the logo menu and cleared by OK.
     */
    String curOuid = null;

    /**
     * Null until the first successful load; the adapter counts null as zero rows.
     */
    ArrayList<RecruitInfo> mJobData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupjob);
        // Injection must run before InitViews, because InitViews uses the injected lvJob and the
        // layout's buttons.
        ViewUtils.inject(this);
        InitViews();
    }
    @OnClick(R.id.btnBackButton)
    protected void OnbtnBackButtonClick(View view){
        finish();
    }
    @OnClick(R.id.btnWrite)
    protected void OnbtnWriteClick(View view){
        Bundle mBundle = new Bundle();
        mBundle.putInt("usage", 0);
        mBundle.putString("gid", "10003");
        UiUtility.GoActivity(this,WriteGroupActivity.class,mBundle);
    }
    @OnClick(R.id.txvTitle)
    protected void OntxvTitleClick(View view){
        AnimatorSet mAnimatorSet = new AnimatorSet();
        if(PanelSelector.getVisibility() == View.GONE)
            mAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(PanelSelector,"scaleX",0.0f,1.0f),
                    ObjectAnimator.ofFloat(PanelSelector,"scaleY",0.0f,1.0f),
                    ObjectAnimator.ofFloat(PanelSelector,"alpha",0.0f,1.0f)
            );
        else
            mAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(PanelSelector,"scaleX",1.0f,0.0f),
                    ObjectAnimator.ofFloat(PanelSelector,"scaleY",1.0f,0.0f),
                    ObjectAnimator.ofFloat(PanelSelector,"alpha",1.0f,0.0f)
            );
        // The visibility is flipped right after the animation starts, based on the state read
        // above. A second tap therefore runs the opposite animation.
        mAnimatorSet.setDuration(250).start();
        PanelSelector.setVisibility(PanelSelector.getVisibility() != View.VISIBLE? View.VISIBLE : View.GONE);
    }
    public void InitViews(){
        InitRbSelector();
        // BOTH enables pull-down, which reloads from the first page, and pull-up, which loads the
        // next page.
        lvJob.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new JobInfoAdapter();
        lvJob.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lastBgid = "0";
                getJobData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages from the id of the last loaded post: if it is 57, lastBgid becomes "57". A
                // null or empty list falls back to "0", so the pull-up becomes a full reload.
                lastBgid = mJobData == null || mJobData.isEmpty() ? "0" : mJobData.get(mJobData.size() - 1).getId() + "";
                getJobData();
            }
        });
        lvJob.setAdapter(mAdapter);
        // Starts the first load through the refresh listener.
        lvJob.setRefreshing();
    }
    /**
     * Each id's button carries its numeric job type as a String tag, which GetRbResultJobType
     * parses.
     */
    public int[] rbIDs = {
            R.id.rb_job_all,R.id.rb_job_meifazhuli,R.id.rb_job_jishi,R.id.rb_job_shixifaxingshi,R.id.rb_job_faxingshi
            ,R.id.rb_job_faxingzongjian,R.id.rb_job_dudaoshouxi,R.id.rb_job_jiaoyuzongjian
            ,R.id.rb_job_qiantaishouyin,R.id.rb_job_meijiacaizhuang,R.id.rb_job_jinglidianzhang
    };
    /**
     * Same length and order as rbIDs; filled by InitRbSelector after the content view is set.
     */
    RadioButton[] rbSelector = new RadioButton[rbIDs.length];
    void InitRbSelector(){
        for(int i=0;i<rbIDs.length;i++){
            rbSelector[i] = (RadioButton)findViewById(rbIDs[i]);
        }
    }
    /**
     * Returns the parsed tag of the first checked button, or -1 if none is checked. A tag that is
     * not a numeric String would throw here.
     */
    int GetRbResultJobType(){
        for(RadioButton rb : rbSelector){
            if(rb.isChecked())
                return Integer.parseInt((String) rb.getTag());
        }
        return -1;
    }
    @OnClick({R.id.rb_job_all,R.id.rb_job_meifazhuli,R.id.rb_job_jishi,R.id.rb_job_shixifaxingshi,R.id.rb_job_faxingshi
            ,R.id.rb_job_faxingzongjian,R.id.rb_job_dudaoshouxi,R.id.rb_job_jiaoyuzongjian
            ,R.id.rb_job_qiantaishouyin,R.id.rb_job_meijiacaizhuang,R.id.rb_job_jinglidianzhang})
    public void onClick(View v)
    {
        // Unchecks every other selector button, so at most one job type stays checked at a time;
        // the clicked button keeps its own state.
        for(RadioButton rb : rbSelector){
            if(rb != v)
            rb.setChecked(false);
        }
    }
    @OnClick(R.id.btnOk)
    public void onbtnOkClick(View v){
        // Applying the panel drops any poster filter set from a row's logo menu.
        curOuid = null;
        // Maps the checked scope: rbAll gives 0, rbSameCity gives 1, and any other id gives 2.
        curSelType = rgJob.getCheckedRadioButtonId() == R.id.rbAll ? 0 :(rgJob.getCheckedRadioButtonId() == R.id.rbSameCity ? 1 : 2);
        curJobType = GetRbResultJobType();
        // A dialog-picked city survives only while rbSelCity is checked; otherwise it is reset to
        // -1.
        curSelCityId = rgJob.getCheckedRadioButtonId() == R.id.rbSelCity ? curSelCityId : -1;
        PanelSelector.setVisibility(View.GONE);
        // Triggers the refresh listener, which reloads from "0" with the new filters.
        lvJob.setRefreshing();
    }
    @OnClick(R.id.btnCancel)
    public void onbtnCancelClick(View v){
        PanelSelector.setVisibility(View.GONE);
    }
    @OnRadioGroupCheckedChange(R.id.rgJob)
    public void onCheckedChanged(RadioGroup rgTab, int id) {
        switch (id) {
            case R.id.rbSelCity:
                // Only a Result of 1 updates the city, using the second entry of the id and name
                // arrays. Any other result leaves curSelCityId unchanged.
                selCityDialog mSelCityDialog = new selCityDialog(this, true, new selCityDialog.SelResultListener() {
                    @Override
                    public void SelComplate(int Result, String[] SelCityID, String[] CityName) {
                        if (Result == 1) {
                            curSelCityId = Integer.parseInt(SelCityID[1]);
                            txvSelCity.setText(CityName[1]);
                        }
                    }
                }, true);
                mSelCityDialog.show();
                break;
            default:
                // Picking any other scope clears the chosen city and its label.
                txvSelCity.setText("");
                curSelCityId = -1;
                break;
        }
    }
    public class JobInfoAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mJobData == null ? 0 : mJobData.size();
        }
        @Override
        public Object getItem(int position)
        {
            // Returns the position, not the RecruitInfo; rows read mJobData directly.
            return position;
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup arg2)
        {
            // Reuses recycled row views through the Holder kept in the view's tag, so inflation
            // and injection run only for new views.
            Holder holder;
            if(convertView==null)
            {
                holder = new Holder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.groupjoblistitem, null);
                ViewUtils.inject(holder,convertView);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            RecruitInfo blogData = mJobData.get(position);
            // The uid stored here is read back by OnLogoClick.
            holder.imvLogo.setTag(blogData.getUid());
            BitmapUtils.display(holder.imvLogo, blogData.getLogo(),R.drawable.default_headpic);
            // A photo value of "0" means the post has no image, so the image view is hidden.
            if(blogData.getPhoto().compareTo("0") == 0 ) {
                holder.ivmBgImage.setVisibility(View.GONE);
            } else {
                holder.ivmBgImage.setVisibility(View.VISIBLE);
                // The whole RecruitInfo is stored so that OncontentpicClick can read the image URL
                // and its size.
                holder.ivmBgImage.setTag(blogData);
                BitmapUtils.display(holder.ivmBgImage,blogData.getImage(),R.drawable.hairshare_image_loading);
            }
            // Post types 2 and 11 show the verify icon. INVISIBLE keeps the icon's space, so the
            // row layout does not shift.
            if(blogData.getType() == 2 || blogData.getType() == 11){
                holder.ivmUserTypePic.setVisibility(View.VISIBLE);
                holder.ivmUserTypePic.setImageResource(R.drawable.verify_icon);
            }else{
                holder.ivmUserTypePic.setVisibility(View.INVISIBLE);
            }
            // Cleared first because a recycled view still holds the previous row's text, and the
            // loop below only appends.
            holder.txvJobInfo.setText("");
            for(int j=0;blogData.getReckind()!=null && j<blogData.getReckind().size() ;j++){
                // Each reckind value indexes a row of SelectJobActivity.JobList and takes column
                // 1. For reckind [3, 5], two "招聘#name# " segments are appended in order.
                holder.txvJobInfo.append("招聘#"+SelectJobActivity.JobList[blogData.getReckind().get(j)][1]+"# ");
            }
            // The post id stored here is read back by OntxvGoJobClick.
            holder.txvGoJob.setTag(blogData.getId());
            holder.TvName.setText(blogData.getName());
            holder.TvTime.setText(BoboUtility.ConvertTimeDate(blogData.getTime(),"yyyy-MM-dd HH:mm"));
            UiUtility.ProcessTextFace(getContext(),holder.txvContent,blogData.getContent());
            return convertView;
        }
        public class Holder
        {
            @ViewInject(R.id.Logo) SelectableRoundedImageView imvLogo;
            @ViewInject(R.id.usertypepic)
            ImageView ivmUserTypePic;
            @ViewInject(R.id.time) TextView TvTime;
            @ViewInject(R.id.name) TextView TvName;
            @ViewInject(R.id.content) TextView txvContent;
            @ViewInject(R.id.txvJobInfo) TextView txvJobInfo;
            @ViewInject(R.id.contentpic) SelectableRoundedImageView ivmBgImage;
            @ViewInject(R.id.txvGoJob) LinearLayout txvGoJob;

            @OnClick(R.id.Logo)
            protected void OnLogoClick(View view){
                final String userID = (String) view.getTag();
                PopBottomMenu pop = new PopBottomMenu(getContext(), 2, null,
                        getResources().getString(R.string.com_cancel));
                pop.AddMenuItem(getResources().getString(R.string.gropuh_collect_info));
                pop.AddMenuItem(getResources().getString(R.string.gropuh_fabu));
                pop.setOnMenuClickListener(new PopBottomMenu.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 opens the poster's profile. Position 1 filters the list to
                        // that poster until OK is pressed again.
                        if (position == 0) {
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("uid", userID);
                            UiUtility.GoActivity(getContext(), UserInfoActivity.class, mBundle);
                        } else if (position == 1) {
                            curOuid = userID;
                            lvJob.setRefreshing();
                        }
                    }
                });
                pop.show();


            }
            @OnClick(R.id.contentpic)
            protected void OncontentpicClick(View view){
                RecruitInfo curBlog = (RecruitInfo)view.getTag();
                Bundle mBundle = new Bundle();
                // The gallery receives a single-entry list holding the full and low-quality URLs
                // with the image size.
                ArrayList<GalleryImages> PicList = new ArrayList<>();
                GalleryImages img = new GalleryImages("0",0,curBlog.getImage(),
                        BoboUtility.getLowQualityImageUrl(curBlog.getImage()),
                        curBlog.getImagewidth(),curBlog.getImageheight());
                PicList.add(img);
                mBundle.putSerializable("imglist", PicList);
                UiUtility.GoActivity(getContext(), BoboGalleryActivity.class, mBundle);
            }
            @OnClick(R.id.txvGoJob)
            protected void OntxvGoJobClick(View view){
                // String concatenation turns the stored id, whatever its type, into the String
                // that acceptJob takes.
                final String bgID = ""+view.getTag();
                UiUtility.showAlertDialog(getContext(), getResources().getString(R.string.groupjob),
                        getResources().getString(R.string.com_show),
                        true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The request is sent only on the positive button, and the dialog
                                // is dismissed for every button.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ProgressDialog.ShowProgressDialog(GroupJobActivity.this, getResources().getString(R.string.com_publishing));
                                    RecruitService.getInstance(GroupJobActivity.this).acceptJob(0, bgID,
                                            getResources().getString(R.string.groupjob_yypn),
                                            new AsynHelper.OnResultListener() {
                                                @Override
                                                public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                                                    // The progress dialog closes for every status. Only
                                                    // 1 and -1034 show a message; other statuses end
                                                    // silently.
                                                    ProgressDialog.CloseProgressDialog();
                                                    switch (mParam.mStatus) {
                                                        case 1:
                                                            UiUtility.showTextNoConfirm(GroupJobActivity.this, getResources().getString(R.string.groupjob_yypn_info));
                                                            break;
                                                        case -1034:
                                                            UiUtility.showTextNoConfirm(GroupJobActivity.this, getResources().getString(R.string.groupjob_yypn_success));
                                                            break;
                                                    }
                                                }
                                            });
                                }
                                dialogInterface.dismiss();
                            }
                        });
            }
        }
    }
    private void getJobData(){
        // Picks the city id from the scope: type 1 uses the configured city, type 2 uses
        // curSelCityId (which may still be -1), and type 0 sends -1.
        int cityId = curSelType == 1 ? (Cfgman.Instance(getContext()).iCity) : (curSelType == 2 ? curSelCityId : -1);
        RecruitService.getInstance(this).getGroupWorks(lastBgid, "10003", cityId, curOuid, curJobType, new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                switch (mParam.mStatus) {
                    case 1:
                        if (mParam.GetData() != null) {
                            ArrayList<RecruitInfo> newBlog = (ArrayList<RecruitInfo>) mParam.GetData();
                            // A "0" cursor replaces the list with the new page. Any other cursor
                            // appends to it.
                            if (lastBgid.compareToIgnoreCase("0") == 0) {
                                mJobData = newBlog;
                            } else {
                                // mJobData is non-null here, because a cursor other than "0" is
                                // only set when the list is non-empty.
                                mJobData.addAll(newBlog);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // Refresh is completed on success, on null data and on any failure status,
                        // so the list never stays in its refreshing state.
                        lvJob.onRefreshComplete(false);
                        break;
                    default:
                        lvJob.onRefreshComplete(false);
                        break;
                }
            }
        });
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN)
        {
            // Back first closes an open filter panel and consumes the event. Otherwise the key is
            // handled as usual.
            if(PanelSelector.getVisibility()==View.VISIBLE) {
                PanelSelector.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
