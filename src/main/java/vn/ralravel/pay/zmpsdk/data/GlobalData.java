/*
 * Process-wide session state. setSDKData must run before any getter, since the application, the
 * string resources and the payment info all come from what it stores.
 */
package vn.ralravel.pay.zmpsdk.data;

import android.app.Activity;
import android.app.Application;

import vn.ralravel.pay.zmpsdk.entity.ZPWPaymentInfo;
import vn.ralravel.pay.zmpsdk.entity.enumeration.ETransactionType;

public class GlobalData {
	/**
	 * Its lower-cased name selects which credit card channel config resource is read.
	 */
	public static ETransactionType transactionType = ETransactionType.PAY;

	private static Activity mOwnerActivity;
	private static ZPWPaymentInfo mPaymentInfo;

	public static void setSDKData(Activity pOwnerActivity, ZPWPaymentInfo pPaymentInfo) {
		mOwnerActivity = pOwnerActivity;
		mPaymentInfo = pPaymentInfo;
	}

	public static Activity getOwnerActivity() {
		return mOwnerActivity;
	}

	public static Application getApplication() {
		return mOwnerActivity.getApplication();
	}

	public static ZPWPaymentInfo getPaymentInfo() {
		return mPaymentInfo;
	}

	public static String getStringResource(String pName) {
		Application lApplication = getApplication();
		// An unknown name gives identifier 0, and getString then throws
		// Resources.NotFoundException.
		return lApplication.getString(lApplication.getResources().getIdentifier(pName, "string", lApplication.getPackageName()));
	}
}
