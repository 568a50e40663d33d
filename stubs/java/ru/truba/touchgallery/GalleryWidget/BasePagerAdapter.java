/*
 * Stands in for BasePagerAdapter of the touch gallery library (ru.truba.touchgallery, the
 * project's fork), which no registry serves: what UrlPagerAdapter and FilePagerAdapter share, one
 * page per GalleryImages entry, the shown page handed to the GalleryViewPager.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.truba.touchgallery.TouchView.TouchImageView;

public abstract class BasePagerAdapter extends PagerAdapter {

    protected final Context mContext;
    protected final List<GalleryImages> mResources;

    protected BasePagerAdapter(Context context, List<GalleryImages> resources) {
        mContext = context;
        mResources = resources;
    }

    /** Makes the page's image view for one entry. */
    protected abstract TouchImageView createPage(GalleryImages image);

    @Override
    public int getCount() {
        return mResources == null ? 0 : mResources.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView page = createPage(mResources.get(position));
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
    }
}
