/*
 * Binds a BoMessageLayout's views using Butter Knife's helpers. The constructor looks up each
 * required view by id in source and stores typed views into the target's fields. It also wires
 * five layouts' clicks to target.onClick through a debouncing listener. The clickable views are
 * also kept here so that unbind can detach their listeners. unbind nulls the target's fields and
 * these references, and a second call throws.
 */
package com.obretro.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obretro.R;

public class BoMessageLayout_ViewBinding<T extends BoMessageLayout> implements Unbinder {

    /**
     * Non-null from construction until unbind. Null marks the binding as cleared.
     */
    protected T target;
    /**
     * Views wired for clicks. The two IM layouts have no field in the target, so imView and
     * imOldView are their only references here.
     */
    private View lastVisitorView;
    private View favoriteView;
    private View systemView;
    private View imView;
    private View imOldView;

    @UiThread
    public BoMessageLayout_ViewBinding(final T target, View source) {
        this.target = target;
        // The lookup throws if source lacks the id or the view has the wrong type. The quoted text
        // names what was being bound in that error message.
        target.mMsgVisitorUnRead = Utils.findRequiredViewAsType(source, R.id.msgVisitorUnRead,
                "field 'mMsgVisitorUnRead'", TextView.class);
        // This view is both stored and made clickable, so the description names the field and the
        // method.
        View view = Utils.findRequiredView(source, R.id.lastVisitorLayout,
                "field 'mLastVisitorLayout' and method 'onClick'");
        target.mLastVisitorLayout = Utils.castView(view,
                R.id.lastVisitorLayout, "field 'mLastVisitorLayout'", RelativeLayout.class);
        lastVisitorView = view;
        // DebouncingOnClickListener drops clicks that come before it re-enables on the next
        // main-thread pass, so a quick double tap reaches target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mMsgFavItemUnRead = Utils.findRequiredViewAsType(source, R.id.msgFavItemUnRead,
                "field 'mMsgFavItemUnRead'", TextView.class);
        view = Utils.findRequiredView(source, R.id.favoriteMsgLayout, "field 'mFavoriteMsgLayout' and method 'onClick'");
        target.mFavoriteMsgLayout = Utils.castView(view,
                R.id.favoriteMsgLayout, "field 'mFavoriteMsgLayout'", RelativeLayout.class);
        favoriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mSystemMsgTime = Utils.findRequiredViewAsType(source, R.id.systemMsgTime,
                "field 'mSystemMsgTime'", TextView.class);
        target.mSystemMsgContent = Utils.findRequiredViewAsType(source, R.id.systemMsgContent,
                "field 'mSystemMsgContent'", TextView.class);
        target.mImMsgUnRead = Utils.findRequiredViewAsType(source, R.id.imMsgUnRead,
                "field 'mImMsgUnRead'", TextView.class);
        view = Utils.findRequiredView(source, R.id.systemMsgLayout, "field 'mSystemMsgLayout' and method 'onClick'");
        target.mSystemMsgLayout = Utils.castView(view,
                R.id.systemMsgLayout, "field 'mSystemMsgLayout'", RelativeLayout.class);
        systemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mSystemMsgUnRead = Utils.findRequiredViewAsType(source, R.id.systemMsgUnRead,
                "field 'mSystemMsgUnRead'", TextView.class);
        target.iMContent = Utils.findRequiredViewAsType(source, R.id.iMContent,
                "field 'iMContent'", TextView.class);
        // Bound only for clicks: the target has no field for this layout, so only the method is
        // named.
        view = Utils.findRequiredView(source, R.id.imMsgLayout, "method 'onClick'");
        imView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.imOldLayout, "method 'onClick'");
        imOldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a repeat unbind once the target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMsgVisitorUnRead = null;
        target.mLastVisitorLayout = null;
        target.mMsgFavItemUnRead = null;
        target.mFavoriteMsgLayout = null;
        target.mSystemMsgTime = null;
        target.mSystemMsgContent = null;
        target.mImMsgUnRead = null;
        target.mSystemMsgLayout = null;
        target.mSystemMsgUnRead = null;
        target.iMContent = null;

        // Each listener is removed before its reference is dropped, because the anonymous
        // listeners capture target.
        lastVisitorView.setOnClickListener(null);
        lastVisitorView = null;
        favoriteView.setOnClickListener(null);
        favoriteView = null;
        systemView.setOnClickListener(null);
        systemView = null;
        imView.setOnClickListener(null);
        imView = null;
        imOldView.setOnClickListener(null);
        imOldView = null;

        // Clearing target makes any later unbind call throw.
        this.target = null;
    }
}
