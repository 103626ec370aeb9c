/*
 * Entities serialize themselves to JSON with Gson, including subclass fields.
 */
package vn.ralravel.pay.zmpsdk.entity;

import vn.ralravel.pay.zmpsdk.utils.GsonUtils;

public class BaseEntity<T> {
	public String toJsonString() {
		return GsonUtils.toJsonString(this);
	}
}
