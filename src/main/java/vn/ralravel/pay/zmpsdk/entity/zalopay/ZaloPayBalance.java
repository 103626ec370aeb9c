/*
 * Base response that also carries the zpwbalance value as a long.
 */
package vn.ralravel.pay.zmpsdk.entity.zalopay;

import vn.ralravel.pay.zmpsdk.entity.BaseResponse;

public class ZaloPayBalance extends BaseResponse {

	public long zpwbalance;
}
