/*
 * Channel config parsed from the gateway Intent's JSON; minfee and feerate drive
 * AdapterBase.showFee.
 */
package vn.ralravel.pay.zmpsdk.entity.gatewayinfo;

import vn.ralravel.pay.zmpsdk.entity.BaseEntity;

public class DPaymentChannel extends BaseEntity<DPaymentChannel> {
	public int pmcid;
	public String pmcname;
	public long minvalue;
	public long maxvalue;
	public long minfee;
	public double feerate;
}
