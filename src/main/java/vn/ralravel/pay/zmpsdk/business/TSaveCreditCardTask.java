/*
 * Asks the server to save the card used in a transaction. It reports the parsed SaveCreditResponse
 * to the adapter as ON_SAVE_CREDIT_CARD, with no parameter when the request failed.
 */
package vn.ralravel.pay.zmpsdk.business;

import vn.ralravel.pay.zmpsdk.entity.creditcard.SaveCreditResponse;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.utils.GsonUtils;

public class TSaveCreditCardTask extends TAbtractZaloPaymentTask {
	private String mTransID;

	public TSaveCreditCardTask(AdapterBase pAdapter, String pTransID) {
		super(pAdapter);
		mTransID = pTransID;
	}

	@Override
	protected String doInBackground(Void... params) {
		return post("savecard", "zptransid", mTransID);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		notifyAdapter(EEventType.ON_SAVE_CREDIT_CARD, GsonUtils.fromJsonString(result, SaveCreditResponse.class));
	}
}
