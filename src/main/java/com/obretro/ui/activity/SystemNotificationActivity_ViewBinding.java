/*
 * ButterKnife view binding for SystemNotificationActivity. The constructor finds the list and the
 * back button in the source view, stores them in the target's fields, and gives the button a
 * debouncing click listener that calls target.onClick. unbind reverses this by clearing both
 * fields and the listener, and it can run only once.
 */
package com.obretro.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obretro.R;

public class SystemNotificationActivity_ViewBinding<T extends SystemNotificationActivity>
    implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the back button.
   */
  private View clickedView;

  @UiThread
  public SystemNotificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View findRequiredView;
    // The findRequired helpers throw if a view id is missing from the layout or has the wrong
    // type, naming the field in the message.
    target.mNotificationList = Utils.findRequiredViewAsType(source, R.id.notificationList, "field 'mNotificationList'", ListView.class);
    findRequiredView = Utils.findRequiredView(source, R.id.mChatBack, "field 'mMChatBack' and method 'onClick'");
    target.mMChatBack = Utils.castView(findRequiredView, R.id.mChatBack, "field 'mMChatBack'", Button.class);
    clickedView = findRequiredView;
    findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNotificationList = null;
    target.mMChatBack = null;

    clickedView.setOnClickListener(null);
    clickedView = null;

    this.target = null;
  }
}
