/*
 * Maps a server return code to a payment status: 1 is SUCCESS, -63 is PROCESSING and anything else
 * is FAIL.
 */
package vn.ralravel.pay.zmpsdk.data;

import vn.ralravel.pay.zmpsdk.entity.enumeration.EPaymentStatus;

public class CErrorValidate {
	public static EPaymentStatus updateTransactionResult(int pReturnCode) {
		if (pReturnCode == 1) {
			return EPaymentStatus.SUCCESS;
		}
		return pReturnCode == -63 ? EPaymentStatus.PROCESSING : EPaymentStatus.FAIL;
	}
}
