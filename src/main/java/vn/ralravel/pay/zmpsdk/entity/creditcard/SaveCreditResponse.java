/*
 * Base response that also carries the mapped card details as cardinfo.
 */
package vn.ralravel.pay.zmpsdk.entity.creditcard;

import vn.ralravel.pay.zmpsdk.entity.BaseResponse;
import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DMappedCard;

public class SaveCreditResponse extends BaseResponse {

	public DMappedCard cardinfo;

}
