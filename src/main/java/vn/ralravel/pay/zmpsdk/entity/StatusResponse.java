/*
 * Status result that adds a processing flag, a net amount and raw data to the ZaloPay base fields;
 * the copying constructors take only the return code and message from the other response.
 */
package vn.ralravel.pay.zmpsdk.entity;

import vn.ralravel.pay.zmpsdk.entity.atm.DAtmCreateOrderResponse;

public class StatusResponse extends ZaloPayBaseResponse {
	public boolean isprocessing = false;
	public long netamt = 0;
	public String data = null;
	
	public StatusResponse() {

	}
	
	public StatusResponse(DAtmCreateOrderResponse pAtmCreateOrderResponse) {
		returncode = pAtmCreateOrderResponse.returncode;
		returnmessage = pAtmCreateOrderResponse.returnmessage;
	}
	
	public StatusResponse(BaseResponse pBaseResponse) {
		returncode = pBaseResponse.returncode;
		returnmessage = pBaseResponse.returnmessage;
	}
}
