/*
 * Gives each screen an alert with only an OK button, plus one lazily created loading dialog per
 * activity. Both progress methods check the dialog's state first, so either may be called any
 * number of times.
 */
package com.mitalor.app.base;

import android.app.Activity;
import android.app.AlertDialog;

import com.mitalor.app.view.CustomLoadingDialog;

/**
 * Base of every screen: a plain alert and the shared loading dialog.
 */
public class BaseFragmentActivity extends Activity {

	private CustomLoadingDialog loadingDialog;

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}

	public void showProgressDialog() {
		if (loadingDialog == null)
			loadingDialog = new CustomLoadingDialog(this);
		loadingDialog.showDialog();
	}

	public void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
}
