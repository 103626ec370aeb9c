/*
 * Builds a URL-encoded form body through addParams. getText then posts it in UTF-8 and returns the
 * whole response body as one string.
 */
package vn.ralravel.pay.zmpsdk.helper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class HttpClientRequest {
	public enum Type {
		POST
	}

	private Type mType;
	private String mUrl;
	private StringBuilder mParams = new StringBuilder();

	public HttpClientRequest(Type pType, String pUrl) {
		mType = pType;
		mUrl = pUrl;
	}

	// A null value is posted as empty.
	public void addParams(String pName, String pValue) throws UnsupportedEncodingException {
		// The ampersand goes only between pairs, as in appid=7&userid=u1.
		if (mParams.length() > 0) {
			mParams.append('&');
		}
		mParams.append(URLEncoder.encode(pName, "UTF-8")).append('=').append(URLEncoder.encode(pValue == null ? "" : pValue, "UTF-8"));
	}

	public String getText() throws IOException {
		HttpURLConnection lConnection = (HttpURLConnection) new URL(mUrl).openConnection();
		lConnection.setRequestMethod(mType.name());
		lConnection.setDoOutput(true);
		lConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream lOutput = lConnection.getOutputStream();
		lOutput.write(mParams.toString().getBytes("UTF-8"));
		lOutput.close();
		// The \A delimiter matches only at the start of input, so next returns the entire body. An
		// empty body throws NoSuchElementException, and an HTTP error status makes getInputStream
		// throw IOException.
		try (Scanner lScanner = new Scanner(lConnection.getInputStream(), "UTF-8")) {
			return lScanner.useDelimiter("\\A").next();
		}
	}
}
