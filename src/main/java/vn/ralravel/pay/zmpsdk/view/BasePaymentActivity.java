/*
 * Records the current SDK activity in a static field for dialog code to use.
 */
package vn.ralravel.pay.zmpsdk.view;

import android.app.Activity;
import android.os.Bundle;

// Dialogs show on the SDK activity that was last created or resumed.
public class BasePaymentActivity extends Activity {
	private static Activity mCurrentActivity;

	public static Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume, so returning to an earlier screen makes that screen current.
		mCurrentActivity = this;
	}
}
