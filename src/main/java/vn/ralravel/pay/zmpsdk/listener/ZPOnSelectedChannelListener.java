/*
 * Callback interface that hands a selected payment channel view to its implementer.
 */
package vn.ralravel.pay.zmpsdk.listener;

import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DPaymentChannelView;

public interface ZPOnSelectedChannelListener {
    void onSelectedChannel(DPaymentChannelView channel);
}
