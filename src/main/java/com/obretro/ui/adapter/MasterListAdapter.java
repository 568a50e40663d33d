package com.obretro.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.obretro.R;
import com.obretro.core.data.MasterUserInfo;

/**
 * Hairstylists found by a search: avatar, name, salon and city, and the verified mark for user
 * types 2 and 11.
 */
public class MasterListAdapter extends BaseListAdapter2<MasterUserInfo> {

    public MasterListAdapter(Activity activity, int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(ViewHolderHelper.ViewHolder holder, int position, MasterUserInfo master) {
        holder.setImageUrl(R.id.mMasterItemLogo, master.getLogo());
        holder.setText(R.id.mMasterItemName, master.getName());
        holder.setText(R.id.mMasterItemSalon, master.getBname());
        holder.setText(R.id.mMasterItemCity, master.getDidname());
        holder.setVisibility(R.id.mMasterItemVerify,
                master.getType() == 2 || master.getType() == 11 ? View.VISIBLE : View.GONE);
    }
}
