/*
 * Wraps any data item with a showTime flag, so one item type can carry a display flag beside its
 * payload.
 */
package com.obretro.core.data;

public class EduConsumedWrapInfo<T> {
    private T data;

    private boolean showTime;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
