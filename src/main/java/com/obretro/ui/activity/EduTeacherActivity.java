/*
 * Lists teachers in a two-column pull-to-refresh grid with paging in both directions, and lets the
 * user open a teacher's courses or follow and unfollow them. Pulling down resets page to 0 and
 * pulling up advances it; loadTeachers fetches that page from CourseApi and either replaces or
 * extends the shared teachers list. An empty first page shows a lazily built empty-state view,
 * which each load removes before it starts. Each row carries its current teacher as a tag, so
 * click handlers created once per view act on the teacher last bound to that view.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.EduTopTeacher;
import com.obretro.network.ApiClient;
import com.obretro.ui.adapter.BaseListAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.view.RoundedImageView;

import org.json.JSONObject;

public class EduTeacherActivity extends BaseActivity implements View.OnClickListener {


    private TeacherAdapter teacherAdapter;
    private PullToRefreshListView listView;
    private final List<EduTopTeacher> teachers = new ArrayList<>();
    /**
     * Zero-based page to request; it is stepped back when a later page comes back empty or without
     * data, so the next pull-up asks for the same page again.
     */
    private int page = 0;

    /**
     * Created by showEmptyView and set back to null by hideEmptyView, so each empty result builds
     * a fresh view.
     */
    private TextView emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_teacher);
        setupList();
    }

    @Override
    protected void initViews() {
        Button btnBack = (Button) findViewById(R.id.mEduBack);
        listView = (PullToRefreshListView) findViewById(R.id.mEduTeacherList);
        btnBack.setOnClickListener(this);
    }

    private void setupList(){
        // BOTH enables pull-down refresh and pull-up loading of the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                loadTeachers();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; loadTeachers steps it back if the page turns out
                // empty.
                page++;
                loadTeachers();
            }
        });
        teacherAdapter = new TeacherAdapter(this);
        listView.setAdapter(teacherAdapter);
        listView.setRefreshing();
    }

    /**
     * When the list already has rows and page is not 0, the result is appended, and an empty page
     * steps page back. Otherwise the list is replaced, and an empty result shows the empty view.
     * For example, with 20 rows loaded a pull-up sets page to 1; an empty reply returns page to 0
     * and the 20 rows stay.
     */
    private void loadTeachers(){
        hideEmptyView();
        CourseApi.getInstance().getTeacherList(0, AppConfig.getInstance().token, page, new ApiCallbacks.ResultCallback()  {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                    if(result.getData() != null){
                        Map<String, Object> map = (Map<String, Object>) result.getData();
                        List<EduTopTeacher> teachersTemp = (List<EduTopTeacher>) map.get("data");
                        if(!teachers.isEmpty() && page != 0){
                            if(teachersTemp.isEmpty()){
                                page--;
                            }
                            teachers.addAll(teachersTemp);
                        } else {
                            if(teachersTemp.isEmpty()){
                                showEmptyView();
                            }
                            teachers.clear();
                            teachers.addAll(teachersTemp);
                        }
                        teacherAdapter.notifyDataSetChanged();
                    } else if(page > 0){
                        page--;
                    }
                // Ends the refresh animation on every callback, with or without data.
                listView.onRefreshComplete(false);
            }
        });
    }

    /**
     * Builds the empty-state text sized to fill the list area, adds it beside the list in the
     * list's parent, and registers it as the ListView's empty view.
     */
    private void showEmptyView() {
        ListView listView = this.listView.getRefreshableView();
        if (this.emptyView == null) {
            this.emptyView = new TextView(this);
            // The top padding is 100 px.
            this.emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.emptyView.setPadding(0, 100, 0, 0);
            this.emptyView.setText(this.getString(R.string.empty_content));
            this.emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            this.emptyView.setTextSize(16.0F);
            this.emptyView.setTextColor(this.getResources().getColor(R.color.grey));
            this.emptyView.setVisibility(View.VISIBLE);
        }
        ViewGroup parent = (ViewGroup)listView.getParent();
        parent.addView(this.emptyView);
        listView.setEmptyView(this.emptyView);
    }

    /**
     * Undoes showEmptyView: hides the view, detaches it from the list's parent and drops the
     * reference; when no empty view exists it does nothing.
     */
    private void hideEmptyView() {
        ListView listView = this.listView.getRefreshableView();
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
            listView.removeHeaderView(this.emptyView);
            ViewGroup parent = (ViewGroup)listView.getParent();
            parent.removeView(this.emptyView);
            this.emptyView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEduBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Feeds the teachers list to BaseListAdapter with 2 columns, 5dp horizontal spacing, 10dp edge
     * spacing and an item ratio of 1.5.
     */
    class TeacherAdapter extends BaseListAdapter {

        private LayoutInflater inflater;
        /**
         * 5dp converted to pixels; the edge spacing is twice this value.
         */
        int spacing = DensityUtil.dip2px(getContext(), 5);

        @Override
        public Object getItem(int position) {
            return getTeacher(position);
        }

        public TeacherAdapter(Context context) {
            super(context);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public EduTopTeacher getTeacher(int position) {
            return teachers.get(position);
        }

        @Override
        public int getHorizontalSpacing() {
            return spacing;
        }

        @Override
        public int getEdgeSpacing() {
            return spacing * 2;
        }

        @Override
        public int getNumColumns() {
            return 2;
        }

        @Override
        public int getDataCount() {
            return teachers == null ? 0 : teachers.size();
        }

        @Override
        public float getItemRatio() {
            return 1.5f;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder that TeacherViewHolder stored as the view's untagged tag. The
            // keyed tag_data tag on the row and on the follow button is refreshed on every bind,
            // so a view first bound at position 3 and reused for position 7 opens teacher 7.
            TeacherViewHolder viewHolder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_edu_teacher, parent, false);
                viewHolder = new TeacherViewHolder(convertView);
            } else {
                viewHolder = (TeacherViewHolder)convertView.getTag();
            }
            EduTopTeacher teacher = getTeacher(position);
            viewHolder.bindTeacher(teacher);
            convertView.setTag(R.id.tag_data, getTeacher(position));
            viewHolder.attentionButton.setTag(R.id.tag_data, getTeacher(position));
            return convertView;
        }

        class TeacherViewHolder {

            RoundedImageView avatarView;
            TextView nameView;
            TextView fansView;
            TextView coinView;
            ImageView tagIcon;
            TextView courseTimeView;
            TextView attentionButton;

            /**
             * Stores itself on the row and attaches both click listeners once; they read the
             * teacher from the tag_data tag at click time instead of capturing one.
             */
            TeacherViewHolder(View itemView){
                avatarView = (RoundedImageView) itemView.findViewById(R.id.mEduUserImage);
                nameView = (TextView) itemView.findViewById(R.id.mEduUserName);
                fansView = (TextView) itemView.findViewById(R.id.mEduUserFans);
                coinView = (TextView) itemView.findViewById(R.id.mEduUserBoBoCoin);
                courseTimeView = (TextView) itemView.findViewById(R.id.mEduUserCourseTime);
                attentionButton = (TextView)itemView.findViewById(R.id.mEduAttention);
                tagIcon = (ImageView) itemView.findViewById(R.id.mTagImageView);
                itemView.setTag(this);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EduTopTeacher topTeacher = (EduTopTeacher) view.getTag(R.id.tag_data);
                        Intent intent = new Intent(getContext(), EduTeacherCourseActivity.class);
                        intent.putExtra("EduTopTeacher", topTeacher);
                        startActivity(intent);
                    }
                });

                attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EduTopTeacher topTeacher = (EduTopTeacher) view.getTag(R.id.tag_data);
                        // Requests a follow (type 1) when aostatus is 0 and an unfollow (type 0)
                        // otherwise.
                        toggleAttention(topTeacher, topTeacher.aostatus == 0 ?  1 : 0);
                    }
                });
            }

            /**
             * Posts uid, the teacher's huid as ouid, and type to the attention endpoint. onSuccess
             * shows the server message, flips aostatus locally and redraws the list so bindTeacher
             * applies the new button style; onFailure only closes the dialog, leaving aostatus as
             * it was.
             */
            private void toggleAttention(final EduTopTeacher teacher , final int type ){
                ProgressDialog.ShowProgressDialog(getContext(), "");
                final String params = "uid=" + AppConfig.getInstance().uid + "&ouid=" + teacher.huid + "&type=" + type;
                ApiClient.getInstance().post("/api/edu/Attention", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, int code, String msg) {
                        ProgressDialog.CloseProgressDialog();
                        ToastUtil.show(getContext(), msg);
                        teacher.aostatus = teacher.aostatus == 0 ?  1 : 0;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        ProgressDialog.CloseProgressDialog();
                    }
                });
            }

            /**
             * Fans, reward and likes go straight into the text views, and the avatar URL is
             * IMAGE_BASE_URL followed by hlogo. aostatus 1 gets the un-attention background, label
             * and grey text; any other value gets the attention style.
             */
            void bindTeacher(EduTopTeacher teacher){
                nameView.setText(teacher.nickname);
                fansView.setText(teacher.fans);
                coinView.setText(teacher.reward);
                courseTimeView.setText(teacher.likes);
                ImageLoader.load(getContext(), avatarView, AppConfig.IMAGE_BASE_URL + teacher.hlogo);
                if(teacher.aostatus == 1){
                    attentionButton.setBackgroundResource(R.drawable.edu_un_attention_teacher_bg);
                    attentionButton.setText("取消关注");
                    attentionButton.setTextColor(Color.parseColor("#8A8A8A"));
                } else {
                    attentionButton.setText("关注");
                    attentionButton.setBackgroundResource(R.drawable.edu_attention_teacher_bg);
                    attentionButton.setTextColor(Color.parseColor("#FF9C9F"));
                }
            }
        }
    }
}
