/*
 * Non-cancelable alert dialogs that report button presses through two callback interfaces.
 * EventDialogWarning serves two-button confirms: OK calls EventSuccessDialog and the other button
 * calls EventCancelDialog. EventDialog serves a single close button. The class also exposes the
 * inherited progress dialog with an explicit activity.
 */
package vn.ralravel.pay.zmpsdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEvenDialogType;
import vn.ralravel.pay.zmpsdk.view.BasePaymentActivity;

public class DialogManagerZaloPay extends DialogManager {

	public interface EventDialog {
		void EventClickDialog(EEvenDialogType Event);
	}

	public interface EventDialogWarning {
		void EventSuccessDialog(EEvenDialogType Event);

		void EventCancelDialog(EEvenDialogType Event);
	}

	public static void showSweetDialogConfirm(String pMessage, String pOkButton, String pCancelButton, final EventDialogWarning pListener) {
		// Back can't dismiss it, so the user has to press one of the two buttons.
		new AlertDialog.Builder(BasePaymentActivity.getCurrentActivity()).setMessage(pMessage).setCancelable(false)
				.setPositiveButton(pOkButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pListener.EventSuccessDialog(EEvenDialogType.ON_CONFIRM_OK);
					}
				}).setNegativeButton(pCancelButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pListener.EventCancelDialog(EEvenDialogType.ON_CONFIRM_CANCEL);
					}
				}).show();
	}

	public static void showSweetDialogRetry(String pMessage, EventDialogWarning pListener) {
		// Labels come from dialog_retry_button and dialog_cancel_button, and Retry maps to
		// EventSuccessDialog.
		showSweetDialogConfirm(pMessage, GlobalData.getStringResource("dialog_retry_button"),
				GlobalData.getStringResource("dialog_cancel_button"), pListener);
	}

	// The one button sends ON_CONFIRM_CANCEL; pType is the alert's kind, which a plain dialog doesn't show.
	public static void showSweetDialogCustom(Activity pActivity, String pMessage, String pButton, int pType, final EventDialog pListener) {
		// Uses the given activity, not getCurrentActivity.
		new AlertDialog.Builder(pActivity).setMessage(pMessage).setCancelable(false)
				.setNegativeButton(pButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pListener.EventClickDialog(EEvenDialogType.ON_CONFIRM_CANCEL);
					}
				}).show();
	}

	public static void showMerchantProcessDialog(Activity pActivity, String pTitle, String pMessage) {
		// Shares the single progress slot, so it replaces any task dialog already showing.
		showProcessDialog(pActivity, pTitle, pMessage);
	}
}
