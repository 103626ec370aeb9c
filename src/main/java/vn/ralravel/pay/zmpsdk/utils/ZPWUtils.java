/*
 * Hides the soft keyboard for the activity's window. pContext only supplies the input method
 * service, and the decor view provides the window token.
 */
package vn.ralravel.pay.zmpsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ZPWUtils {
	public static void hideSoftKeyboard(Context pContext, Activity pActivity) {
		InputMethodManager lManager = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		lManager.hideSoftInputFromWindow(pActivity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
