/*
 * Connects the sixteen view fields of a guest list row holder to the views with matching ids
 * inside an inflated row, and clears them again. The constructor looks up each id in the source
 * view and casts it to the field's declared type. Unbind sets the same sixteen fields to null and
 * then drops the target reference.
 */
package com.obretro.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obretro.R;
import com.joooonho.SelectableRoundedImageView;

public class GuestsActivity$GuestsAdapter$ViewHolder_ViewBinding<T extends GuestsActivity.GuestsAdapter.ViewHolder> implements Unbinder {
  /**
   * Holds the row holder until unbind; a null value means the bindings were already cleared.
   */
  protected T target;

  @UiThread
  public GuestsActivity$GuestsAdapter$ViewHolder_ViewBinding(T target, View source) {
    // The target is stored before the lookups so that unbind can find it later.
    this.target = target;

    // Each lookup fails straight away if the id is missing from the row or the view has another
    // type, and the quoted field name appears in that error, so a layout change shows up when the
    // row is built rather than later.
    target.mGuestsLogo = Utils.findRequiredViewAsType(source, R.id.mGuestsLogo, "field 'mGuestsLogo'", SelectableRoundedImageView.class);
    target.mGuestsSexLogo = Utils.findRequiredViewAsType(source, R.id.mGuestsSexLogo, "field 'mGuestsSexLogo'", ImageView.class);
    target.mGuestsLogoFrame = Utils.findRequiredViewAsType(source, R.id.mGuestsLogoFrame, "field 'mGuestsLogoFrame'", FrameLayout.class);
    target.mGuestsName = Utils.findRequiredViewAsType(source, R.id.mGuestsName, "field 'mGuestsName'", TextView.class);
    target.mGuestsLastOrderDate = Utils.findRequiredViewAsType(source, R.id.mGuestsLastOrderDate, "field 'mGuestsLastOrderDate'", TextView.class);
    target.mGuestsOrderSource = Utils.findRequiredViewAsType(source, R.id.mGuestsOrderSource, "field 'mGuestsOrderSource'", TextView.class);
    target.mGuestAddName = Utils.findRequiredViewAsType(source, R.id.mGuestAddName, "field 'mGuestAddName'", TextView.class);
    target.mGuestsMarksName = Utils.findRequiredViewAsType(source, R.id.mGuestsMarksName, "field 'mGuestsMarksName'", TextView.class);
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.mEditName, "field 'mEditName'", ImageView.class);
    target.mGuestsNameLayout = Utils.findRequiredViewAsType(source, R.id.mGuestsNameLayout, "field 'mGuestsNameLayout'", LinearLayout.class);
    target.mGuestAddPhone = Utils.findRequiredViewAsType(source, R.id.mGuestAddPhone, "field 'mGuestAddPhone'", TextView.class);
    target.mGuestsMarksPhone = Utils.findRequiredViewAsType(source, R.id.mGuestsMarksPhone, "field 'mGuestsMarksPhone'", TextView.class);
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.mEditPhone, "field 'mEditPhone'", ImageView.class);
    target.mCallPhone = Utils.findRequiredViewAsType(source, R.id.mCallPhone, "field 'mCallPhone'", ImageView.class);
    target.mGuestPhoneLayout = Utils.findRequiredViewAsType(source, R.id.mGuestPhoneLayout, "field 'mGuestPhoneLayout'", LinearLayout.class);
    target.mMyGuestsAttDays = Utils.findRequiredViewAsType(source, R.id.mMyGuestsAttDays, "field 'mMyGuestsAttDays'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes unbind single-use: a second call on the same binding throws instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGuestsLogo = null;
    target.mGuestsSexLogo = null;
    target.mGuestsLogoFrame = null;
    target.mGuestsName = null;
    target.mGuestsLastOrderDate = null;
    target.mGuestsOrderSource = null;
    target.mGuestAddName = null;
    target.mGuestsMarksName = null;
    target.mEditName = null;
    target.mGuestsNameLayout = null;
    target.mGuestAddPhone = null;
    target.mGuestsMarksPhone = null;
    target.mEditPhone = null;
    target.mCallPhone = null;
    target.mGuestPhoneLayout = null;
    target.mMyGuestsAttDays = null;

    // Clearing the reference is what makes any later unbind call trip the guard above.
    this.target = null;
  }
}
