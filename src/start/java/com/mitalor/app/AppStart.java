/*
 * Resolves this package's launcher activity from the manifest and drives it through Robolectric's
 * create, start and resume with the launcher intent. It then lets the main looper run what the
 * start posted, draws the window's decor view into a bitmap and saves it as a PNG. The steps must
 * run in this order, because the drawing needs the laid-out view that the looper run leaves
 * behind.
 */
package com.mitalor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on its host here (README: mvn -Pstart test): boots the activity that the
 * manifest's launcher intent names, under TinyApplication, and writes the screen to
 * target/start-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TinyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first match; with no launcher activity in the manifest, get(0) throws and the
		// run fails.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(app, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(info.activityInfo.name), launcher).setup().get();
		// Runs work posted during start-up, such as layout passes, so the view has a size and
		// content before it is drawn.
		ShadowLooper.idleMainLooper();

		View screen = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view still has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File out = new File("target/start-screen.png");
		try (OutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Started " + info.activityInfo.name + " under "
				+ app.getClass().getName() + "; screen written to " + out.getAbsolutePath());
	}
}
