/*
 * Typed card values, filled by populateCreditCard and posted by TSubmitCreditCardTask.
 */
package vn.ralravel.pay.zmpsdk.entity.creditcard;

public class DCreditCard {
	public String cardnumber;
	public String carddate;
	public String cvv;
}
