/*
 * Formats with digit grouping in the default locale, so 250000 becomes 250,000.
 */
package vn.ralravel.pay.zmpsdk.utils;

public class StringUtil {
	public static String longToStringNoDecimal(long pValue) {
		return String.format("%,d", pValue);
	}
}
