/*
 * Copies the row views of one ranking list item into the holder's fields by looking each one up by
 * resource ID in the row view, and clears those fields again on unbind. The constructor fills all
 * five fields at once, and unbind nulls the same five and then drops the target.
 */
package com.obretro.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obretro.R;

import me.nereo.multi_image_selector.view.RoundedImageView;

public class EduTopAdapter$ViewHolder_ViewBinding<T extends EduTopAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EduTopAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the ID is absent from the row layout or the view is not of
    // the given type, so a layout change that renames or retypes one of these views fails at bind
    // time rather than later.
    target.mEduUserImage = Utils.findRequiredViewAsType(source, R.id.mEduUserImage, "field 'mEduUserImage'", RoundedImageView.class);
    target.mEduUserName = Utils.findRequiredViewAsType(source, R.id.mEduUserName, "field 'mEduUserName'", TextView.class);
    target.mEduUserInfo = Utils.findRequiredViewAsType(source, R.id.mEduUserInfo, "field 'mEduUserInfo'", TextView.class);
    target.mTagImageView = Utils.findRequiredViewAsType(source, R.id.mTagImageView, "field 'mTagImageView'", ImageView.class);
    target.itemLayout = Utils.findRequiredView(source, R.id.itemLayout, "field 'itemLayout'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding is single-use: after the first call the target is null, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEduUserImage = null;
    target.mEduUserName = null;
    target.mEduUserInfo = null;
    target.mTagImageView = null;
    target.itemLayout = null;

    this.target = null;
  }
}
