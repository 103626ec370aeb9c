/*
 * Response type that adds no fields to BaseResponse.
 */
package vn.ralravel.pay.zmpsdk.entity.atm;

import vn.ralravel.pay.zmpsdk.entity.BaseResponse;

public class DAtmCreateOrderResponse extends BaseResponse {
}
