/*
 * Submits a card payment for the session amount and channel ID. The background step posts either a
 * saved card's first six and last four digits or the full typed card. The parsed StatusResponse
 * then goes to the listener if one was given, or else to the adapter as ON_CREATE_ORDER_COMPLETED.
 */
package vn.ralravel.pay.zmpsdk.business.creditcard;

import vn.ralravel.pay.zmpsdk.business.AdapterBase;
import vn.ralravel.pay.zmpsdk.business.TAbtractZaloPaymentTask;
import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.entity.StatusResponse;
import vn.ralravel.pay.zmpsdk.entity.creditcard.DCreditCard;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DMappedCard;
import vn.ralravel.pay.zmpsdk.listener.ZPWStartGateWayListener;
import vn.ralravel.pay.zmpsdk.utils.GsonUtils;

public class TSubmitCreditCardTask extends TAbtractZaloPaymentTask {
	private String mPmcID;

	public TSubmitCreditCardTask(AdapterBase pAdapter) {
		super(pAdapter);
		mPmcID = pAdapter.getChannelID();
	}

	public TSubmitCreditCardTask(String pPmcID, ZPWStartGateWayListener pListener) {
		super(pListener);
		mPmcID = pPmcID;
	}

	// A valid saved card is paid by its digits, else the card typed on the channel screen.
	@Override
	protected String doInBackground(Void... params) {
		// Sent as the plain long, so 250000 becomes "250000".
		String lAmount = String.valueOf(GlobalData.getPaymentInfo().amount);
		DMappedCard lMappedCard = GlobalData.getPaymentInfo().mappedCreditCard;
		if (lMappedCard != null && lMappedCard.isValid()) {
			return post("submittrans", "pmcid", mPmcID, "amount", lAmount,
					"first6cardno", lMappedCard.first6cardno, "last4cardno", lMappedCard.last4cardno);
		}
		// This path reads the adapter, so it needs the adapter constructor. The fields are
		// whatever populateCreditCard last copied.
		DCreditCard lCard = ((AdapterVisaCard) mAdapter).getCreditCard();
		return post("submittrans", "pmcid", mPmcID, "amount", lAmount,
				"cardnumber", lCard.cardnumber, "carddate", lCard.carddate, "cvv", lCard.cvv);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		StatusResponse lResponse = GsonUtils.fromJsonString(result, StatusResponse.class);
		if (mListener != null) {
			// A null response from a failed post still reaches the listener.
			mListener.onSubmitTransactionComplete(lResponse);
		} else {
			notifyAdapter(EEventType.ON_CREATE_ORDER_COMPLETED, lResponse);
		}
	}
}
