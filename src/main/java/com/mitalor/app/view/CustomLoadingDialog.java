/*
 * The layout is built in code. showDialog checks isShowing first, so calling it again while the
 * dialog is up does nothing.
 */
package com.mitalor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A borderless dialog holding a spinning progress bar; it can't be cancelled by the user.
 */
public class CustomLoadingDialog extends Dialog {

	public CustomLoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}

	public void showDialog() {
		if (!isShowing())
			show();
	}
}
