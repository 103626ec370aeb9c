/*
 * Runs the payment SDK's screens under Robolectric against a local HTTP server on port 8089, which
 * all tests share and which starts once per class. Each test builds a merchant activity and
 * registers SDK data with a fresh user ID. It then opens the gateway activity with a channel extra
 * and builds the channel activity from the intent the gateway started. It fills and clicks views
 * by name, answers dialogs and reads the result the gateway returns. AsyncTasks run inline and the
 * main looper is idled after each click, so server replies and dialogs exist before the assertions
 * run.
 */
package vn.ralravel.pay.zmpsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import io.card.payment.CreditCard;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import vn.ralravel.pay.zmpsdk.business.creditcard.AdapterVisaCard;
import vn.ralravel.pay.zmpsdk.data.*;
import vn.ralravel.pay.zmpsdk.entity.StatusResponse;
import vn.ralravel.pay.zmpsdk.entity.ZPWPaymentInfo;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EEventType;
import vn.ralravel.pay.zmpsdk.entity.enumeration.EPaymentStatus;
import vn.ralravel.pay.zmpsdk.entity.gatewayinfo.DMappedCard;
import vn.ralravel.pay.zmpsdk.merchant.MerchantViewHelper;
import vn.ralravel.pay.zmpsdk.utils.GsonUtils;
import vn.ralravel.pay.zmpsdk.view.*;
import zpserver.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
	private static final String VISA = "4111111111111111";
	private static PaymentServer sServer;
	/**
	 * Counts the tests set up so far, giving "user0", "user1" and so on; the server keeps
	 * balances, transactions and saved cards by user ID, so a fresh ID means no earlier spending
	 * or saved cards.
	 */
	private static int sUsers = 0;
	/**
	 * JUnit 4 builds a new test instance per test method, so this object and the activity fields
	 * start empty in every test.
	 */
	private ZPWPaymentInfo mInfo = new ZPWPaymentInfo();
	private Activity mMerchant;
	private PaymentGatewayActivity mGateway;
	private PaymentChannelActivity mChannel;

	@BeforeClass
	public static void startServer() throws Exception {
		// The fixed port must match the one the server is restarted on in
		// serverDownShowsTheNetworkAlertThatClosesTheGateway.
		sServer = new PaymentServer(8089);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	@Before
	public void setUp() {
		// Runs AsyncTask work synchronously on the calling thread, so a request to the server has
		// finished by the time idle() drains the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mMerchant = Robolectric.buildActivity(Activity.class).setup().get();
		mInfo.zaloUserID = "user" + sUsers++;
		GlobalData.setSDKData(mMerchant, mInfo);
	}

	private static void idle() {
		// Executes every task queued on the paused main looper, such as posted callbacks and
		// dialog shows, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openGateway(int pPmcID, String pName, long pAmount) {
		mInfo.amount = pAmount;
		// The extra is JSON with unquoted keys, e.g. 36 and "Visa/Master/JCB" give
		// {pmcid:36,pmcname:'Visa/Master/JCB'}; the amount is set on mInfo first so the gateway
		// sees it when it starts.
		Intent lIntent = new Intent().putExtra("zingpaysdk_channel", "{pmcid:" + pPmcID + ",pmcname:'" + pName + "'}");
		mGateway = Robolectric.buildActivity(PaymentGatewayActivity.class, lIntent).setup().get();
	}

	private void openChannel() {
		// The gateway must already have started the channel screen for a result with request code
		// 40001; building the channel from that same intent hands it the gateway's extras.
		ShadowActivity.IntentForResult lStarted = shadowOf(mGateway).getNextStartedActivityForResult();
		assertEquals(40001, lStarted.requestCode);
		mChannel = Robolectric.buildActivity(PaymentChannelActivity.class, lStarted.intent).setup().get();
	}

	/**
	 * Always pays with channel 36, the test Visa number and CVV 123, so only the amount and the
	 * M/YY date vary between calls; each call replaces mGateway and mChannel.
	 */
	private void submitCard(long pAmount, String pDate) {
		openGateway(36, "Visa/Master/JCB", pAmount);
		openChannel();
		type("CreditCardNumber", VISA);
		type("CreditCardValidDate", pDate);
		type("CreditCardCVV", "123");
		click("zpw_submit");
	}

	private void type(String pView, String pText) {
		((EditText) mChannel.getViewByName(pView)).setText(pText);
	}

	private void click(String pView) {
		// Idling after the click lets the submit's server round trip and any resulting dialog or
		// finish take effect.
		mChannel.getViewByName(pView).performClick();
		idle();
	}

	private String text(String pView) {
		return ((TextView) mChannel.getViewByName(pView)).getText().toString();
	}

	private boolean isShown(String pView) {
		return mChannel.getViewByName(pView).getVisibility() == View.VISIBLE;
	}

	private static void pressDialog(String pMessage, int pButton) {
		// Reads the newest dialog of the test, so it must be called right after the step that
		// shows it; the message must match exactly.
		AlertDialog lDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(pMessage, shadowOf(lDialog).getMessage().toString());
		lDialog.getButton(pButton).performClick();
		idle();
	}

	// The closed channel screen's result reaches the merchant through the gateway.
	private String resultOf(String pKey) {
		// Forwards only while the gateway is still open; once the gateway has finished, or when no
		// channel was opened (mChannel stays null), a call just reads the gateway's result, so
		// calling this twice does not forward twice.
		if (mChannel != null && !mGateway.isFinishing()) {
			assertTrue(mChannel.isFinishing());
			// The request intent names the channel class so the shadow can match it to the pending
			// request started for the gateway.
			shadowOf(mGateway).receiveResult(new Intent(mGateway, PaymentChannelActivity.class),
					shadowOf(mChannel).getResultCode(), shadowOf(mChannel).getResultIntent());
		}
		assertTrue(mGateway.isFinishing());
		return shadowOf(mGateway).getResultIntent().getStringExtra(pKey);
	}

	@Test
	public void walletChannelPaysAndReportsSuccess() {
		openGateway(38, "Wallet", 100000);
		pressDialog("Pay with Wallet?", AlertDialog.BUTTON_POSITIVE);
		openChannel();
		assertTrue(isShown("zpw_pay_success"));
		// 100000 is shown with grouping commas; a fresh user's wallet of 1,000,000 covers it, so
		// the server accepts the payment.
		assertEquals("100,000", text("zpw_txt_success"));
		click("zpw_submit");
		assertEquals("SUCCESS", resultOf("zingpaysdk_status"));
	}

	@Test
	public void savedCardIsStoredThenPaidWithoutInputPage() {
		submitCard(50000, "12/30");
		((CheckBox) mChannel.getViewByName("zpw_save_card")).setChecked(true);
		click("zpw_submit");
		assertNotNull(resultOf("zingpaysdk_transid"));
		assertEquals("SUCCESS", resultOf("zingpaysdk_status"));
		// The key is the card's last four digits, "1111" for the test Visa number.
		assertEquals("1111", SharedPreferencesManager.getInstance().getMappedCardKeyList());
		// Loads the stored card from the "zingpaysdk" preferences into mInfo, so later gateways
		// offer it as a saved card.
		mInfo.mappedCreditCard = GsonUtils.fromJsonString(mMerchant.getSharedPreferences("zingpaysdk", 0).getString("1111", null), DMappedCard.class);

		openGateway(37, "Card", 30000);
		// A channel named "Card" prompts with that name and is declined; a new gateway is then
		// opened under the masked card name.
		pressDialog("Pay with the saved card Card?", AlertDialog.BUTTON_NEGATIVE);
		openGateway(37, "Visa ***1111", 30000);
		pressDialog("Pay with the saved card ***1111?", AlertDialog.BUTTON_POSITIVE);
		// The server accepts this card only because the first payment saved the first six and last
		// four digits under this same user.
		openChannel();
		assertFalse(isShown("zpsdk_credit_card"));
		assertTrue(isShown("zpw_pay_success"));
		click("zpw_submit");
		assertEquals("SUCCESS", resultOf("zingpaysdk_status"));
	}

	@Test
	public void otherChannelOpensInputPageThatTakesScannedCards() {
		openGateway(36, "Visa/Master/JCB", 50000);
		openChannel();
		assertTrue(isShown("zpsdk_credit_card"));
		// 1,000 is the fee shown for a 50,000 payment.
		assertEquals("Fee: 1,000", text("zpw_txt_fee"));
		for (String lNumber : new String[] { VISA, "9999999999999999" }) {
			// Tapping the number field starts the card scanner with request code 1001; the scan
			// result fills the number, and the month 7 with year 2030 shows as "7/30".
			click("CreditCardNumber");
			ShadowActivity.IntentForResult lScan = shadowOf(mChannel).getNextStartedActivityForResult();
			assertEquals(1001, lScan.requestCode);
			shadowOf(mChannel).receiveResult(lScan.intent, Activity.RESULT_OK,
					new Intent().putExtra("io.card.payment.scanResult", new CreditCard(lNumber, 7, 2030, "123", null, null)));
			assertEquals(lNumber, text("CreditCardNumber"));
			assertEquals("7/30", text("CreditCardValidDate"));
		}
		// The error comes from the last scanned number, the all-nines one.
		assertEquals("Unknown card type", ((EditText) mChannel.getViewByName("CreditCardNumber")).getError().toString());
	}

	@Test
	public void creditCardIsDetectedAndPassesThe3dsPage() throws Exception {
		// 2,000,000 is at least 1,000,000, so the server makes this new card's transaction wait
		// for its 3DS page.
		openGateway(36, "Visa/Master/JCB", 2000000);
		openChannel();
		type("CreditCardNumber", VISA);
		assertEquals("Visa", mChannel.getTitle().toString());
		type("CreditCardValidDate", "12/30");
		assertFalse(mChannel.getViewByName("zpw_submit").isEnabled());
		type("CreditCardCVV", "123");
		assertTrue(mChannel.getViewByName("zpw_submit").isEnabled());
		click("zpw_submit");

		WebView lWebView = (WebView) mChannel.getViewByName("zpw_webview");
		assertTrue(isShown("zpw_webview"));
		// HttpURLConnection follows the 302 from /3ds to /3ds/done, which marks the transaction
		// verified; the final URL is then passed to onPageFinished as if the WebView had loaded
		// it.
		HttpURLConnection lPage = (HttpURLConnection) new URL(shadowOf(lWebView).getLastLoadedUrl()).openConnection();
		assertEquals(200, lPage.getResponseCode());
		shadowOf(lWebView).getWebViewClient().onPageFinished(lWebView, lPage.getURL().toString());
		idle();
		assertEquals("2,000,000", text("zpw_txt_success"));
		// A return code 2 that is still processing is fed straight to a new adapter to check the
		// still-processing dialog.
		new AdapterVisaCard(mChannel).onEvent(EEventType.ON_PAYMENT_COMPLETED,
				GsonUtils.fromJsonString("{returncode:2,isprocessing:true,data:'{}'}", StatusResponse.class));
		pressDialog("Still processing. Check again?", AlertDialog.BUTTON_NEGATIVE);
	}

	@Test
	public void merchantViewHelperFadesAndShowsProgress() {
		MerchantViewHelper.fadeMe(mMerchant);
		assertEquals(android.R.anim.fade_in, shadowOf(mMerchant).getPendingTransitionEnterAnimationResourceId());
		MerchantViewHelper.showProgressDialog(mMerchant, "Paying", "Please wait");
		Dialog lDialog = ShadowDialog.getLatestDialog();
		assertTrue(lDialog.isShowing());
		MerchantViewHelper.closeProgressDialog();
		assertFalse(lDialog.isShowing());
	}

	@Test
	public void refusedAmountsAndCardsEndWithTheMessageAndFail() {
		submitCard(5000, "12/30");
		// The server itself only refuses amounts of zero or below, so neither amount message is a
		// server reply.
		pressDialog("The amount must be at least 10,000.", AlertDialog.BUTTON_NEGATIVE);
		submitCard(60000000, "12/30");
		pressDialog("The amount must be at most 50,000,000.", AlertDialog.BUTTON_NEGATIVE);
		// A month already past fails the server's date check; only the last gateway's result is
		// read below.
		submitCard(50000, "1/20");
		pressDialog("The card has expired or its date is not valid.", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("FAIL", resultOf("zingpaysdk_status"));
	}

	@Test
	public void walletAboveTheBalanceFailsOnceTheMessageIsDismissed() {
		// 2,000,000 is above the fresh user's default balance of 1,000,000, so the server refuses
		// with return code -5.
		openGateway(38, "Wallet", 2000000);
		pressDialog("Pay with Wallet?", AlertDialog.BUTTON_POSITIVE);
		pressDialog("The wallet balance is not enough for this payment.", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("FAIL", resultOf("zingpaysdk_status"));
	}

	@Test
	public void serverDownShowsTheNetworkAlertThatClosesTheGateway() throws Exception {
		// With nothing listening on the port, the submit fails and the network alert appears
		// instead of a server reply.
		sServer.stop();
		try {
			openGateway(38, "Wallet", 1000);
			pressDialog("Pay with Wallet?", AlertDialog.BUTTON_POSITIVE);
			pressDialog("Could not reach the payment server.", AlertDialog.BUTTON_NEGATIVE);
			assertTrue(mGateway.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(mGateway).getResultCode());
		} finally {
			// Restarts on the same port so later tests and stopServer have a running server.
			sServer = new PaymentServer(8089);
		}
	}

	@Test
	public void returnCodesMapToPaymentStatus() {
		// The server answers 1 on success and -4 for a refused amount, card number or date.
		assertEquals(EPaymentStatus.SUCCESS, CErrorValidate.updateTransactionResult(1));
		assertEquals(EPaymentStatus.PROCESSING, CErrorValidate.updateTransactionResult(-63));
		assertEquals(EPaymentStatus.FAIL, CErrorValidate.updateTransactionResult(-4));
	}
}
