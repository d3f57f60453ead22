/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written for this app from its call sites:
 * only the members the app uses.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.PreferenceInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds the annotated fields and methods of a handler to the views (and preferences) found by
 * id. Like xUtils 2, only the fields and methods declared by the handler's own class are looked
 * at, not those of its superclasses. Ids without a view are skipped.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(View view) {
        injectObject(view, view, null, null);
    }

    public static void inject(Activity activity) {
        injectObject(activity, null, activity, null);
    }

    public static void inject(PreferenceActivity preferenceActivity) {
        injectObject(preferenceActivity, null, preferenceActivity, preferenceActivity);
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, view, null, null);
    }

    private static View findView(View root, Activity activity, int id) {
        return root != null ? root.findViewById(id) : activity.findViewById(id);
    }

    @SuppressWarnings("deprecation")
    private static void injectObject(Object handler, View root, Activity activity,
            PreferenceActivity preferenceActivity) {
        Class<?> handlerType = handler.getClass();

        for (Field field : handlerType.getDeclaredFields()) {
            Object value = null;
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject != null) {
                value = findView(root, activity, viewInject.value());
            } else {
                PreferenceInject preferenceInject = field.getAnnotation(PreferenceInject.class);
                if (preferenceInject != null && preferenceActivity != null) {
                    value = preferenceActivity.findPreference(preferenceInject.value());
                }
            }
            if (value != null) {
                try {
                    field.setAccessible(true);
                    field.set(handler, value);
                } catch (IllegalAccessException e) {
                    // A field that cannot be set ends the whole injection with an exception here,
                    // while xUtils 2 logs the error and goes on with the next field.
                    throw new RuntimeException(e);
                }
            }
        }

        for (final Method method : handlerType.getDeclaredMethods()) {
            method.setAccessible(true);
            final Object target = handler;
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                for (int id : onClick.value()) {
                    View view = findView(root, activity, id);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoke(method, target, v);
                            }
                        });
                    }
                }
            }
            OnRadioGroupCheckedChange onCheckedChange = method.getAnnotation(OnRadioGroupCheckedChange.class);
            if (onCheckedChange != null) {
                for (int id : onCheckedChange.value()) {
                    View view = findView(root, activity, id);
                    if (view instanceof RadioGroup) {
                        ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                invoke(method, target, group, checkedId);
                            }
                        });
                    }
                }
            }
            OnGroupClick onGroupClick = method.getAnnotation(OnGroupClick.class);
            if (onGroupClick != null) {
                for (int id : onGroupClick.value()) {
                    View view = findView(root, activity, id);
                    if (view instanceof ExpandableListView) {
                        ((ExpandableListView) view).setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long rowId) {
                                return Boolean.TRUE.equals(invoke(method, target, parent, v, groupPosition, rowId));
                            }
                        });
                    }
                }
            }
            OnChildClick onChildClick = method.getAnnotation(OnChildClick.class);
            if (onChildClick != null) {
                for (int id : onChildClick.value()) {
                    View view = findView(root, activity, id);
                    if (view instanceof ExpandableListView) {
                        ((ExpandableListView) view).setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long rowId) {
                                return Boolean.TRUE.equals(invoke(method, target, parent, v, groupPosition,
                                        childPosition, rowId));
                            }
                        });
                    }
                }
            }
        }
    }

    /** Calls the handler method; an exception it throws reaches the listener's caller unchanged. */
    private static Object invoke(Method method, Object handler, Object... args) {
        try {
            return method.invoke(handler, args);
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
