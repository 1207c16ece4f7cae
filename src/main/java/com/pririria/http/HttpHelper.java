/*
 * Provides static helpers over Apache HttpClient. get builds a new client per call and shuts it
 * down afterwards, while postWithAuth reuses one shared client. Both make up to four attempts and
 * return the response body on status 200, or "" otherwise. createClient sets the timeouts and adds
 * the Basic-auth interceptor.
 */
package com.pririria.http;

import android.util.Log;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {

	private static HttpRequestInterceptor	interceptor			= new BasicAuthInterceptor();

	/**
	 * Created on the first post with that caller's user and password. Later calls with other
	 * credentials still use this client.
	 */
	private static DefaultHttpClient		sharedClient		= null;

	public static String get(String url) {
		return getWithAuth(url, "example_user", "apikey");
	}

	private static String getWithAuth(String url, String user, String pass) {
		String result = "";
		int i = 0;
		DefaultHttpClient httpClient = createClient(user, pass);
		try {
			// The loop runs for i = 0 to 3, so there are four attempts. Only exceptions cause a
			// retry; a non-200 response breaks out and returns "".
			while ((i++) <= 3) {
				try {
					HttpGet httpGet = new HttpGet(new URI(url));

					httpGet.setHeader("User-Agent", "Android");
					HttpResponse response = httpClient.execute(httpGet);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity());
					}
					break;
				} catch (Exception e) {
					Log.e("news http error", e.toString());
				}
			}
		} finally {
			// The per-call client is shut down once, after all attempts, whether they succeeded or
			// not.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	// One post at a time: all posts share one client, which holds a single connection.
	public static synchronized String postWithAuth(String url, String user, String pass, List nameValuePairs) {

		int i = 0;
		String ret = "";

		while ((i++) <= 3) {
			try {

				if (sharedClient == null) {
					sharedClient = createClient(user, pass);
				}

				HttpPost httpPost = new HttpPost(new URI(url));

				// With a null list the POST is sent without a body.
				if (nameValuePairs != null)
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				httpPost.setHeader("User-Agent", "Android");
				HttpResponse response = sharedClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					ret = EntityUtils.toString(response.getEntity());
					Log.d("HxHttpRequest", ret);
				}
				break;
			} catch (Exception e) {
				Log.e("HxHttpRequest", e.toString());
			}
		}
		return ret;
	}

	public static String post(String url, List nameValuePairs) {
		return postWithAuth(url, "example_user", "apikey", nameValuePairs);
	}

	private static DefaultHttpClient createClient(String user, String pass) {
		final HttpParams httpParams = new BasicHttpParams();
		// Connecting may take up to 60 s, and each read may wait up to 15 s.
		HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		if (user != null && pass != null) {

			httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pass));
			// Index 0 puts the interceptor ahead of any other request interceptors.
			httpClient.addRequestInterceptor(interceptor, 0);
		}
		return httpClient;
	}

	/**
	 * The URL of Server shoud be last "/" ex : "http://www.service.example/api/"
	 * base : start prefix about url suffix : end prefix about url params :
	 * middle parameters, each followed by "/"
	 */
	public static String buildUrl(String base, String suffix, List params) {
		// For example, base "b/", suffix "s" and params ["1","2"] give "b/s/1/2/". Nothing is
		// encoded, and each param must be a String.
		StringBuilder stringBuilder = new StringBuilder(base);
		stringBuilder.append(suffix).append("/");

		int size = params.size();
		for (int i = 0; i < size; i++) {
			stringBuilder.append((String) params.get(i)).append("/");
		}
		return stringBuilder.toString();
	}
}
