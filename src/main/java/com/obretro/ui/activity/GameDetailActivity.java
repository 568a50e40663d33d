/*
 * Shows one match passed in the intent as a serializable MatchInfo under "GameDetail": its photo,
 * with hairshare_image_loading as the default image, its name as the title and its content as the
 * description. The back button only closes the activity.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.MatchInfo;
import com.obretro.core.helper.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GameDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.imvBigImage)
	ImageView imvBigImage;
	
	@ViewInject(R.id.formTitle)
	TextView txvTtitle;
	
	@ViewInject(R.id.txvDescript)
	TextView txvSalonDesc;
	@OnClick(R.id.btnBackButton)
    protected void OnimvShowPhotoButtonClick(View view) {
        finish();
    }
	
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamedetail);
        ViewUtils.inject(this);
        MatchInfo Info = (MatchInfo) getIntent().getExtras().getSerializable("GameDetail");
        BitmapUtils.display(imvBigImage, Info.getPhoto(), R.drawable.hairshare_image_loading);
        txvSalonDesc.setText(Info.getContent());
        txvTtitle.setText(Info.getName());
    }
}
