/*
 * Subclass of DPaymentChannel that adds no fields.
 */
package vn.ralravel.pay.zmpsdk.entity.gatewayinfo;

public class DPaymentChannelView extends DPaymentChannel {
}
