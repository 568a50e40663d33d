/*
 * Shows a static menu of panels, each of which opens another screen; the fragment loads and keeps
 * no data. One click handler maps eight panel ids to activities. The video and news panels instead
 * open BoboWebActivity with a "URL" extra built from Cfgman.WebAddr.
 */
package com.obretro.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.ui.activity.BoboWebActivity;
import com.obretro.ui.activity.GroupHelpActivity;
import com.obretro.ui.activity.GroupJobActivity;
import com.obretro.ui.activity.RequestBadgeActivity;
import com.obretro.ui.activity.SameCityActivity;
import com.obretro.ui.activity.SchoolNewActivity;
import com.obretro.ui.activity.Top100Activity;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GroupFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group, container, false);
        // inject also binds the OnClick handler below; without it the panels would not respond.
        ViewUtils.inject(this, view);
        return view;
    }
    
	 /**
	  * One method handles all eight panel ids and chooses by view.getId().
	  */
	 @OnClick({ R.id.PanelSchool, R.id.PanelVideo, R.id.PanelFindJob,
			R.id.PanelMasterHelp, R.id.PanelNews, R.id.PanelReqBadge,
			R.id.PanelSameCity, R.id.PanelTop })
	protected void OnClick(View view) {
	    // A bundle is created for every click, but only the two web panels fill it; the other
	    // panels start their activity with no extras.
	    Bundle mBundle = new Bundle();
	    switch (view.getId()) {
        case R.id.PanelSchool:
            UiUtility.GoActivity(getActivity(), SchoolNewActivity.class);
            break;
        case R.id.PanelVideo:
            // The path, including its literal "@id" text, is appended as written; nothing here
            // replaces it.
            mBundle.putString("URL", Cfgman.WebAddr + "video/index.aspx?id=@id");
            UiUtility.GoActivity(getActivity(), BoboWebActivity.class, mBundle);
            break;
        case R.id.PanelFindJob:
            UiUtility.GoActivity(getActivity(), GroupJobActivity.class);
            break;
        case R.id.PanelMasterHelp:
            UiUtility.GoActivity(getActivity(), GroupHelpActivity.class);
            break;
        case R.id.PanelNews:
            mBundle.putString("URL", Cfgman.WebAddr + "phone/index/index.html");
            UiUtility.GoActivity(getActivity(), BoboWebActivity.class, mBundle);
            break;
        case R.id.PanelReqBadge:
            UiUtility.GoActivity(getActivity(), RequestBadgeActivity.class);
            break;
        case R.id.PanelSameCity:
            UiUtility.GoActivity(getActivity(), SameCityActivity.class);
            break;
        case R.id.PanelTop:
            UiUtility.GoActivity(getActivity(), Top100Activity.class);
            break;
        // Ids not listed fall through and do nothing.
        default:
            break;
        }
	}

}
