// Stands in for xUtils 2's com.lidroid.xutils.ViewUtils: fills @ViewInject fields with views and
// binds the event annotations' methods as listeners, by reflection on the holder's class and its
// superclasses.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    public static void inject(final Activity activity) {
        inject(activity, new Finder() {
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(Object handler, final View view) {
        inject(handler, new Finder() {
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    private static void inject(Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("android.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = finder.find(inject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                bindEvents(handler, method, finder);
            }
        }
    }

    private static void bindEvents(final Object handler, final Method method, Finder finder) {
        OnClick onClick = method.getAnnotation(OnClick.class);
        if (onClick != null) {
            for (int id : onClick.value()) {
                View view = finder.find(id);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            call(handler, method, v);
                        }
                    });
                }
            }
        }
        OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
        if (onItemClick != null) {
            for (int id : onItemClick.value()) {
                View view = finder.find(id);
                if (view != null) {
                    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                            call(handler, method, parent, v, position, rowId);
                        }
                    });
                }
            }
        }
        OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
        if (onChecked != null) {
            for (int id : onChecked.value()) {
                View view = finder.find(id);
                if (view != null) {
                    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                            call(handler, method, button, isChecked);
                        }
                    });
                }
            }
        }
        OnRadioGroupCheckedChange onGroup = method.getAnnotation(OnRadioGroupCheckedChange.class);
        if (onGroup != null) {
            for (int id : onGroup.value()) {
                View view = finder.find(id);
                if (view != null) {
                    ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            call(handler, method, group, checkedId);
                        }
                    });
                }
            }
        }
        OnTouch onTouch = method.getAnnotation(OnTouch.class);
        if (onTouch != null) {
            for (int id : onTouch.value()) {
                View view = finder.find(id);
                if (view != null) {
                    view.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, android.view.MotionEvent event) {
                            return Boolean.TRUE.equals(call(handler, method, v, event));
                        }
                    });
                }
            }
        }
    }

    private static Object call(Object handler, Method method, Object... args) {
        try {
            method.setAccessible(true);
            return method.getParameterTypes().length == 0 ? method.invoke(handler) : method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
