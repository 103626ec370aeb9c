/*
 * Statuses whose names go into result Intents; CErrorValidate maps server return codes onto them.
 */
package vn.ralravel.pay.zmpsdk.entity.enumeration;

public enum EPaymentStatus {
	SUCCESS, FAIL, PROCESSING
}
