/*
 * Checks application start-up and the splash screen. The first test relies on the running
 * application being a TinyApplication whose start initialises the image loader and saves a Parse
 * installation; it polls files under parse/_Installation in Flow.DATA until one holds both this
 * installation's id and the device model. The second test checks that the splash screen stored the
 * display size in AppSharedPreferences and that its three entries start MainActivity, start a
 * WebActivity loading the shop page, and show a Coming soon dialog.
 */
package com.mitalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitalor.app.utils.AppSharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseInstallation;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startSetsUpImageLoaderAndSavesTheInstallationWithTheDeviceName() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TinyApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		String device = "\"DeviceName\":\"" + Build.MODEL + "\"";
		// Both fragments are matched as raw substrings, so they only match stored JSON written
		// with no spaces around the colon.
		String id = "\"installationId\":\"" + ParseInstallation.getCurrentInstallation().getInstallationId() + "\"";
		File installations = new File(Flow.DATA, "parse/_Installation");
		// The installation is saved by Parse's background work, so the check repeats through
		// Flow.waitFor until a matching file appears.
		Flow.waitFor(() -> {
			File[] files = installations.listFiles();
			// listFiles gives null while the directory does not exist yet, which is treated as no
			// files.
			for (File file : files == null ? new File[0] : files) {
				try {
					String body = new String(Files.readAllBytes(file.toPath()));
					if (body.contains(id) && body.contains(device))
						return true;
				} catch (Exception e) {
					// A file that cannot be read ends this pass as not yet matched, and the next
					// poll tries again.
					return false;
				}
			}
			return false;
		});
	}

	@Test
	public void splashStoresTheScreenAndOpensDesignAboutAndNews() {
		SplashActivity splash = Flow.splash();
		assertEquals(splash.getResources().getDisplayMetrics().widthPixels, AppSharedPreferences.getScreenWidth(splash));
		assertEquals(splash.getResources().getDisplayMetrics().heightPixels, AppSharedPreferences.getScreenHeight(splash));

		splash.findViewById(R.id.tv_design_glass).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		splash.findViewById(R.id.tv_about_tini).performClick();
		Intent about = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
		// The WebView is taken as the first child of the content frame, so this expects
		// WebActivity to set it as the whole content view.
		WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://shop.example", shadowOf(webView).getLastLoadedUrl());

		splash.findViewById(R.id.tv_news).performClick();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Coming soon!", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}
}
