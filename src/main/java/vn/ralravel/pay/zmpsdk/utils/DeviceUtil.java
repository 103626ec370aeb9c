/*
 * Returns the Android ANDROID_ID setting, which post sends as deviceid.
 */
package vn.ralravel.pay.zmpsdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
	public static String getUniqueDeviceID(Context pContext) {
		return Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
