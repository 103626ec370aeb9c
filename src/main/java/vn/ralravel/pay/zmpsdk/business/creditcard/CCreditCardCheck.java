/*
 * Names a card brand from its number using card.io. The single instance is created lazily and
 * holds no state.
 */
package vn.ralravel.pay.zmpsdk.business.creditcard;

import io.card.payment.CardType;

public class CCreditCardCheck {
	private static CCreditCardCheck _object;

	public static CCreditCardCheck getInstance() {
		if (_object == null) {
			_object = new CCreditCardCheck();
		}
		return _object;
	}

	public String detectCreditCard(String pCardNumber) {
		CardType lType = CardType.fromCardNumber(pCardNumber);
		// Unknown or too-short numbers give an empty string.
		return lType == CardType.UNKNOWN || lType == CardType.INSUFFICIENT_DIGITS ? "" : lType.name;
	}
}
