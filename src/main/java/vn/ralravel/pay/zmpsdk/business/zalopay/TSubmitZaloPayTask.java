/*
 * Submits a payment for the session amount on the given channel. It passes the parsed
 * StatusResponse to the listener, or null when the request failed.
 */
package vn.ralravel.pay.zmpsdk.business.zalopay;

import vn.ralravel.pay.zmpsdk.business.TAbtractZaloPaymentTask;
import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.entity.StatusResponse;
import vn.ralravel.pay.zmpsdk.listener.ZPWStartGateWayListener;
import vn.ralravel.pay.zmpsdk.utils.GsonUtils;

public class TSubmitZaloPayTask extends TAbtractZaloPaymentTask {
	private String mPmcID;

	public TSubmitZaloPayTask(String pPmcID, ZPWStartGateWayListener pListener) {
		super(pListener);
		mPmcID = pPmcID;
	}

	@Override
	protected String doInBackground(Void... params) {
		return post("submittrans", "pmcid", mPmcID, "amount", String.valueOf(GlobalData.getPaymentInfo().amount));
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The only constructor takes a listener, so results go there and never to an adapter.
		mListener.onSubmitTransactionComplete(GsonUtils.fromJsonString(result, StatusResponse.class));
	}
}
