/*
 * Wraps android.util.Log. String.valueOf turns a null message into "null", and the exception
 * overload tags each entry with the sender's class name.
 */
package vn.ralravel.pay.zmpsdk.utils;

public class Log {
	public static void d(String pTag, String pMessage) {
		android.util.Log.d(pTag, String.valueOf(pMessage));
	}

	public static void e(String pTag, String pMessage) {
		android.util.Log.e(pTag, String.valueOf(pMessage));
	}

	public static void e(Object pSender, Exception pException) {
		android.util.Log.e(pSender.getClass().getName(), String.valueOf(pException.getMessage()), pException);
	}
}
