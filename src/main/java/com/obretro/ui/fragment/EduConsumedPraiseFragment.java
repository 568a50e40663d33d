/*
 * Shows the fixed layout fragment_edu_consumed_praise and holds no data or listeners of its own.
 */
package com.obretro.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obretro.R;

public class EduConsumedPraiseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edu_consumed_praise, container, false);
    }
}
