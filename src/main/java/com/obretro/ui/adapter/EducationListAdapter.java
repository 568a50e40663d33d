package com.obretro.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.EducationInfo;
import com.obretro.utility.EducationTextUtil;
import com.obretro.utility.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A course a row: its background, title (with its class label), teacher, time and learners. On
 * the courses on offer (list type 0, and a teacher's, a catalog's or a search's: 3, 4, 5) the row
 * shows the price; on the user's own lists (1, 2) it shows that the user is in; on any but list
 * type 0 a live course shows whether it is on.
 */
public class EducationListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<EducationInfo> list;
    private final int listType;

    public EducationListAdapter(Activity activity, List<EducationInfo> list, int listType) {
        this.activity = activity;
        this.list = list;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_education_list, parent, false);
        }
        EducationInfo info = list.get(position);
        ImageLoader.load(activity, (ImageView) convertView.findViewById(R.id.mEduImage),
                AppConfig.BG_IMAGE_URL + info.getBgimage(), R.drawable.edu_class_bg);
        ((TextView) convertView.findViewById(R.id.mEduTitle)).setText(EducationTextUtil.buildTitle(activity, info));
        ((TextView) convertView.findViewById(R.id.mEduTeacherName)).setText(info.getNickname());
        ((TextView) convertView.findViewById(R.id.mEduClassTime)).setText(info.getBegindate());
        ((TextView) convertView.findViewById(R.id.mEduStudyNum)).setText(
                activity.getString(R.string.edu_study_count, info.getStudynum() == null ? "0" : info.getStudynum()));
        TextView state = (TextView) convertView.findViewById(R.id.mEduPrice);
        if (info.getClassify() == 4 && listType != 0) {
            state.setText(info.getStatut() == 3 ? R.string.edu_live_on : R.string.edu_live_off);
        } else if (listType == 1 || listType == 2) {
            state.setText(R.string.edu_joined);
        } else if (info.getPrice() > 0) {
            state.setText(new DecimalFormat("0.00").format(info.getPrice()) + " " + activity.getString(R.string.edu_bobo_coin));
        } else {
            state.setText(R.string.edu_free);
        }
        return convertView;
    }
}
