package com.obretro.ui.adapter;

import com.obretro.R;
import com.obretro.core.data.EduCatalogInfo;

import java.util.List;

/**
 * The class types of the course search, one title a cell.
 */
public class CatalogAdapter extends BaseListAdapter2<EduCatalogInfo> {

    public CatalogAdapter(int layoutId, List<EduCatalogInfo> catalogs) {
        super(layoutId, catalogs);
    }

    @Override
    protected void convert(ViewHolderHelper.ViewHolder holder, int position, EduCatalogInfo item) {
        holder.setText(R.id.mCatalogTitle, item.getTitle());
    }
}
