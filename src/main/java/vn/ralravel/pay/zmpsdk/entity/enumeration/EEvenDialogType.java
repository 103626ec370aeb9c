/*
 * Button outcomes passed to dialog listeners; single-button dialogs send ON_CONFIRM_CANCEL.
 */
package vn.ralravel.pay.zmpsdk.entity.enumeration;

public enum EEvenDialogType {
	ON_CONFIRM_OK, ON_CONFIRM_CANCEL
}
