/*
 * A saved card known by its first six and last four digits. isValid needs both to be non-empty,
 * and null counts as empty.
 */
package vn.ralravel.pay.zmpsdk.entity.gatewayinfo;

import android.text.TextUtils;

import vn.ralravel.pay.zmpsdk.entity.BaseEntity;

public class DMappedCard extends BaseEntity<DMappedCard> {
	public String first6cardno;
	public String last4cardno;

	public boolean isValid() {
		return !TextUtils.isEmpty(first6cardno) && !TextUtils.isEmpty(last4cardno);
	}
}
