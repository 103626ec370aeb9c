/*
 * One shared Gson instance. A null JSON string parses to null, which the tasks forward as an empty
 * event.
 */
package vn.ralravel.pay.zmpsdk.utils;

import com.google.gson.Gson;

public class GsonUtils {
	private static final Gson mGson = new Gson();

	public static <T> T fromJsonString(String pJson, Class<T> pClass) {
		return mGson.fromJson(pJson, pClass);
	}

	public static String toJsonString(Object pObject) {
		return mGson.toJson(pObject);
	}
}
