/*
 * A Runnable that posts form data through HttpURLConnection with a Basic Authorization header,
 * making up to four attempts. It then calls handleResponse once with the body of the first 200
 * response, or null if no attempt got one. Subclasses supply the URL, params, timeout and handler,
 * and may replace the protected username and password. responseCode and failed describe the last
 * attempt.
 */
package com.pririria.http;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;

import com.pririria.util.Base64Encoder;

public abstract class HttpPostTask implements Runnable {
	private static String						TAG							= "HxHttpRequest";

	private int									attemptCount				= 1;
	protected String							username					= "example_user";

	protected String							password					= "apikey";

	private boolean								failed						= false;

	/**
	 * Reset to -999 at the start of each attempt and set to -1 after an exception. Otherwise it
	 * holds the HTTP status of the last attempt.
	 */
	private int									responseCode				= -999;

	/**
	 * Same joining as HttpHelper.buildUrl: base, then suffix, then each param, each followed by
	 * "/".
	 */
	public static String buildUrl(String base, String suffix, List params) {

		StringBuilder stringBuilder = new StringBuilder(base);
		stringBuilder.append(suffix).append("/");

		int size = params.size();
		for (int i = 0; i < size; i++) {
			stringBuilder.append((String) params.get(i)).append("/");
		}
		return stringBuilder.toString();
	}

	protected abstract List getPostParams();

	protected abstract String getUrl();

	/**
	 * get timeout in milliseconds for connecting and reading.
	 * 
	 * @return
	 */
	protected abstract int getTimeout();

	/**
	 * Receives null when all four attempts fail. It runs on whatever thread runs run().
	 */
	protected abstract void handleResponse(String content);

	private HttpURLConnection	connection	= null;

	public void run() {

		String result = null;

		int i = 0;
		// Four attempts, with no delay between them. Unlike HttpHelper, a non-200 status retries
		// just like an exception does. getUrl is called again on each attempt.
		while ((i++) <= 3) {

			responseCode = -999;
			failed = false;
			String url = getUrl();
			try {

				if (url.startsWith("https://")) {
					connection = (HttpsURLConnection) new URL(url).openConnection();
				} else {
					connection = (HttpURLConnection) new URL(url).openConnection();
				}

				String userPassword = username + ":" + password;

				// Encodes "username:password" using the platform default charset. trim removes any
				// surrounding whitespace from the encoder's output, which would otherwise end up
				// in the header.
				String encoding = Base64Encoder.encode(userPassword.getBytes());
				encoding = encoding.trim();

				connection.setConnectTimeout(getTimeout());
				connection.setReadTimeout(getTimeout());

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setUseCaches(false);
				connection.setRequestProperty("Authorization", "Basic " + encoding);
				connection.setRequestProperty("Connection", "keep-alive");
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				List params = getPostParams();

				StringBuilder sb = new StringBuilder();
				// Values are URL-encoded as UTF-8 but names are not, so (q, "a b") becomes
				// "q=a+b". With null params an empty body is still written.
				if (params != null) {
					Log.d(TAG, url + " PostParameters:" + params.toString());
					Iterator iter = params.iterator();
					while (iter.hasNext()) {
						NameValuePair nameValuePair = (NameValuePair) iter.next();
						sb.append(nameValuePair.getName()).append("=").append(URLEncoder.encode(nameValuePair.getValue(), "UTF-8"))
								.append("&");
					}
					int lastAmpersand = sb.lastIndexOf("&");
					// An empty params list appends no "&", hence the check.
					if (lastAmpersand != -1) {
						sb.deleteCharAt(lastAmpersand);
					}
				}
				DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
				outputStream.write(sb.toString().getBytes("UTF-8"));
				outputStream.flush();
				outputStream.close();

				responseCode = connection.getResponseCode();

				// The connection caches the status, so this second call does not send the request
				// again.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Reader is = new InputStreamReader(connection.getInputStream(), "UTF-8");
					StringBuilder builder = new StringBuilder();

					int ch;
					// The body is read as UTF-8 text, one char at a time.
					while ((ch = is.read()) != -1) {
						builder.append((char) ch);
					}
					is.close();
					result = builder.toString();
					Log.d(TAG, url + "Response:" + result);
					failed = false;
					break;

				} else {

					// failed is true after a failed attempt and false after a successful one.
					failed = true;
					Log.e(TAG, url + "StatusCode:" + String.valueOf(responseCode));

				}
			} catch (Exception e) {

				responseCode = -1;
				failed = true;
				Log.e(TAG, url + ":" + e.toString());

			} finally {
				// Each attempt's connection is disconnected and the field cleared, so the next
				// attempt opens a new one.
				if (connection != null)
					synchronized (connection) {
						if (connection != null) {
							connection.disconnect();
							connection = null;
						}
					}
			}
		}

		// Called once after the loop, with the successful body or null.
		handleResponse(result);

	}

}
