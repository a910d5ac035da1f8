// Stand-in for the Facebook SDK 3.x (not served): the share dialog. It can present only where
// the Facebook app is installed, and presenting hands the post to that app.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

	static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
	}

	private final Activity mActivity;
	private final Intent mIntent;

	private FacebookDialog(Activity activity, Intent intent) {
		mActivity = activity;
		mIntent = intent;
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public PendingCall present() {
		mActivity.startActivity(mIntent);
		return new PendingCall();
	}

	public static class ShareDialogBuilder {
		private final Activity mActivity;
		private final Intent mIntent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE).setType("text/plain");

		public ShareDialogBuilder(Activity activity) {
			mActivity = activity;
		}

		public ShareDialogBuilder setName(String name) {
			mIntent.putExtra(Intent.EXTRA_SUBJECT, name);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			mIntent.putExtra(Intent.EXTRA_TITLE, description);
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			mIntent.putExtra(Intent.EXTRA_TEXT, link);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			mIntent.putExtra(Intent.EXTRA_STREAM, picture);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(mActivity, mIntent);
		}
	}
}
