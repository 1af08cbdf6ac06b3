/*
 * Wraps one ProgressDialog made for the given context: showProgress sets up a cancelable spinner
 * with title, message and icon and shows it, and dismissProgress hides it only while it is
 * showing.
 */
package com.zenlavex.homemate.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
	private ProgressDialog progressDialog;

	public ProgressDialogHelper(Context context) {
		progressDialog = new ProgressDialog(context);
	}

	public void showProgress(String title, String message, int icon) {
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIcon(icon);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
