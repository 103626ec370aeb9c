/*
 * Hosts one payment channel's screen and relays its lifecycle to an AdapterVisaCard. On creation
 * it renders the adapter's layout into zpw_content, binds listeners and runs init. It then either
 * replays a stored CChannelGate status as ON_CREATE_ORDER_COMPLETED or starts the purchase flow.
 * Views are found by resource name, so layouts and adapters must agree on names.
 */
package vn.ralravel.pay.zmpsdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.ralravel.pay.zmpsdk.business.AdapterBase;
import vn.ralravel.pay.zmpsdk.business.creditcard.AdapterVisaCard;
import vn.ralravel.pay.zmpsdk.data.GlobalData;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.utils.StringUtil;

public class PaymentChannelActivity extends BasePaymentActivity {
	private AdapterBase mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceID("zpw_activity_channel", "layout"));
		mAdapter = new AdapterVisaCard(this);
		renderActivity();
		mAdapter.init();
		// A stored status takes precedence, so startPurchaseFlow is skipped even when the adapter
		// starts immediately.
		if (CChannelGate.mResponseGetStatus != null) {
			mAdapter.onEvent(EEventType.ON_CREATE_ORDER_COMPLETED, CChannelGate.mResponseGetStatus);
		} else if (mAdapter.isStartImmediately()) {
			mAdapter.startPurchaseFlow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also fires right after onCreate on first show, so the adapter gets ON_RESUME once the
		// screen is up.
		mAdapter.onEvent(EEventType.ON_RESUME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded as three parameters in order: request code, result code, then the data Intent.
		mAdapter.onEvent(EEventType.ON_ACTIVITY_RESULT, requestCode, resultCode, data);
	}

	private int getResourceID(String pName, String pType) {
		return getResources().getIdentifier(pName, pType, getPackageName());
	}

	public View getViewByName(String pName) {
		// An unknown name resolves to id 0, which no view carries, so callers get null.
		return findViewById(getResourceID(pName, "id"));
	}

	public void renderActivity() {
		if (mAdapter.getLayoutID() != null) {
			ViewGroup lContent = (ViewGroup) getViewByName("zpw_content");
			// Earlier children are discarded before the adapter's layout is inflated.
			lContent.removeAllViews();
			getLayoutInflater().inflate(getResourceID(mAdapter.getLayoutID(), "layout"), lContent);
		}
		// Runs after inflation so the adapter's views can be found.
		mAdapter.setListener();
	}

	public void renderByResource() {
		ViewGroup lContent = (ViewGroup) getViewByName("zpw_content");
		// Only the child whose id matches the page name stays visible; an unknown name hides every
		// child.
		int lPageID = getResourceID(mAdapter.getPageName(), "id");
		for (int i = 0; i < lContent.getChildCount(); i++) {
			View lPage = lContent.getChildAt(i);
			lPage.setVisibility(lPage.getId() == lPageID ? View.VISIBLE : View.GONE);
		}
	}

	public void renderPaymentSuccessContent() {
		((TextView) getViewByName("zpw_txt_success")).setText(StringUtil.longToStringNoDecimal(GlobalData.getPaymentInfo().amount));
	}

	public void setPaymentMethodName(String pName) {
		setTitle(pName);
	}

	public void enableSubmitBtn(boolean pIsEnable) {
		getViewByName("zpw_submit").setEnabled(pIsEnable);
	}
}
