/*
 * Starts payment on a chosen channel for a PaymentGatewayActivity; setChannel must be called
 * before startGateWay. For the ZaloPay channel, or when a valid mapped credit card exists, the
 * user confirms first and a submit task then runs; otherwise PaymentChannelActivity opens
 * directly. Submit and status tasks report through one shared listener. That listener checks the
 * status again while the server says processing and shows failures with their messages. When the
 * result is final, it stores the response in the static mResponseGetStatus and then opens the
 * channel screen. One instance is kept per owner activity.
 */
package vn.ralravel.pay.zmpsdk.view;

import android.content.Intent;

import vn.ralravel.pay.zmpsdk.business.ZaloPayGetStatusTask;
import vn.ralravel.pay.zmpsdk.business.creditcard.TSubmitCreditCardTask;
import vn.ralravel.pay.zmpsdk.business.zalopay.TSubmitZaloPayTask;
import vn.ralravel.pay.zmpsdk.data.CErrorValidate;
import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.data.base.SingletonBase;
import vn.ralravel.pay.zmpsdk.entity.StatusResponse;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEvenDialogType;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EPaymentStatus;
import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DPaymentChannel;
import vn.ralravel.pay.zmpsdk.listener.ZPWStartGateWayListener;
import vn.ralravel.pay.zmpsdk.utils.Log;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManagerZaloPay;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManagerZaloPay.EventDialog;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManagerZaloPay.EventDialogWarning;

public class CChannelGate extends SingletonBase {

	private PaymentGatewayActivity mOwnerActivity;

	/**
	 * Static, so it keeps its value when the instance is replaced; it is set only on a final
	 * non-failing status and is cleared by resetGateway.
	 */
	public static StatusResponse mResponseGetStatus = null;

	private static CChannelGate _object;

	/**
	 * A new instance is created for each new owner activity. setChannel must be called before
	 * startGateWay.
	 */
	public static CChannelGate getInstance(PaymentGatewayActivity pOwnerActivity) {
		// The owner activity is compared by reference, so a new activity never reuses an instance
		// bound to an earlier one.
		if (_object == null || _object.mOwnerActivity != pOwnerActivity) {
			_object = new CChannelGate(pOwnerActivity);
		}
		return _object;
	}

	private DPaymentChannel mChannel;

	/**
	 * Returns this for chaining; startGateWay reads mChannel without a null check, so this must
	 * run first.
	 */
	public CChannelGate setChannel(DPaymentChannel pChannel) {
		this.mChannel = pChannel;
		return this;
	}

	public CChannelGate(PaymentGatewayActivity pOwnerActivity) {
		this.mOwnerActivity = pOwnerActivity;
	}

	/**
	 * Results come back through startGateWayListener, the same listener the submit tasks use.
	 */
	private void getTransactionStatus(String pTransactionID,
			boolean pIsCheckData) {
		ZaloPayGetStatusTask getStatusTask = new ZaloPayGetStatusTask(
				pTransactionID, pIsCheckData, startGateWayListener);
		getStatusTask.execute();
	}

	/**
	 * Offers a retry when a status check still reports processing; confirming runs one more check
	 * with pIsCheckData false, while cancelling does nothing further.
	 */
	private void askToRetryGetStatus(final String pZmpTransID) {
		String message = GlobalData
				.getStringResource("zingpaysdk_alert_processing_ask_to_retry");

		DialogManagerZaloPay.showSweetDialogRetry(message,
				new EventDialogWarning() {

					@Override
					public void EventSuccessDialog(EEvenDialogType Event) {
						getTransactionStatus(pZmpTransID, false);
					}

					@Override
					public void EventCancelDialog(EEvenDialogType Event) {

					}
				});
	}

	public void startGateWay() {
		// Exact string equality decides the ZaloPay branch, so the pmcid must match the configured
		// resource text character for character.
		if (String.valueOf(mChannel.pmcid).equals(
				GlobalData.getStringResource("zingpaysdk_conf_gwinfo_channel_zalopay"))) {
			// Any exception while reading resources, formatting or showing the dialog is reported
			// as a network error and logged.
			try {
				String message = GlobalData
						.getStringResource("zingpaysdk_confirm_continue_channel01");
				message = String.format(message, mChannel.pmcname);

				DialogManagerZaloPay
						.showSweetDialogConfirm(
								message,
								GlobalData
										.getStringResource("dialog_continue_button"),
								GlobalData
										.getStringResource("dialog_cancel_button"),
								new EventDialogWarning() {

									@Override
									public void EventSuccessDialog(
											EEvenDialogType Event) {
										// The submit task starts only after the user confirms;
										// cancelling sends nothing to the owner activity.
										TSubmitZaloPayTask submitZaloPayTask = new TSubmitZaloPayTask(
												String.valueOf(mChannel.pmcid),
												startGateWayListener);
										submitZaloPayTask.execute();
									}

									@Override
									public void EventCancelDialog(
											EEvenDialogType Event) {

									}
								});
			} catch (Exception e) {
				alertNetworking();

				Log.e(this, e);
			}
		} else {
			// The mapped card must be both present and valid to get the confirm-and-submit flow;
			// otherwise the channel screen opens with no dialog.
			if (GlobalData.getPaymentInfo().mappedCreditCard != null
					&& GlobalData.getPaymentInfo().mappedCreditCard.isValid()) {
				try {
					String message = GlobalData
							.getStringResource("zingpaysdk_confirm_continue_channel02");
					// Keeps the last 7 characters, e.g. "Visa 1234567" gives "1234567"; shorter
					// names are used whole.
					message = String.format(message,
							mChannel.pmcname.substring(Math.max(0, mChannel.pmcname.length() - 7)));

					DialogManagerZaloPay
							.showSweetDialogConfirm(
									message,
									GlobalData
											.getStringResource("dialog_continue_button"),
									GlobalData
											.getStringResource("dialog_cancel_button"),
									new EventDialogWarning() {

										@Override
										public void EventSuccessDialog(
												EEvenDialogType Event) {
											// The credit card submit uses the same listener, so
											// its result goes through checkTransactionStatus like
											// the ZaloPay path.
											TSubmitCreditCardTask submitCreditCardTask = new TSubmitCreditCardTask(
													String.valueOf(mChannel.pmcid),
													startGateWayListener);
											submitCreditCardTask.execute();
										}

										@Override
										public void EventCancelDialog(
												EEvenDialogType Event) {

										}
									});
				} catch (Exception e) {
					alertNetworking();

					Log.e(this, e);
				}
			} else {
				startChannel();
			}
		}
	}

	/**
	 * Clears the static status response left by an earlier successful check.
	 */
	public static void resetGateway() {
		mResponseGetStatus = null;
	}

	/**
	 * The progress dialog is closed before the error dialog is shown.
	 */
	private void alertNetworking() {
		DialogManagerZaloPay.closeProcessDialog();

		DialogManagerZaloPay.showSweetDialogCustom(
				GlobalData.getOwnerActivity(),
				GlobalData
						.getStringResource("zingpaysdk_alert_network_error"),
				GlobalData.getStringResource("dialog_retry_button"),
				3, new EventDialog() {

					@Override
					public void EventClickDialog(EEvenDialogType Event) {
						// Only ON_CONFIRM_CANCEL makes the owner activity recycle the gateway;
						// other events leave it as it is.
						if (Event == EEvenDialogType.ON_CONFIRM_CANCEL) {
							mOwnerActivity.recycleGateway();
						}
					}

				});
	}

	private void startChannel() {
		Intent intent = new Intent(GlobalData.getApplication(),
				PaymentChannelActivity.class);
		// The channel id is passed as a string extra under a key read from resources.
		intent.putExtra(GlobalData.getStringResource("zingpaysdk_intent_key_channel"),
				String.valueOf(mChannel.pmcid));
		// 40001 is the request code the owner activity receives back with this screen's result.
		mOwnerActivity.startActivityForResult(intent,
				40001);
	}

	private void checkTransactionStatus(StatusResponse pResponse) {
		// A null response is treated as a network error.
		if (pResponse == null) {
			alertNetworking();
		} else {
			// Negative codes other than -63 are failures. For example, -1 shows the server
			// message, while 0 or -63 go on to the processing check.
			if (pResponse.returncode < 0
					&& pResponse.returncode != -63) {
				DialogManagerZaloPay.closeProcessDialog();

				// Computed before the dialog is shown and declared final so the callback can hand
				// it to the merchant when the dialog is cancelled.
				final EPaymentStatus status = CErrorValidate
						.updateTransactionResult(pResponse.returncode);

				DialogManagerZaloPay.showSweetDialogCustom(
						BasePaymentActivity.getCurrentActivity(),
						pResponse.returnmessage,
						GlobalData.getStringResource("dialog_close_button"),
						1, new EventDialog() {

							@Override
							public void EventClickDialog(EEvenDialogType Event) {
								if (Event == EEvenDialogType.ON_CONFIRM_CANCEL) {
									mOwnerActivity.notifyToMerchant(status);
								}
							}
						});
			} else {
				// While processing, a new status check starts at once; the listener's
				// onGetStatusComplete then asks the user before checking again.
				if (pResponse.isprocessing) {
					getTransactionStatus(pResponse.zptransid, false);
				} else {
					DialogManagerZaloPay.closeProcessDialog();

					// Stored before startChannel, so it is already set when the channel activity
					// is launched.
					mResponseGetStatus = pResponse;
					startChannel();
				}
			}
		}
	}

	/**
	 * Shared by all tasks started here; both callbacks end in checkTransactionStatus unless a
	 * status result is still processing.
	 */
	private ZPWStartGateWayListener startGateWayListener = new ZPWStartGateWayListener() {

		@Override
		public void onSubmitTransactionComplete(StatusResponse response) {
			checkTransactionStatus(response);
		}

		@Override
		public void onGetStatusComplete(StatusResponse response) {
			// Closed for every status result, before either branch runs.
			DialogManagerZaloPay.closeProcessDialog();

			// A result that is still processing prompts the user instead of polling again; any
			// other result, including null, goes through checkTransactionStatus.
			if (response != null && response.isprocessing) {
				askToRetryGetStatus(response.zptransid);
			} else {
				checkTransactionStatus(response);
			}
		}
	};
}
