/*
 * Entry screen for the merchant. It parses the channel JSON from its Intent and starts the
 * gateway. It passes the outcome back either by relaying a channel screen's result or by reporting
 * a status or a cancel itself.
 */
package vn.ralravel.pay.zmpsdk.view;

import android.content.Intent;
import android.os.Bundle;

import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EPaymentStatus;
import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DPaymentChannel;
import vn.ralravel.pay.zmpsdk.utils.GsonUtils;

public class PaymentGatewayActivity extends BasePaymentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lChannel = getIntent().getStringExtra(GlobalData.getStringResource("zingpaysdk_intent_key_channel"));
		CChannelGate.getInstance(this).setChannel(GsonUtils.fromJsonString(lChannel, DPaymentChannel.class)).startGateWay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 40001 is relayed. After the gateway is reset, the channel's result
		// code and Intent pass through unchanged.
		if (requestCode == 40001) {
			CChannelGate.resetGateway();
			setResult(resultCode, data);
			finish();
		}
	}

	public void notifyToMerchant(EPaymentStatus pStatus) {
		setResult(RESULT_OK, new Intent().putExtra(GlobalData.getStringResource("zingpaysdk_intent_key_status"), pStatus.name()));
		finish();
	}

	public void recycleGateway() {
		CChannelGate.resetGateway();
		setResult(RESULT_CANCELED);
		finish();
	}
}
