// Small working replacement for afinal's FinalActivity (the library is not served): after
// setContentView every @ViewInject field gets its view, and click="name" calls the public method
// name(View) of the object (inherited ones included).
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this, getWindow().getDecorView());
	}

	/** Injects the fields of source from the views under root (fragments and dialogs). */
	public static void initInjectedView(final Object source, View root) {
		for (Field field : source.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = root.findViewById(inject.id());
			try {
				field.setAccessible(true);
				field.set(source, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			final String click = inject.click();
			if (view != null && click.length() > 0) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Method method = source.getClass().getMethod(click, View.class);
							method.setAccessible(true);
							method.invoke(source, v);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException("Could not execute method " + click, e);
						}
					}
				});
			}
		}
	}
}
