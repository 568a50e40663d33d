/*
 * Looks up the dialog's six text views by ID in the source view and assigns them to its fields. It
 * also connects the cancel and confirm views to the dialog's onClick through debouncing listeners.
 * The two clickable views are kept so that unbind can detach their listeners before nulling every
 * field; a second unbind throws.
 */
package com.obretro.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obretro.R;

public class HotHairDialog_ViewBinding<T extends HotHairDialog> implements Unbinder {
  protected T target;

  private View cancelView;
  private View confirmView;

  @UiThread
  public HotHairDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'mDialogTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    target.mTimeClose = Utils.findRequiredViewAsType(source, R.id.timeClose, "field 'mTimeClose'", TextView.class);
    // One lookup serves both the typed field and the click wiring. The description string names
    // both, so a missing view reports the field and the method that needed it.
    View view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    // The debouncing listener drops a repeated click that arrives before its reset runs, so a
    // quick double tap reaches the dialog's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDialogTitle = null;
    target.mContent = null;
    target.mTips = null;
    target.mTimeClose = null;
    target.mCancel = null;
    target.mConfirm = null;

    // The listeners are removed so the retained views stop referencing the dialog through their
    // anonymous callbacks.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
