/*
 * Shows the courses of one catalog entry: the entry arrives in the intent, its title fills the
 * header, and its value is passed to an EduJoinFragment placed in the frame container. The back
 * button closes the screen.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.EduCatalogInfo;
import com.obretro.ui.fragment.EduJoinFragment;

/**
 * 目录课程
 *
 */
public class EduCatalogCourseActivity extends BaseActivity
        implements View.OnClickListener {

    private EduCatalogInfo catalogInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_income);

        TextView title = (TextView) findViewById(R.id.mEduTitle);
        // The launching intent must carry a serializable EduCatalogInfo under "EduCatalogInfo";
        // without it, the getTitle call on the next line throws.
        catalogInfo = (EduCatalogInfo) getIntent()
                .getSerializableExtra("EduCatalogInfo");
        title.setText(catalogInfo.getTitle());

        findViewById(R.id.mEduMainBack).setOnClickListener(this);
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // again would stack a second copy in the same container.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = EduJoinFragment.newInstance(4, "",
                catalogInfo.getValue());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.mFrameLayout, fragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEduMainBack:
                finish();
                break;
        }
    }
}
