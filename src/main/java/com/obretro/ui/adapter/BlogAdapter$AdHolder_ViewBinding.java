/*
 * Finds the two ad image views of a BlogAdapter.AdHolder in an inflated row and stores them in the
 * holder, and clears them again on unbind.
 */
package com.obretro.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obretro.R;

import me.nereo.multi_image_selector.view.RoundedImageView;

public class BlogAdapter$AdHolder_ViewBinding<T extends BlogAdapter.AdHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BlogAdapter$AdHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted field name is used in that error message.
    target.mLeftAd = Utils.findRequiredViewAsType(source, R.id.mLeftAd, "field 'mLeftAd'", RoundedImageView.class);
    target.mRightAd = Utils.findRequiredViewAsType(source, R.id.mRightAd, "field 'mRightAd'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of clearing the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftAd = null;
    target.mRightAd = null;

    this.target = null;
  }
}
