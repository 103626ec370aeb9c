/*
 * Merchant payment inputs read through GlobalData; a valid mappedCreditCard switches submit to
 * saved-card mode.
 */
package vn.ralravel.pay.zmpsdk.entity;

import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DMappedCard;

public class ZPWPaymentInfo {
	public long appID;
	public String zaloUserID;
	public String zaloPayAccessToken;
	public long amount;
	public DMappedCard mappedCreditCard;
}
