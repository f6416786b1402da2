// Stand-in for xUtils' com.lidroid.xutils.ViewUtils: a small reflection-based view injector.
// Every @ViewInject field of the activity's class and its superclasses gets findViewById(value).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View v = activity.findViewById(vi.value());
				if (v != null && !f.getType().isInstance(v)) {
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + f.getName() + ": "
							+ v.getClass().getName() + " is not a " + f.getType().getName());
				}
				try {
					f.setAccessible(true);
					f.set(activity, v);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + f.getName(), e);
				}
			}
		}
	}
}
