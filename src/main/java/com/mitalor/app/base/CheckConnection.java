/*
 * Reports whether the device has an active network that is connected or connecting, and shows a
 * long toast with the no_internet_connection text when it does not.
 */
package com.mitalor.app.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mitalor.app.R;

public class CheckConnection {

	Context context;

	public CheckConnection(Context context) {
		this.context = context;
	}

	public boolean isNetworkConnection() {
		boolean flag = true;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null active network means there is none, so both cases show the toast and return
		// false.
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.no_internet_connection),
					Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;
	}
}
