/*
 * Wraps a picture message for the chat. One constructor wraps a received SDK message. The other
 * builds a new message from a file path with a single image element. The summary is a fixed tag.
 * showMessage decodes a shrunken bitmap into the row's bubble, and save copies the file into the
 * system image directory. Both read the path from element 0.
 */
package com.obretro.im.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obretro.im.adapter.MessageAdapter;
import com.obretro.utility.BoboUtility;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/** A picture message: the original (isOri) or a compressed copy is sent. */
public class ImageMessage extends ChatMessage {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // isOri selects level 0 and otherwise level 1, which the class comment describes as the
        // original versus a compressed copy.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    private String path() {
        // Casts element 0 to an image element. MessageFactory only wraps messages whose first
        // element is Image, and the path constructor adds exactly one.
        return ((TIMImageElem) message.getElement(0)).getPath();
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    /** A small copy of the picture, about 120 pixels across. */
    @Override
    public void showMessage(MessageAdapter.ViewHolder holder, Context context) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the dimensions into bounds and allocates no pixels, so the
        // sample size can be chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The longer side is divided by 120, with a floor of 1. A 3000x2000 picture gives 25. A
        // 100-pixel picture gives 0, raised to 1. An unreadable file leaves outWidth at -1, which
        // also ends at 1.
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / 120);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(BitmapFactory.decodeFile(path(), options));
        getBubble(holder).addView(image);
    }

    /** Into the phone's album. */
    @Override
    public void save() {
        copy(path(), BoboUtility.GetSystemImageDir());
    }
}
