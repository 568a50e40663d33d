/*
 * Stands in for UrlPagerAdapter of the touch gallery library (ru.truba.touchgallery, the project's
 * fork), which no registry serves. Written from the project's call
 * new UrlPagerAdapter(context, imageLoader, images): each page loads the entry's
 * HighQualityPicture URL (LowQualityPicture when there is none) through the app's image loader.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class UrlPagerAdapter extends BasePagerAdapter {

    private final ImageLoader mImageLoader;

    public UrlPagerAdapter(Context context, ImageLoader imageLoader, List<GalleryImages> resources) {
        super(context, resources);
        mImageLoader = imageLoader;
    }

    @Override
    protected TouchImageView createPage(GalleryImages image) {
        TouchImageView page = new TouchImageView(mContext);
        mImageLoader.displayImage(image.HighQualityPicture != null ? image.HighQualityPicture
                : image.LowQualityPicture, page);
        return page;
    }
}
