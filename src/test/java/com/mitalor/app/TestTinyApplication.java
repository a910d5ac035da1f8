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
			Field queue = Parse.class.getDeclaredField("eventuallyQueue");
			queue.setAccessible(true);
			queue.set(null, null);
			Method destroy = Parse.class.getDeclaredMethod("destroy");
			destroy.setAccessible(true);
			destroy.invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ImageLoader.getInstance().destroy();
	}
}
