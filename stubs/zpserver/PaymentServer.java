// A stand-in for the payment server, not the real service: wallets, transactions and saved cards live in
// memory. Run alone with `java stubs/zpserver/PaymentServer.java [port]` (default 8089).
package zpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.*;

public class PaymentServer {
	private static class Transaction {
		String user;
		long amount;
		String card;
		boolean isNewCard;
		boolean isVerified;
		boolean isSettled;
	}

	private final HttpServer mServer;
	private final Map<String, Long> mBalances = new HashMap<>();
	private final Set<String> mSavedCards = new HashSet<>();
	private final Map<String, Transaction> mTransactions = new HashMap<>();

	public PaymentServer(int pPort) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("localhost", pPort), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new PaymentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Stand-in payment server started");
	}

	private void handle(HttpExchange pExchange) throws IOException {
		String lPath = pExchange.getRequestURI().getPath();
		String lQuery = pExchange.getRequestURI().getRawQuery();
		Map<String, String> lParams = new HashMap<>();
		for (String lPair : (lQuery != null ? lQuery : new String(pExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).split("&")) {
			String[] lKeyValue = lPair.split("=", 2);
			lParams.put(lKeyValue[0], URLDecoder.decode(lKeyValue.length > 1 ? lKeyValue[1] : "", StandardCharsets.UTF_8));
		}
		String lBase = "http://" + pExchange.getRequestHeaders().getFirst("Host") + "/";
		Transaction lTrans = mTransactions.get(lParams.get("zptransid"));
		String lReply;
		if (lPath.equals("/3ds") && lTrans != null) {
			lTrans.isVerified = true;
			pExchange.getResponseHeaders().add("Location", lBase + "3ds/done");
			pExchange.sendResponseHeaders(302, -1);
			pExchange.close();
			return;
		} else if (lPath.equals("/3ds/done")) {
			lReply = "<p>Card verified.</p>";
		} else if (lPath.equals("/submittrans")) {
			lReply = submit(lParams);
		} else if (lPath.equals("/gettransstatus")) {
			lReply = status(lTrans, lParams.get("zptransid"), lBase);
		} else if (lPath.equals("/savecard") && lTrans != null && lTrans.isSettled && lTrans.isNewCard && lTrans.user.equals(lParams.get("userid"))) {
			mSavedCards.add(lTrans.user + lTrans.card);
			lReply = json("returncode", 1, "cardinfo",
					new StringBuilder(json("first6cardno", lTrans.card.substring(0, 6), "last4cardno", lTrans.card.substring(6))));
		} else {
			lReply = fail(-1, "There is no paid card to save.");
		}
		byte[] lBytes = lReply.getBytes(StandardCharsets.UTF_8);
		pExchange.sendResponseHeaders(200, lBytes.length);
		pExchange.getResponseBody().write(lBytes);
		pExchange.close();
	}

	private String submit(Map<String, String> pParams) {
		Transaction lTrans = new Transaction();
		lTrans.user = pParams.get("userid");
		lTrans.amount = Long.parseLong(pParams.get("amount"));
		String lNumber = pParams.get("cardnumber");
		if (lTrans.amount <= 0) {
			return fail(-4, "The amount must be above zero.");
		} else if (lNumber != null) {
			if (!isLuhnValid(lNumber)) {
				return fail(-4, "The card number is not valid.");
			}
			if (isExpired(pParams.get("carddate"))) {
				return fail(-4, "The card has expired or its date is not valid.");
			}
			lTrans.isNewCard = true;
			lTrans.card = lNumber.substring(0, 6) + lNumber.substring(lNumber.length() - 4);
		} else if (pParams.containsKey("first6cardno")) {
			lTrans.card = pParams.get("first6cardno") + pParams.get("last4cardno");
			if (!mSavedCards.contains(lTrans.user + lTrans.card)) {
				return fail(-6, "This card is not saved for this user.");
			}
		} else if (lTrans.amount > balance(lTrans.user)) {
			return fail(-5, "The wallet balance is not enough for this payment.");
		}
		String lTransID = String.valueOf(100000 + mTransactions.size());
		mTransactions.put(lTransID, lTrans);
		return json("returncode", 1, "zptransid", lTransID, "isprocessing", true);
	}

	// A new card paying 1,000,000 or more waits for its 3DS page; a payment settles once.
	private String status(Transaction pTrans, String pTransID, String pBase) {
		if (pTrans == null) {
			return fail(-1, "Unknown transaction.");
		}
		if (pTrans.isNewCard && pTrans.amount >= 1000000 && !pTrans.isVerified) {
			String lData = json("isrequire3ds", true, "redirecturl", pBase + "3ds?zptransid=" + pTransID);
			return json("returncode", 1, "zptransid", pTransID, "isprocessing", true, "data", lData);
		}
		if (!pTrans.isSettled && pTrans.card == null) {
			mBalances.put(pTrans.user, balance(pTrans.user) - pTrans.amount);
		}
		pTrans.isSettled = true;
		return json("returncode", 1, "zptransid", pTransID, "isprocessing", false, "netamt", pTrans.amount);
	}

	private long balance(String pUser) {
		return mBalances.getOrDefault(pUser, 1000000L);
	}

	private static boolean isLuhnValid(String pNumber) {
		int lSum = 0;
		for (int i = 0; i < pNumber.length(); i++) {
			int lDigit = (pNumber.charAt(pNumber.length() - 1 - i) - '0') * (i % 2 + 1);
			lSum += lDigit > 9 ? lDigit - 9 : lDigit;
		}
		return pNumber.matches("\\d{12,19}") && lSum % 10 == 0;
	}

	// The date is M/YY; a card stays valid through its month.
	private static boolean isExpired(String pDate) {
		if (pDate == null || !pDate.matches("(0?[1-9]|1[0-2])/\\d\\d")) {
			return true;
		}
		String[] lParts = pDate.split("/");
		return YearMonth.of(2000 + Integer.parseInt(lParts[1]), Integer.parseInt(lParts[0])).isBefore(YearMonth.now());
	}

	private static String fail(int pCode, String pMessage) {
		return json("returncode", pCode, "returnmessage", pMessage, "isprocessing", false);
	}

	// Strings are quoted; numbers, flags and a nested object in a StringBuilder are written as they are.
	private static String json(Object... pPairs) {
		StringBuilder lJson = new StringBuilder("{");
		for (int i = 0; i < pPairs.length; i += 2) {
			Object lValue = pPairs[i + 1];
			if (lValue instanceof String) {
				lValue = '"' + ((String) lValue).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
			}
			lJson.append(i > 0 ? "," : "").append('"').append(pPairs[i]).append("\":").append(lValue);
		}
		return lJson.append('}').toString();
	}
}
