/*
 * Static helpers let merchant code run a fade transition on an activity and open or close a
 * merchant progress dialog, handing each call to the SDK's animator or dialog manager.
 */
package vn.ralravel.pay.zmpsdk.merchant;

import android.app.Activity;

import java.lang.reflect.Method;

import vn.ralravel.pay.zmpsdk.view.animation.ActivityAnimator;
import vn.ralravel.pay.zmpsdk.view.dialog.DialogManagerZaloPay;

public class MerchantViewHelper {

	public static void fadeMe(Activity pActivity){
		try {
		
			 
			ActivityAnimator aActivityAnimator = new ActivityAnimator();
			Class<?> cls =aActivityAnimator.getClass();
			// The fadeAnimation method is looked up by reflection when called; if it is missing or
			// throws, the exception is caught and ignored, so the fade is simply skipped.
			Method method = cls.getMethod("fadeAnimation",Activity.class);
		    method.invoke( aActivityAnimator , pActivity);
		   
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * show progress dialog
	 */
	public static void showProgressDialog(Activity pActivity,String pTitle, String pMessage) {

		DialogManagerZaloPay.showMerchantProcessDialog(pActivity, pTitle, pMessage);

	}

	/**
	 * close progress dialog
	 */
	public static void closeProgressDialog(){
		DialogManagerZaloPay.closeProcessDialog();
	}

}
