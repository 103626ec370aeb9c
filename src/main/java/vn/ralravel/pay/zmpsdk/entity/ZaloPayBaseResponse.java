/*
 * Base response extended with the zptransid string, null until assigned.
 */
package vn.ralravel.pay.zmpsdk.entity;

public class ZaloPayBaseResponse extends BaseResponse {

	public String zptransid;

}
