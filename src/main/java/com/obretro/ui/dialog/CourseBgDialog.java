/*
 * Shows the backgrounds in a grid whose adapter reads the dialog's own list, so setData replaces
 * that list and redraws the grid. A tap sends the chosen entry's image path back to the activity
 * and closes the dialog.
 */
package com.obretro.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.CourseBgInfo;
import com.obretro.ui.activity.EduAddCourseActivity;
import com.obretro.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The background pictures a new course can take; the tapped one becomes the course's picture on
 * EduAddCourseActivity.
 */
public class CourseBgDialog extends Dialog {

    private final EduAddCourseActivity activity;
    /**
     * Filled only by setData; the grid stays empty until then.
     */
    private final List<CourseBgInfo> backgrounds = new ArrayList<CourseBgInfo>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return backgrounds.size();
        }

        @Override
        public Object getItem(int position) {
            return backgrounds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_course_bg, parent, false);
            }
            // The inflated cell's root must be the ImageView itself, since it is cast directly;
            // the stored path is prefixed with the image host only for loading.
            ImageLoader.load(activity, (ImageView) convertView, AppConfig.IMAGE_HOST + backgrounds.get(position).getImage());
            return convertView;
        }
    };

    public CourseBgDialog(EduAddCourseActivity activity) {
        super(activity, R.style.MyDialogStyleBottom);
        this.activity = activity;
        setContentView(R.layout.dialog_course_bg);
        GridView grid = (GridView) findViewById(R.id.mCourseBgGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity receives the stored path without the host prefix.
                CourseBgDialog.this.activity.setCourseImage(backgrounds.get(position).getImage());
                dismiss();
            }
        });
    }

    /**
     * Copies the entries, so later adds or removes on the caller's list do not reach the grid.
     */
    public void setData(List<CourseBgInfo> list) {
        backgrounds.clear();
        backgrounds.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
