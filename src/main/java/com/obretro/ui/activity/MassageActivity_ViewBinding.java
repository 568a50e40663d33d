/*
 * Connects MassageActivity to its layout. The constructor finds the three bound views, stores them
 * in the activity's fields, and forwards clicks on the back button and the old-message text to the
 * activity's onClick through debouncing listeners. unbind undoes each of these steps and releases
 * the target.
 */
package com.obretro.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obretro.R;
import com.obretro.ui.widget.BoMessageLayout;

public class MassageActivity_ViewBinding<T extends MassageActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View backBtnView;

  private View oldMsgView;

  @UiThread
  public MassageActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = Utils.castView(view, R.id.backBtn, "field 'mBackBtn'", Button.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mOldMsg, "field 'mOldMsg' and method 'onClick'");
    target.mOldMsg = Utils.castView(view, R.id.mOldMsg, "field 'mOldMsg'", TextView.class);
    oldMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only, with no click listener to clear later.
    target.mBoMessageLayout = Utils.findRequiredViewAsType(source, R.id.boMessageLayout, "field 'mBoMessageLayout'", BoMessageLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackBtn = null;
    target.mOldMsg = null;
    target.mBoMessageLayout = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    oldMsgView.setOnClickListener(null);
    oldMsgView = null;

    this.target = null;
  }
}
