/*
 * Lower-cased, these names form the suffix of the credit card channel config resource.
 */
package vn.ralravel.pay.zmpsdk.entity.enumeration;

public enum ETransactionType {
	PAY, MAP_CARD
}
