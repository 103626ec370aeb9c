/*
 * Base for a payment channel's screen logic, driven by PaymentChannelActivity. The activity builds
 * the adapter, renders its layout, calls init, and then either replays a stored order status or
 * starts the purchase flow. Subclasses supply the channel hooks. This class binds the submit
 * button, shows the fee, re-polls a transaction's status and fills the result Intent. Every ending
 * goes through finishTransaction, which sets the activity result from mIsSuccess and then closes
 * the screen, either at once or after a message dialog.
 */
package vn.ralravel.pay.zmpsdk.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import io.card.payment.CardIOActivity;

import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEvenDialogType;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EPaymentStatus;
import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DPaymentChannel;
import vn.ralravel.pay.zmpsdk.utils.Log;
import vn.ralravel.pay.zmpsdk.utils.StringUtil;
import vn.ralravel.pay.zmpsdk.view.PaymentChannelActivity;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManagerZaloPay;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManagerZaloPay.EventDialog;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManagerZaloPay.EventDialogWarning;

public abstract class AdapterBase {
	protected PaymentChannelActivity mOwnerActivity;
	/**
	 * Channel fee settings. Nothing here assigns it, and showFee dereferences it, so a subclass
	 * must set it before showFee runs.
	 */
	protected DPaymentChannel mConfig;
	/**
	 * Chooses SUCCESS or FAIL in the result. Only success sets it and only failTransaction clears
	 * it, so a plain finish reports whatever value it already holds.
	 */
	protected boolean mIsSuccess = false;
	protected boolean mIsShowDialog = true;
	/**
	 * One Intent is reused by every finish, and putExtra overwrites any key already present.
	 */
	private Intent mResult = new Intent();

	protected View.OnClickListener mCardScanClick = new View.OnClickListener() {
		@Override
		public void onClick(View pView) {
			// The scan result comes back through PaymentChannelActivity.onActivityResult as an
			// ON_ACTIVITY_RESULT event carrying 1001, the result code and the data.
			mOwnerActivity.startActivityForResult(new Intent(mOwnerActivity, CardIOActivity.class), 1001);
		}
	};

	public AdapterBase(PaymentChannelActivity pOwnerActivity) {
		mOwnerActivity = pOwnerActivity;
	}

	public abstract void init();
	public abstract String getChannelID();
	public abstract String getChannelName();
	public abstract String getPageName();
	public abstract String getLayoutID();
	/**
	 * Receives lifecycle events from the activity and task responses from notifyAdapter, which
	 * sends one response or none when the request failed. It also receives
	 * ON_PAYMENT_RESULT_BROWSER from the web view.
	 */
	public abstract Object onEvent(EEventType pEventType, Object... pAdditionParams);
	public abstract void onFinish();
	public abstract boolean isStartImmediately();
	public abstract void startPurchaseFlow();
	public abstract void onClickSubmission();

	/**
	 * An override that doesn't call this leaves zpw_submit unbound.
	 */
	public void setListener() {
		setOnclikListner("zpw_submit", new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				onClickSubmission();
			}
		});
	}

	public void setOnclikListner(String pViewName, View.OnClickListener pListener) {
		View lView = mOwnerActivity.getViewByName(pViewName);
		// A layout without the named view is skipped instead of failing.
		if (lView != null) {
			lView.setOnClickListener(pListener);
		}
	}

	public void logOnEvent(EEventType pEventType, Object... pAdditionParams) {
		Log.d(getClass().getName(), pEventType + " " + Arrays.toString(pAdditionParams));
	}

	public void showFee() {
		// The fee is the larger of minfee and amount times feerate, truncated. For example, amount
		// 250000 at rate 0.02 gives 5000, so a minfee of 10000 wins and the label reads 10,000 in
		// an English locale.
		long lFee = Math.max(mConfig.minfee, (long) (GlobalData.getPaymentInfo().amount * mConfig.feerate));
		((TextView) mOwnerActivity.getViewByName("zpw_txt_fee")).setText(
				String.format(GlobalData.getStringResource("zpw_string_fee"), StringUtil.longToStringNoDecimal(lFee)));
	}

	public void getStatusZaloPay(String pTransID, boolean pIsCheckData) {
		new ZaloPayGetStatusTask(this, pTransID, pIsCheckData).execute();
	}

	public void askToRetryGetStatus(final String pTransID) {
		DialogManagerZaloPay.showSweetDialogRetry(GlobalData.getStringResource("zingpaysdk_alert_processing_ask_to_retry"),
				new EventDialogWarning() {

					@Override
					public void EventSuccessDialog(EEvenDialogType Event) {
						// Retry polls the same transaction again with pIsCheckData false. The
						// dialog can't be dismissed with back.
						getStatusZaloPay(pTransID, false);
					}

					@Override
					public void EventCancelDialog(EEvenDialogType Event) {

					}
				});
	}

	public void setPmcToResult() {
		mResult.putExtra(GlobalData.getStringResource("zingpaysdk_intent_key_pmcid"), getChannelID());
	}

	// With a message to show, the screen closes when its dialog is dismissed.
	public void finishTransaction(String pMessage, String pTransID) {
		mResult.putExtra(GlobalData.getStringResource("zingpaysdk_intent_key_status"),
				(mIsSuccess ? EPaymentStatus.SUCCESS : EPaymentStatus.FAIL).name());
		mResult.putExtra(GlobalData.getStringResource("zingpaysdk_intent_key_transid"), pTransID);
		setPmcToResult();
		// The result is set before onFinish and before any dialog, so it is in place whichever way
		// the screen then closes.
		mOwnerActivity.setResult(Activity.RESULT_OK, mResult);
		onFinish();

		if (mIsShowDialog && !TextUtils.isEmpty(pMessage)) {
			DialogManagerZaloPay.showSweetDialogCustom(mOwnerActivity, pMessage,
					GlobalData.getStringResource("dialog_close_button"), 1, new EventDialog() {

						@Override
						public void EventClickDialog(EEvenDialogType Event) {
							mOwnerActivity.finish();
						}
					});
		} else {
			mOwnerActivity.finish();
		}
	}

	public void success(String pMessage, String pTransID) {
		mIsSuccess = true;
		finishTransaction(pMessage, pTransID);
	}

	/**
	 * Passes no transaction ID, so the result carries a null transid.
	 */
	public void finish(String pMessage) {
		finishTransaction(pMessage, null);
	}

	public void failTransaction(String pMessage) {
		mIsSuccess = false;
		finish(pMessage);
	}

	public void terminateAndShowDialog(String pMessage) {
		// A null message falls back to the network error text, so a dialog still shows. An empty
		// string closes the screen without one.
		finish(pMessage == null ? GlobalData.getStringResource("zingpaysdk_alert_network_error") : pMessage);
	}
}
