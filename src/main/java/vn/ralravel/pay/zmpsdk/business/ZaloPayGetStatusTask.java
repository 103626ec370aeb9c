/*
 * Polls the server's transaction-status endpoint in the background for one transaction id, then
 * hands the final reply to either a gateway listener or a payment adapter. doInBackground builds
 * one POST request with app, token, transaction, user and device parameters. It repeats that
 * request about once a second for up to 30 seconds, stopping early when a reply is no longer
 * processing or, with check-data on, when it asks for 3DS. While it waits, it changes the
 * processing dialog text at 10 and 20 seconds, and onPostExecute parses the last raw reply and
 * reports it.
 */
package vn.ralravel.pay.zmpsdk.business;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import vn.ralravel.pay.zmpsdk.data.Constants;
import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.entity.SecurityResponse;
import vn.ralravel.pay.zmpsdk.entity.StatusResponse;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.helper.HttpClientRequest;
import vn.ralravel.pay.zmpsdk.listener.ZPWStartGateWayListener;
import vn.ralravel.pay.zmpsdk.utils.DeviceUtil;
import vn.ralravel.pay.zmpsdk.utils.GsonUtils;
import vn.ralravel.pay.zmpsdk.utils.Log;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManager;

public class ZaloPayGetStatusTask extends TAbtractZaloPaymentTask {
	private final String TAG = ZaloPayGetStatusTask.class.getName();
	private String mTransID;
	/**
	 * When true, a 3DS demand in the reply's data ends polling even while the transaction is still
	 * processing.
	 */
	private boolean mIsCheckData;
	private String mUrl = Constants.getUrlZaloPay() + "gettransstatus";

	public ZaloPayGetStatusTask(AdapterBase adapter, String pTransID, boolean pIsCheckData) {
		super(adapter);
		mTransID = pTransID;
		mIsCheckData = pIsCheckData;
	}

	public ZaloPayGetStatusTask(String pTransID, boolean pIsCheckData, ZPWStartGateWayListener pListener) {
		super(pListener);
		mTransID = pTransID;
		mIsCheckData = pIsCheckData;
	}

	@Override
	protected String doInBackground(Void... params) {
		String lResult = null;
		boolean lProcesingChange1 = false;
		boolean lProcesingChange2 = false;

		Log.d(TAG, "Begin getting status of transID: " + mTransID);

		HttpClientRequest lClient = null;
		int lSleepInterval = 1000;
		long lStartTime = System.currentTimeMillis();

		// send to server
		try {
			// A bad encoding aborts before any request is sent, so the task yields null and the
			// receiver gets a null status.
			lClient = new HttpClientRequest(HttpClientRequest.Type.POST, URLDecoder.decode(mUrl, "utf-8"));
			lClient.addParams("appid", String.valueOf(GlobalData.getPaymentInfo().appID));
			lClient.addParams("accesstoken", GlobalData.getPaymentInfo().zaloPayAccessToken);
			lClient.addParams("zptransid", mTransID);
			lClient.addParams("userid", GlobalData.getPaymentInfo().zaloUserID);
			lClient.addParams("deviceid", DeviceUtil.getUniqueDeviceID(GlobalData.getApplication()));
		} catch (UnsupportedEncodingException e1) {
			return null;
		}

		// Starts as an empty response so the checks below have an object; an empty reply keeps the
		// last parsed status.
		StatusResponse lGetStatus = new StatusResponse();
		try {
			// poll the status for up to 30 seconds
			while (System.currentTimeMillis() - lStartTime <= 30 * 1000) {
				lResult = lClient.getText();

				if (!TextUtils.isEmpty(lResult)) {
					lGetStatus = GsonUtils.fromJsonString(lResult, StatusResponse.class);
				}
				if (mIsCheckData && lGetStatus.data != null && !TextUtils.isEmpty(lGetStatus.data)) {
					SecurityResponse dData = GsonUtils.fromJsonString(lGetStatus.data, SecurityResponse.class);
					if (dData != null && dData.isrequire3ds) {
						break;
					}
				}
				// Polling stops at the first reply that is not processing, and the raw text of
				// that reply is what gets returned.
				if (lGetStatus.isprocessing == false) {
					break;
				}

				// change message wait InApp
				if (!lProcesingChange1 && (System.currentTimeMillis() - lStartTime >= 10 * 1000)) {
					// Each flag makes its message change happen once: after 10 s the dialog says
					// processing continues, and after 20 s a second message replaces it.
					lProcesingChange1 = true;
					DialogManager.changeMessageProcessingDialog(GlobalData.getStringResource("zingpaysdk_alert_continue_processing"));
				}

				// change message wait InApp
				if (!lProcesingChange2 && (System.currentTimeMillis() - lStartTime >= 20 * 1000)) {
					lProcesingChange2 = true;
					DialogManager.changeMessageProcessingDialog(GlobalData.getStringResource("zingpaysdk_alert_bad_processing"));
				}

				// A one-second pause gives at most about 30 requests in the window; an interrupt
				// or any other exception ends the loop and is only logged.
				Thread.sleep(lSleepInterval);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return lResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// change data to GetStatus Object
		StatusResponse lGetStatus = null;
		// An empty result reaches the listener or the adapter as a null status.
		if (!TextUtils.isEmpty(result)) {
			lGetStatus = GsonUtils.fromJsonString(result, StatusResponse.class);
		}

		if (mListener != null) {
			// A set listener takes precedence; otherwise the adapter receives the parsed status as
			// ON_PAYMENT_COMPLETED.
			mListener.onGetStatusComplete(lGetStatus);
		} else {
			mAdapter.onEvent(EEventType.ON_PAYMENT_COMPLETED, lGetStatus);
		}
	}
}
