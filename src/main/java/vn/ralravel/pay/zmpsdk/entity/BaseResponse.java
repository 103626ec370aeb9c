/*
 * Response with an integer return code, initially 0, and a message.
 */
package vn.ralravel.pay.zmpsdk.entity;

public class BaseResponse extends BaseEntity<BaseResponse> {

	public int returncode = 0;
	public String returnmessage = null;

	public BaseResponse() {
	}
}
