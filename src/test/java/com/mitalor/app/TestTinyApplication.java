/*
 * Robolectric loads this class in place of TinyApplication by its Test prefix and calls these
 * hooks around every test; only afterTest does any work.
 */
package com.mitalor.app;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.Parse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * TinyApplication for each test; after it, Parse and the image loader are reset, since every test
 * gets a new application and initializes them again.
 */
public class TestTinyApplication extends TinyApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			// Parse.destroy() less the eventually queue's onDestroy, which fails here when Parse's
			// background work made that queue without a connectivity notifier.
			Field queue = Parse.class.getDeclaredField("eventuallyQueue");
			queue.setAccessible(true);
			// The field is static, so set(null, null) clears it for the whole class without
			// calling the queue's onDestroy.
			queue.set(null, null);
			Class<?> core = Class.forName("com.parse.ParseCorePlugins");
			Method getInstance = core.getDeclaredMethod("getInstance");
			Method coreReset = core.getDeclaredMethod("reset");
			Method pluginsReset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
			getInstance.setAccessible(true);
			coreReset.setAccessible(true);
			pluginsReset.setAccessible(true);
			coreReset.invoke(getInstance.invoke(null));
			// ParseCorePlugins is reset through its singleton instance, ParsePlugins through its
			// static reset, so the next test's Parse setup starts from empty registries.
			pluginsReset.invoke(null);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure, such as a renamed Parse member, stops the run instead of
			// leaving Parse state for the next test.
			throw new IllegalStateException(e);
		}
		// After destroy, isInited() is false again, so the next test's application can initialise
		// the loader anew.
		ImageLoader.getInstance().destroy();
	}
}
