/*
 * Base for background requests that post form data to the payment server while a progress dialog
 * shows. A subclass's doInBackground calls post. Its onPostExecute first closes the dialog, then
 * parses the text and hands it to an adapter through notifyAdapter or to a listener, depending on
 * which constructor built the task.
 */
package vn.ralravel.pay.zmpsdk.business;

import android.os.AsyncTask;

import vn.ralravel.pay.zmpsdk.data.Constants;
import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.helper.HttpClientRequest;
import vn.ralravel.pay.zmpsdk.listener.ZPWStartGateWayListener;
import vn.ralravel.pay.zmpsdk.utils.DeviceUtil;
import vn.ralravel.pay.zmpsdk.utils.Log;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManager;

public abstract class TAbtractZaloPaymentTask extends AsyncTask<Void, Void, String> {
	protected AdapterBase mAdapter;
	protected ZPWStartGateWayListener mListener;

	/**
	 * Only one of mAdapter and mListener is set, and notifyAdapter needs the one this constructor
	 * sets.
	 */
	public TAbtractZaloPaymentTask(AdapterBase pAdapter) {
		mAdapter = pAdapter;
	}

	public TAbtractZaloPaymentTask(ZPWStartGateWayListener pListener) {
		mListener = pListener;
	}

	@Override
	protected void onPreExecute() {
		DialogManager.showProcessDialog(null, null);
	}

	@Override
	protected void onPostExecute(String result) {
		DialogManager.closeProcessDialog();
	}

	// Posts the common params and pName/pValue pairs; null when the server can't be reached.
	protected String post(String pPath, String... pParams) {
		try {
			HttpClientRequest lClient = new HttpClientRequest(HttpClientRequest.Type.POST, Constants.getUrlZaloPay() + pPath);
			lClient.addParams("appid", String.valueOf(GlobalData.getPaymentInfo().appID));
			lClient.addParams("accesstoken", GlobalData.getPaymentInfo().zaloPayAccessToken);
			lClient.addParams("userid", GlobalData.getPaymentInfo().zaloUserID);
			lClient.addParams("deviceid", DeviceUtil.getUniqueDeviceID(GlobalData.getApplication()));
			// Arguments are read two at a time. An odd count overruns the array, and the catch
			// turns that into a null return.
			for (int i = 0; i < pParams.length; i += 2) {
				lClient.addParams(pParams[i], pParams[i + 1]);
			}
			return lClient.getText();
		} catch (Exception e) {
			Log.e(this, e);
			return null;
		}
	}

	protected void notifyAdapter(EEventType pEventType, Object pResponse) {
		// A null response, from a failed or empty request, arrives as an empty parameter list
		// instead of a null element.
		mAdapter.onEvent(pEventType, pResponse == null ? new Object[0] : new Object[] { pResponse });
	}
}
