/*
 * Keeps at most one progress dialog in a static field, shown on the current SDK activity unless
 * one is given. Showing a new one dismisses the old one first.
 */
package vn.ralravel.pay.zmpsdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import vn.ralravel.pay.zmpsdk.view.BasePaymentActivity;

public class DialogManager {
	private static ProgressDialog mProcessDialog;

	protected static void showProcessDialog(Activity pActivity, String pTitle, String pMessage) {
		closeProcessDialog();
		mProcessDialog = ProgressDialog.show(pActivity, pTitle, pMessage);
	}

	public static void showProcessDialog(String pTitle, String pMessage) {
		showProcessDialog(BasePaymentActivity.getCurrentActivity(), pTitle, pMessage);
	}

	public static void closeProcessDialog() {
		// Does nothing when no dialog is open, so repeated closes have no effect.
		if (mProcessDialog != null) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
	}

	// Called off the UI thread while a status is polled.
	public static void changeMessageProcessingDialog(final String pMessage) {
		BasePaymentActivity.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog may have closed before this runs, and then the message is dropped.
				if (mProcessDialog != null) {
					mProcessDialog.setMessage(pMessage);
				}
			}
		});
	}

	public static void showAlertDialog(String pMessage) {
		new AlertDialog.Builder(BasePaymentActivity.getCurrentActivity()).setMessage(pMessage)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
