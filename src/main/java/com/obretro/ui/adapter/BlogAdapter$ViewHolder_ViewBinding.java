/*
 * Finds the left and right ItemBlogView of a BlogAdapter.ViewHolder in an inflated row and stores
 * them in the holder; unbind clears both of them and the stored target.
 */
package com.obretro.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obretro.R;
import com.obretro.ui.widget.ItemBlogView;

public class BlogAdapter$ViewHolder_ViewBinding<T extends BlogAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BlogAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is missing from the row or is not an ItemBlogView; the quoted field name
    // appears in that error message.
    target.mLeftItemBlogView = Utils.findRequiredViewAsType(source, R.id.leftItemBlogView, "field 'mLeftItemBlogView'", ItemBlogView.class);
    target.mRightItemBlogView = Utils.findRequiredViewAsType(source, R.id.rightItemBlogView, "field 'mRightItemBlogView'", ItemBlogView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again after the bindings are cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftItemBlogView = null;
    target.mRightItemBlogView = null;

    this.target = null;
  }
}
