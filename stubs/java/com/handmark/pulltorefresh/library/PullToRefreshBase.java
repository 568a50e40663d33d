/*
 * Stands in for PullToRefreshBase of the pull-to-refresh library (com.handmark.pulltorefresh.library,
 * the project's fork), which no registry serves. Written from the project's calls only: a layout
 * that holds the refreshable view, lets the user pull it down from its start or up from its end,
 * and calls the OnRefreshListener2 on release; setRefreshing() starts a refresh from code and
 * onRefreshComplete(loadOver) ends it (loadOver: no more pages, so a pull from the end loads none).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        BOTH, PULL_FROM_END, MANUAL_REFRESH_ONLY;

        boolean canPullFromStart() {
            return this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == BOTH || this == PULL_FROM_END;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The pulled distance is the finger's travel divided by this. */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.BOTH;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mListener;
    private boolean mLoadOver;
    private boolean mBeingDragged;
    private boolean mFromStart;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** Shows the indicator at the start or the end at the given height in the given state. */
    protected abstract void showIndicator(boolean start, State state, int height, boolean loadOver);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Starts a refresh from the start, as a pull down released far enough would. */
    public final void setRefreshing() {
        startRefresh(true);
    }

    /** Ends the refresh; loadOver tells that no more pages remain to load from the end. */
    public final void onRefreshComplete(boolean loadOver) {
        mLoadOver = loadOver;
        reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.MANUAL_REFRESH_ONLY || mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.canPullFromStart() && isReadyForPullStart()) {
                    mBeingDragged = true;
                    mFromStart = true;
                } else if (dy < -mTouchSlop && mMode.canPullFromEnd() && isReadyForPullEnd()) {
                    mBeingDragged = true;
                    mFromStart = false;
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) ((ev.getY() - mInitialY) / FRICTION);
                distance = Math.max(0, mFromStart ? distance : -distance);
                mState = distance >= mThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                showIndicator(mFromStart, mState, distance, mLoadOver);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (mState == State.RELEASE_TO_REFRESH && (mFromStart || !mLoadOver)) {
                    startRefresh(mFromStart);
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        if (fromStart) {
            mLoadOver = false;
        }
        mState = State.REFRESHING;
        showIndicator(fromStart, mState, mThreshold, mLoadOver);
        if (mListener != null) {
            if (fromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        mState = State.RESET;
        showIndicator(true, mState, 0, mLoadOver);
        showIndicator(false, mState, 0, mLoadOver);
    }
}
