/*
 * Callbacks that receive the StatusResponse of a submit and of a status check.
 */
package vn.ralravel.pay.zmpsdk.listener;

import vn.ralravel.pay.zmpsdk.entity.StatusResponse;

public interface ZPWStartGateWayListener {
	void onSubmitTransactionComplete(StatusResponse response);
	void onGetStatusComplete(StatusResponse response);
}
