/*
 * Holds a redirect URL and the isrequire3ds flag, both unset until assigned.
 */
package vn.ralravel.pay.zmpsdk.entity;

public class SecurityResponse extends BaseEntity<SecurityResponse> {

	public String redirecturl;
	public boolean isrequire3ds;
}
