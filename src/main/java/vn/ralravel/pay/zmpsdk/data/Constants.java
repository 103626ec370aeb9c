/*
 * Reads the server base URL from a string resource; post appends request paths to it directly.
 */
package vn.ralravel.pay.zmpsdk.data;

public class Constants {
	public static String getUrlZaloPay() {
		return GlobalData.getStringResource("zingpaysdk_conf_url_zalopay");
	}
}
