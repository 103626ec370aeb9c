/*
 * Drives the credit-card payment channel from card entry to the success page. init creates the GUI
 * processor, then onClickSubmission checks the amount against the channel limits and starts the
 * submit task. Task results come back through onEvent: order creation either finishes, shows
 * success or starts status polling, and a polled status either opens a 3DS page, shows success,
 * asks to retry or ends the payment. On the success page a second submission either ends the
 * transaction or starts the save-card task, and a saved card is recorded in shared preferences by
 * its last four digits. mTransactionId, set when the order is created, is the id used by every
 * later status check and completion.
 */
package vn.ralravel.pay.zmpsdk.business.creditcard;

import android.content.Intent;
import android.text.TextUtils;

import io.card.payment.CardType;
import io.card.payment.CreditCard;

import vn.ralravel.pay.zmpsdk.business.AdapterBase;
import vn.ralravel.pay.zmpsdk.business.TSaveCreditCardTask;
import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.data.SharedPreferencesManager;
import vn.ralravel.pay.zmpsdk.entity.SecurityResponse;
import vn.ralravel.pay.zmpsdk.entity.StatusResponse;
import vn.ralravel.pay.zmpsdk.entity.creditcard.DCreditCard;
import vn.ralravel.pay.zmpsdk.entity.creditcard.SaveCreditResponse;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.entity.enumeration.ETransactionType;
import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DPaymentChannel;
import vn.ralravel.pay.zmpsdk.utils.GsonUtils;
import vn.ralravel.pay.zmpsdk.utils.Log;
import vn.ralravel.pay.zmpsdk.utils.StringUtil;
import vn.ralravel.pay.zmpsdk.utils.ZPWUtils;
import vn.ralravel.pay.zmpsdk.view.PaymentChannelActivity;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManager;

public class AdapterVisaCard extends AdapterBase {
	private static final String TAG = AdapterVisaCard.class.getName();
	private static final String PAGE_INPUT = "zpsdk_credit_card";
	private static final String PAGE_SUCCESS = "zpw_pay_success";
	/**
	 * Static, so it is shared by all instances; the constructor resets it to the input page before
	 * isStartImmediately reads it.
	 */
	private static String mPageCode = PAGE_INPUT;
	
	private CreditCardGuiProcessor mGuiProcessor = null;
	private DCreditCard mCreditCard;
	private StatusResponse mResponseStatus;
	private String mTransactionId;
	
	/**
	 * Once isStartImmediately sets it, it stays true for this adapter, and it also makes
	 * onClickSubmission skip reading the form.
	 */
	private boolean mIsStartImmidiately = false;
	/**
	 * Becomes null when the flow starts with a saved card; moveToSuccessScreen checks for that
	 * null to build the input layout before it shows success.
	 */
	private String mLayoutId = PAGE_INPUT;
	private boolean mIsOpenBrowser = false;
	
	public AdapterVisaCard(PaymentChannelActivity pOwnerActivity) {
		super(pOwnerActivity);
		
		// Must happen before isStartImmediately below, because a success page left by an earlier
		// instance would otherwise make it return false.
		mPageCode = PAGE_INPUT;
		
		// Load the channel config as map-card type when a saved card is used.
		ETransactionType bakTranxType = GlobalData.transactionType;
		if(this.isStartImmediately()) {
			GlobalData.transactionType = ETransactionType.MAP_CARD;
		}
		
		mConfig = GsonUtils.fromJsonString(SharedPreferencesManager.getInstance().getCreditCardChannelConfig(), DPaymentChannel.class);
		
		// Restored right after loading, so the global transaction type is the same as before
		// construction.
		GlobalData.transactionType = bakTranxType;
		
		mCreditCard = new DCreditCard();
		CCreditCardCheck.getInstance(); // initialize the card checker
	}
	
	/**
	 * Requires init to have run first, because mGuiProcessor is null until then.
	 */
	public void detectCreditCard(String pCardNumber) {
		// parse to detect credit card
		CCreditCardCheck cardCheck = CCreditCardCheck.getInstance();
		String strDetectedCardName = cardCheck.detectCreditCard(pCardNumber);

		// update gui
		mOwnerActivity.setPaymentMethodName(TextUtils.isEmpty(strDetectedCardName) ? GlobalData.getStringResource("zpw_string_credit_card_method_name")
				: strDetectedCardName);
		mGuiProcessor.setDetectedCard(strDetectedCardName);
		mGuiProcessor.checkEnableSubmitButton();
	}
	
	@Override
	public void init() {
		// Each call creates a new GUI processor, which moveToSuccessScreen relies on after it
		// re-renders the activity.
		mGuiProcessor = new CreditCardGuiProcessor(mOwnerActivity, this);
		mOwnerActivity.setPaymentMethodName(GlobalData.getStringResource("zpw_string_credit_card_method_name"));
		this.showFee();
	}
	
	private void verifyStatusInSilence() {
		// Polls only when the browser flag is set and an order id exists, then clears the flag so
		// a later resume does not poll again.
		if (mIsOpenBrowser && !TextUtils.isEmpty(mTransactionId)) {
			this.getStatusZaloPay(mTransactionId, false);
		}
		
		mIsOpenBrowser = false;
	}
	
	public DCreditCard getCreditCard() {
		return mCreditCard;
	}
	
	@Override
	public String getChannelID() {
		return String.valueOf(this.mConfig.pmcid);
	}

	@Override
	public String getChannelName() {
		return null;
	}
	
	@Override
	public String getPageName() {
		return mPageCode;
	}
	
	@Override
	public String getLayoutID() {
		// The null is kept in mLayoutId, so later calls also return null until moveToSuccessScreen
		// restores it.
		if (this.isStartImmediately()) {
			mLayoutId = null;
		}
		
		return mLayoutId;
	}
	
	@Override
	public Object onEvent(EEventType pEventType, Object... pAdditionParams) {
		try {
			// Every branch returns null; any exception, such as a wrong cast or a missing
			// parameter, is logged and also yields null.
			logOnEvent(pEventType, pAdditionParams);

			if (pEventType == EEventType.ON_RESUME) {
				verifyStatusInSilence();
				return null;
			}
			
			
			if (pEventType == EEventType.ON_SAVE_CREDIT_CARD) {
				DialogManager.closeProcessDialog();
				
				if (pAdditionParams == null || pAdditionParams.length == 0) {
					DialogManager.showAlertDialog(GlobalData.getStringResource("zingpaysdk_alert_no_connection"));
					return null;
				}

				SaveCreditResponse response = (SaveCreditResponse) pAdditionParams[0];

				// Return code 1 saves the card and completes the payment; any other code, below or
				// above 1, ends with the server's message.
				if (response.returncode < 1) {
					finish(response.returnmessage);
				} else if (response.returncode == 1) {
					saveMappedCard(response);
					success(null, mTransactionId);
				} else {
					finish(response.returnmessage);
				}

				return null;
			}
			
			if (pEventType == EEventType.ON_PAYMENT_RESULT_BROWSER) {
				this.getStatusZaloPay(mTransactionId, false);
				return null;
			}

			if (pEventType == EEventType.ON_PAYMENT_COMPLETED) {
				// A null status here is an empty reply from status polling, and checkStatus turns
				// it into the network-error dialog.
				mResponseStatus = (StatusResponse) pAdditionParams[0];
				// no status response: report the network error
				if (mResponseStatus == null) {
					checkStatus();
					return null;
				}
				if (mResponseStatus.returncode < 1) {
					finish(mResponseStatus.returnmessage);
					return null;
				}

				// A reply still in progress with a 3DS redirect opens the bank page; any other reply
				// goes to checkStatus, which shows the result or asks to retry.
				if (mResponseStatus.isprocessing && mResponseStatus.data != null && !TextUtils.isEmpty(mResponseStatus.data)) {
					SecurityResponse dData = GsonUtils.fromJsonString(mResponseStatus.data, SecurityResponse.class);
					if (dData != null && dData.isrequire3ds) {
						mGuiProcessor.loadUrl(dData.redirecturl);
						return null;
					}
				}
				checkStatus();
				return null;
			}

			if (pEventType == EEventType.ON_CREATE_ORDER_COMPLETED) {
				DialogManager.closeProcessDialog();

				if (pAdditionParams == null || pAdditionParams.length == 0) {
					DialogManager.showAlertDialog(GlobalData.getStringResource("zingpaysdk_alert_no_connection"));
					return null;
				}

				// The id is stored before the return code is checked, so even a failed order
				// leaves its id in mTransactionId.
				mResponseStatus = (StatusResponse) pAdditionParams[0];
				// save transactionId
				mTransactionId = mResponseStatus.zptransid;
				
				// finish
				if (mResponseStatus.returncode < 1) {
					finish(mResponseStatus.returnmessage);
					return null;
				}

				// The amount becomes the net amount only once the order is no longer processing,
				// before either outcome is handled.
				if (mResponseStatus.isprocessing == false) {
					// update amount with the net amount
					GlobalData.getPaymentInfo().amount = mResponseStatus.netamt;

					if (mResponseStatus.returncode == 1) {
						mIsSuccess = true;
						// save channelID to result
						setPmcToResult();

						moveToSuccessScreen();
					} else {
						finish(mResponseStatus.returnmessage);
					}
					return null;
				}

				// is processing
				if (mResponseStatus.isprocessing) {
					// The only status poll started with check-data on, so a 3DS demand ends
					// polling early and comes back through the ON_PAYMENT_COMPLETED branch.
					getStatusZaloPay(mTransactionId, true);
				}
				return null;
			}
			
			// ---------- SCAN CARD
			// ---------- for screen cardio card scan result
			if (pAdditionParams.length == 3 && (Integer) pAdditionParams[0] == 1001) {
				// Reached only when exactly three parameters arrive and the first is 1001; the
				// third is the result Intent.
				Intent data = (Intent) pAdditionParams[2];
				if (data != null && data.hasExtra("io.card.payment.scanResult")) {
					CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
					CardType cardType = scanResult.getCardType();
					String cardNumber = scanResult.cardNumber;
					// Expiry becomes month and two-digit year, e.g. month 7 and year 2027 give
					// "7/27"; a missing month or year gives an empty string.
					String validDate = (scanResult.expiryMonth > 0 && scanResult.expiryYear > 0) ? (String.valueOf(scanResult.expiryMonth) + "/" + (String
							.valueOf(scanResult.expiryYear).length() > 2 ? String.valueOf(scanResult.expiryYear).substring(2) : scanResult.expiryYear)) : "";

					// set validdate field
					mGuiProcessor.setCardNumber(cardNumber, validDate);

					// Any recognized type other than UNKNOWN enables submission and clears the
					// number error; otherwise the number is marked with a format error.
					for (CardType type : CardType.values()) {
						if (type != CardType.UNKNOWN) {
							if (cardType == type) {
								mGuiProcessor.checkEnableSubmitButton();
								mGuiProcessor.setCardNumberError(false, null);
								Log.d(TAG, "found " + cardType.toString());
								return null;
							}
						}
					}

					Log.d(TAG, "found local ATM ");

					mGuiProcessor.setCardNumberError(true, GlobalData.getStringResource("zpw_string_credit_format_wrong"));

					return null;
				}
			}
		} catch (Exception ex) {
			Log.e(this, ex);
		}
		return null;
	}
	
	@Override
	public void onFinish() {
	}
	
	@Override
	public boolean isStartImmediately() {
		// check current page?
		if (getPageName().equals(PAGE_SUCCESS)) {
			return false;
		}
		
		// has saved credit card info?
		if (GlobalData.getPaymentInfo().mappedCreditCard != null && GlobalData.getPaymentInfo().mappedCreditCard.isValid()) {
			mIsStartImmidiately = true;
		}

		return mIsStartImmidiately;
	}
	
	@Override
	public void startPurchaseFlow() {
		this.onClickSubmission();
	}
	
	public void showLoadProgress(boolean pIsShow) {
		if (pIsShow) {
			DialogManager.showProcessDialog(null, null);
		} else {
			DialogManager.closeProcessDialog();
		}
	}
	
	protected void checkStatus() {
		if (mResponseStatus != null) {
			// Return code 1 counts as success even while processing; otherwise a processing reply
			// asks the user to retry polling, and any other reply ends with the server's message.
			if (mResponseStatus.returncode == 1) {
				mIsSuccess = true;
				// save channelID to result
				setPmcToResult();

				moveToSuccessScreen();
			} else if (mResponseStatus.isprocessing) {
				this.askToRetryGetStatus(mTransactionId);
			} else {
				finish(mResponseStatus.returnmessage);
			}

			return;
		}

		// A null status means polling produced no reply.
		terminateAndShowDialog(GlobalData.getStringResource("zingpaysdk_alert_network_error_get_status_fail"));
	}
	
	protected void saveMappedCard(SaveCreditResponse pMappedCard) {
		// The key list is the last-4 digits of each card joined with no separator, and a card is
		// appended only when its digits are not already one of the four-digit keys in that string.
		String lCardList = SharedPreferencesManager.getInstance().getMappedCardKeyList();

		if (TextUtils.isEmpty(lCardList)) {
			// For a stored list "12345678", a new "5678" matches at offset 4 and is not added,
			// while "3456" appears only at offset 2, so it is appended to give "123456783456".
			lCardList = pMappedCard.cardinfo.last4cardno;
		} else if (!lCardList.matches("(.{4})*" + pMappedCard.cardinfo.last4cardno + ".*")) {
			lCardList += pMappedCard.cardinfo.last4cardno;
		}

		// The card's JSON is written under its last four digits whether or not the key was already
		// listed.
		SharedPreferencesManager.getInstance().setMappedCard(pMappedCard.cardinfo.last4cardno,
				pMappedCard.cardinfo.toJsonString());
		SharedPreferencesManager.getInstance().setMappedCardList(lCardList);
	}
	
	protected void moveToSuccessScreen() {
		mGuiProcessor.useWebView(false);
		// Set before re-rendering, so isStartImmediately now returns false and getLayoutID no
		// longer resets mLayoutId to null.
		mPageCode = PAGE_SUCCESS;

		// update layout
		if (mLayoutId == null) {
			// Only the saved-card flow has a null layout here; it gets the input layout rendered,
			// a new GUI processor from init and the dialog flag cleared before the success content
			// is drawn.
			mLayoutId = PAGE_INPUT;

			mOwnerActivity.renderActivity();

			this.init();

			mIsShowDialog = false;
		}

		mOwnerActivity.setPaymentMethodName(GlobalData.getStringResource("zpw_string_title_header_pay_success"));
		mOwnerActivity.renderByResource();
		mOwnerActivity.renderPaymentSuccessContent();
		mOwnerActivity.enableSubmitBtn(true);
	}
	
	@Override
	public void onClickSubmission() {
		ZPWUtils.hideSoftKeyboard(mOwnerActivity, mOwnerActivity);
		
		// check client condition
		if (getPageName().equals(PAGE_SUCCESS)) {
			// On the success page a submission completes the flow: without the save-card choice it
			// ends the transaction, otherwise it starts the save-card task with the order id.
			if (!mGuiProcessor.isSaveCard()) {
				mIsShowDialog = false;
				this.finishTransaction(null, mTransactionId);
			} else {
				TSaveCreditCardTask task = new TSaveCreditCardTask(this, mTransactionId);
				task.execute();
			}
			return;
		}
		
		// check min value
		if (mConfig != null && GlobalData.getPaymentInfo().amount < mConfig.minvalue) {
			this.failTransaction(String.format(GlobalData.getStringResource("zingpaysdk_alert_lower_min_value"),
					StringUtil.longToStringNoDecimal(mConfig.minvalue)));
			return;
		}

		// check max value
		if (mConfig != null && GlobalData.getPaymentInfo().amount > mConfig.maxvalue) {
			this.failTransaction(String.format(GlobalData.getStringResource("zingpaysdk_alert_higher_max_value"),
					StringUtil.longToStringNoDecimal(mConfig.maxvalue)));
			return;
		}
		
		// populate credit card info
		if (!mIsStartImmidiately) {
			// The form is read into the card only when the flow did not start from a saved card.
			mGuiProcessor.populateCreditCard();
		}
		
		// start submit task.
		try {
			TSubmitCreditCardTask task = new TSubmitCreditCardTask(this);
			task.execute();
		} catch (Exception e) {
			// A failure to create or start the task ends the payment through
			// terminateAndShowDialog with no message.
			terminateAndShowDialog(null);
			Log.e(TAG, e.getMessage());
		}
	}
	

	@Override
	public void setListener() {
		super.setListener();
		// Registers mCardScanClick on the CreditCardNumber view after the base listeners are set.
		this.setOnclikListner("CreditCardNumber", mCardScanClick);
	}
	
	public boolean isInputPhase() {
		return mPageCode.equalsIgnoreCase(PAGE_INPUT);
	}
	
	public void setScanResult(String pCardNumber, String pCardValidDate) {
		// Requires init first; the submit button state is re-evaluated after the number and expiry
		// are filled in.
		mGuiProcessor.setCardNumber(pCardNumber, pCardValidDate);
		mGuiProcessor.checkEnableSubmitButton();
	}
}
