/*
 * Runs HttpHelper and HttpPostTask against an in-process com.sun.net.httpserver server bound to
 * the api.example host on a free port. Each request's path, Authorization header and UTF-8 body
 * are recorded in seen. The first handler always returns the same JSON but answers 404 for any
 * path containing "missing", so one reply body can show both the success and the failure result.
 */
package com.pririria.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
	/**
	 * Filled on the server's thread before the response is sent, so it is complete by the time
	 * post returns. Each request adds path, Authorization and body, in that order.
	 */
	private final List<String> seen = new ArrayList<String>();

	/** Every server call: token URL, form body in UTF-8, preemptive Basic auth; a non-200 gives "". */
	@Test
	public void postsFormWithBasicAuthToTokenUrl() throws Exception {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("api.example"), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				seen.add(ex.getRequestURI().getPath());
				seen.add(ex.getRequestHeaders().getFirst("Authorization"));
				seen.add(body.toString("UTF-8"));
				byte[] reply = "{\"ret\":0,\"pid\":\"p1\"}".getBytes("UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("missing") ? 404 : 200,
						reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		try {
			String base = "http://api.example:" + server.getAddress().getPort() + "/CardAPI/";
			String url = HttpHelper.buildUrl(base, "/cardmgr/smart", Arrays.asList("p1"));
			// buildUrl joins the base, the path and each segment with "/" and ends with "/". The
			// base already ends in "/" and the path starts with one, so "…/CardAPI/" becomes
			// "…/CardAPI//cardmgr/smart/p1/".
			assertEquals(base + "/cardmgr/smart/p1/", url);

			List pairs = new ArrayList();
			pairs.add(new BasicNameValuePair("lat", "22.28"));
			// A non-ASCII character, a space and an "&" test the form encoding.
			pairs.add(new BasicNameValuePair("anony_name", "新 a&b"));
			assertEquals("{\"ret\":0,\"pid\":\"p1\"}", HttpHelper.post(url, pairs));
			// HttpClient collapses the double slash of the path
			assertEquals("/CardAPI/cardmgr/smart/p1/", seen.get(0).replaceAll("/+", "/"));
			// The handler never sends a 401 challenge, so a header on the first request shows the
			// credentials are sent preemptively.
			assertEquals("Basic " + Base64.getEncoder().encodeToString("example_user:apikey".getBytes()),
					seen.get(1));
			// "新" is percent-encoded from its three UTF-8 bytes, the space becomes "+", and "&"
			// becomes %26.
			assertEquals("lat=22.28&anony_name=%E6%96%B0+a%26b", seen.get(2));

			// A 404 yields "" even though the reply carries the same JSON body.
			assertEquals("", HttpHelper.post(base + "/missing", pairs));
		} finally {
			server.stop(0);
		}
	}

	/** A post task hands handleResponse the server's UTF-8 answer as the text sent. */
	@Test
	public void postTaskReadsUtf8Answer() throws Exception {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("api.example"), 0), 0);
		server.createContext("/", ex -> {
			// A non-ASCII reply, so decoding in any charset other than UTF-8 would not match.
			byte[] reply = "新店 café".getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		String url = "http://api.example:" + server.getAddress().getPort() + "/CardAPI/";
		try {
			// run() executes synchronously on the test thread; a null getPostParams sends no form
			// pairs.
			new HttpPostTask() {
				protected List getPostParams() { return null; }
				protected String getUrl() { return url; }
				protected int getTimeout() { return 5000; }
				protected void handleResponse(String content) { seen.add(content); }
			}.run();
			assertEquals(Arrays.asList("新店 café"), seen);
		} finally {
			server.stop(0);
		}
	}
}
