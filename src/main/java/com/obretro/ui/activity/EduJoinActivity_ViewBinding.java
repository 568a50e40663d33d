/*
 * Links EduJoinActivity's mAccountBoCoin field to the view with that id in the given source view,
 * and clears it again on unbind. Unbind works once; a second call throws IllegalStateException.
 */
package com.obretro.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obretro.R;

public class EduJoinActivity_ViewBinding<T extends EduJoinActivity> implements Unbinder {

    protected T target;

    @UiThread
    public EduJoinActivity_ViewBinding(T target, View source) {
        this.target = target;
        // The lookup is required, so a layout without this id fails at bind time, not later when
        // the field is used.
        target.mAccountBoCoin = Utils.findRequiredViewAsType(source, R.id.mAccountBoCoin, "field 'mAccountBoCoin'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled below, so this check turns a repeated unbind into a clear
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mAccountBoCoin = null;
        this.target = null;
    }
}
