/*
 * Shows a teacher's courses: the title comes from the EduTopTeacher passed in the intent extra,
 * and the content is an EduJoinFragment built from that teacher's huid.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.EduTopTeacher;
import com.obretro.ui.fragment.EduJoinFragment;

public class EduTeacherCourseActivity extends BaseActivity implements View.OnClickListener {

    private EduTopTeacher teacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_income);
        TextView textView = (TextView) findViewById(R.id.mEduTitle);
        // Requires the Serializable EduTopTeacher extra, which EduTeacherActivity supplies when it
        // starts this screen.
        teacher = (EduTopTeacher) getIntent().getSerializableExtra("EduTopTeacher");
        textView.setText(teacher.nickname);
        findViewById(R.id.mEduMainBack).setOnClickListener(this);
        // After recreation the fragment manager restores the fragment already added, so adding one
        // here as well would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        EduJoinFragment getTotalRankFragment = EduJoinFragment.newInstance(3, teacher.huid, "");
        FragmentManager fm = getSupportFragmentManager();
//获取一个Fragment的管理器
        FragmentTransaction transaction = fm.beginTransaction();//开启一个事务


        transaction.add(R.id.mFrameLayout, getTotalRankFragment);//把Fragment添加到帧布局中
        transaction.commit();//提交事务
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mEduMainBack:
                finish();
                break;
        }
    }
}
