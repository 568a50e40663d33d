/*
 * Stands in for FilePagerAdapter of the touch gallery library (ru.truba.touchgallery, the
 * project's fork), which no registry serves. Written from the project's call
 * new FilePagerAdapter(context, images): each page shows the image file whose path is the entry's
 * HighQualityPicture.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import java.util.List;

import ru.truba.touchgallery.TouchView.FileTouchImageView;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<GalleryImages> resources) {
        super(context, resources);
    }

    @Override
    protected TouchImageView createPage(GalleryImages image) {
        FileTouchImageView page = new FileTouchImageView(mContext);
        page.setUrl(image.HighQualityPicture);
        return page;
    }
}
