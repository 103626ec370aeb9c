/*
 * Wires the card entry fields to AdapterVisaCard. Any edit re-runs brand detection in the adapter,
 * and the stored brand plus a non-empty date and CVV enable submit. populateCreditCard copies the
 * typed values into the adapter's DCreditCard before a submit task reads them. The class also
 * shows the web view hosting the verification page and reports when that page navigates away.
 */
package vn.ralravel.pay.zmpsdk.business.creditcard;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import vn.ralravel.pay.zmpsdk.entity.creditcard.DCreditCard;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.view.PaymentChannelActivity;

// With a saved card the card views are absent until the success page.
public class CreditCardGuiProcessor {
	private PaymentChannelActivity mOwnerActivity;
	private AdapterVisaCard mAdapter;
	private EditText mCardNumber;
	private EditText mValidDate;
	private EditText mCVV;
	private WebView mWebView;
	/**
	 * Starts empty, so submit stays disabled until a brand is set.
	 */
	private String mDetectedCard = "";
	private String mUrl;

	public CreditCardGuiProcessor(PaymentChannelActivity pOwnerActivity, AdapterVisaCard pAdapter) {
		mOwnerActivity = pOwnerActivity;
		mAdapter = pAdapter;
		mCardNumber = (EditText) pOwnerActivity.getViewByName("CreditCardNumber");
		mValidDate = (EditText) pOwnerActivity.getViewByName("CreditCardValidDate");
		mCVV = (EditText) pOwnerActivity.getViewByName("CreditCardCVV");
		mWebView = (WebView) pOwnerActivity.getViewByName("zpw_webview");
		// Without the number field no watchers are attached, and the other field references may be
		// null too.
		if (mCardNumber == null) {
			return;
		}
		TextWatcher lWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mAdapter.detectCreditCard(mCardNumber.getText().toString());
			}
		};
		// One watcher covers all three fields, so a date or CVV edit also reaches the adapter with
		// the current number.
		mCardNumber.addTextChangedListener(lWatcher);
		mValidDate.addTextChangedListener(lWatcher);
		mCVV.addTextChangedListener(lWatcher);
	}

	public void setDetectedCard(String pCardName) {
		mDetectedCard = pCardName;
	}

	public void checkEnableSubmitButton() {
		// Only emptiness is checked. With a detected brand, a date of "1" and a CVV of "1" enable
		// the button.
		mOwnerActivity.enableSubmitBtn(!TextUtils.isEmpty(mDetectedCard) && mValidDate.length() > 0 && mCVV.length() > 0);
	}

	public void setCardNumber(String pCardNumber, String pValidDate) {
		// setText fires the watcher, so detection runs for the new number.
		mCardNumber.setText(pCardNumber);
		mValidDate.setText(pValidDate);
	}

	public void setCardNumberError(boolean pIsError, String pMessage) {
		mCardNumber.setError(pIsError ? pMessage : null);
	}

	public void populateCreditCard() {
		DCreditCard lCard = mAdapter.getCreditCard();
		// Writes into the adapter's own card object, which TSubmitCreditCardTask reads when no
		// saved card applies.
		lCard.cardnumber = mCardNumber.getText().toString();
		lCard.carddate = mValidDate.getText().toString();
		lCard.cvv = mCVV.getText().toString();
	}

	public boolean isSaveCard() {
		return ((CheckBox) mOwnerActivity.getViewByName("zpw_save_card")).isChecked();
	}

	public void useWebView(boolean pIsUse) {
		mWebView.setVisibility(pIsUse ? View.VISIBLE : View.GONE);
	}

	// Loads the 3DS page; once the browser leaves it, the adapter checks the payment again.
	public void loadUrl(String pUrl) {
		mUrl = pUrl;
		useWebView(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mAdapter.showLoadProgress(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mAdapter.showLoadProgress(false);
				// URLs are compared as exact strings, so every later page load at another URL,
				// redirects included, raises the event again.
				if (!url.equals(mUrl)) {
					mAdapter.onEvent(EEventType.ON_PAYMENT_RESULT_BROWSER);
				}
			}
		});
		mWebView.loadUrl(pUrl);
	}
}
