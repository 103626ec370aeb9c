/*
 * End-to-end run of a card payment under Robolectric. A merchant activity seeds GlobalData and
 * opens PaymentGatewayActivity with a channel JSON. The test then drives the channel screen the
 * gateway started: it types a card, submits twice and hands the channel's result back to the
 * gateway. Each step prints the visible text views, and the end prints the merchant's result
 * extras and the saved-card entry.
 */
package vn.ralravel.pay.zmpsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import vn.ralravel.pay.zmpsdk.data.*;
import vn.ralravel.pay.zmpsdk.entity.ZPWPaymentInfo;
import vn.ralravel.pay.zmpsdk.view.*;
import zpserver.PaymentServer;

// A merchant pays 250,000 by card and saves the card: `mvn test -Dtest=MerchantExample`.
@RunWith(RobolectricTestRunner.class)
public class MerchantExample {

	@Test
	public void payByCardAndSaveIt() throws Exception {
		PaymentServer lServer = new PaymentServer(8089);
		// Runs AsyncTask background work inline on the calling thread. onPostExecute still goes
		// through the main looper, which press idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity lMerchant = Robolectric.buildActivity(Activity.class).setup().get();
		ZPWPaymentInfo lInfo = new ZPWPaymentInfo();
		lInfo.zaloUserID = "merchant-user";
		lInfo.amount = 250000;
		// Must come before the gateway is built, because its onCreate reads string resources
		// through the stored activity.
		GlobalData.setSDKData(lMerchant, lInfo);

		Intent lOpen = new Intent(lMerchant, PaymentGatewayActivity.class).putExtra("zingpaysdk_channel", "{pmcid:36,pmcname:'Visa/Master/JCB'}");
		PaymentGatewayActivity lGateway = Robolectric.buildActivity(PaymentGatewayActivity.class, lOpen).setup().get();
		// The channel screen is built from the Intent the gateway started, since the gateway
		// doesn't launch it here.
		Intent lChannelIntent = shadowOf(lGateway).getNextStartedActivity();
		PaymentChannelActivity lChannel = Robolectric.buildActivity(PaymentChannelActivity.class, lChannelIntent).setup().get();
		show("Channel screen", lChannel);

		((TextView) lChannel.getViewByName("CreditCardNumber")).setText("4111111111111111");
		((TextView) lChannel.getViewByName("CreditCardValidDate")).setText("12/30");
		((TextView) lChannel.getViewByName("CreditCardCVV")).setText("123");
		show("Card typed", lChannel);
		press(lChannel.getViewByName("zpw_submit"));
		show("After submit", lChannel);

		((CheckBox) lChannel.getViewByName("zpw_save_card")).setChecked(true);
		// The save box is ticked only before this second press.
		press(lChannel.getViewByName("zpw_submit"));
		// The gateway relays only request code 40001, which receiveResult takes from how
		// lChannelIntent was started.
		shadowOf(lGateway).receiveResult(lChannelIntent, shadowOf(lChannel).getResultCode(), shadowOf(lChannel).getResultIntent());
		Intent lResult = shadowOf(lGateway).getResultIntent();
		// These literal keys must equal the zingpaysdk_intent_key_* string values for the lookups
		// to find the extras.
		System.out.println("Merchant receives: status " + lResult.getStringExtra("zingpaysdk_status") + ", zptransid "
				+ lResult.getStringExtra("zingpaysdk_transid") + ", pmcid " + lResult.getStringExtra("zingpaysdk_pmcid"));
		String lKeys = SharedPreferencesManager.getInstance().getMappedCardKeyList();
		// Uses the stored list string itself as the preference key, in the file that setMappedCard
		// writes to.
		System.out.println("Saved card " + lKeys + ": " + lMerchant.getSharedPreferences("zingpaysdk", 0).getString(lKeys, null));
		lServer.stop();
	}

	private static void press(View pButton) {
		pButton.performClick();
		// Drains the main looper so posted task results and UI updates land before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show(String pStep, Activity pActivity) {
		System.out.println("== " + pStep + ": " + pActivity.getTitle());
		show(pActivity.findViewById(android.R.id.content));
	}

	private static void show(View pView) {
		// Hidden views are skipped along with all their children.
		if (pView.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids above zero skip views that have no id. Buttons and edit texts print too, since they
		// are TextViews.
		if (pView instanceof TextView && pView.getId() > 0) {
			System.out.println("   " + pView.getResources().getResourceEntryName(pView.getId()) + ": " + ((TextView) pView).getText()
					+ (pView.isEnabled() ? "" : " (disabled)"));
		}
		for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
			show(((ViewGroup) pView).getChildAt(i));
		}
	}
}
