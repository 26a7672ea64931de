package com.dalvenix.core.ui.baseview;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class ActivityHelper {

    /**
     * Makes the inflater register each lifecycle view it inflates (a view class that implements
     * IViewLifecycle or IRegisterTag, named in full in the layout) with the manager. Other views
     * are left to the inflater's own factories.
     */
    public static void setFactory(final LayoutInflater inflater, final LifecycleViewMgr mgr) {
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (name.indexOf('.') < 0) {
                    return null;
                }
                try {
                    Class<?> clazz = Class.forName(name, false, context.getClassLoader());
                    if (!IViewLifecycle.class.isAssignableFrom(clazz) && !IRegisterTag.class.isAssignableFrom(clazz)) {
                        return null;
                    }
                    View view = inflater.createView(name, null, attrs);
                    mgr.registerLifecycleView(view instanceof IRegisterTag
                            ? ((IRegisterTag) view).getLifecycleDelegate() : (IViewLifecycle) view);
                    return view;
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        });
    }

    /**
     * The SupportActivity a view lives in, looking through context wrappers; null when none.
     */
    public static SupportActivity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof SupportActivity) {
                return (SupportActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
