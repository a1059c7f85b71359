package com.velritor.xingli.tool;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Small HTTP client built on HttpURLConnection. Requests are made through the builders returned
 * by {@link #get}, {@link #post}, {@link #put} and {@link #delete}.
 * <p>
 * Cookies are kept in one process-wide store, so a session cookie set by one request is sent with
 * the following ones, whichever HttpClient instance makes them.
 */
public class HttpClient {
	/** Connect and read timeout, in milliseconds. */
	static final int TIMEOUT = 15000;

	/** System property naming the server origin that every request is sent to. */
	public static final String SERVER_PROPERTY = "xingli.server";

	private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	/**
	 * The context is accepted for the callers' sake; the client keeps no per-context state.
	 */
	public HttpClient(Context context) {
	}

	public HttpRequestBuilder get(String url) {
		return new HttpRequestBuilder("GET", url);
	}

	public HttpRequestBuilder post(String url) {
		return new HttpRequestBuilder("POST", url);
	}

	public HttpRequestBuilder put(String url) {
		return new HttpRequestBuilder("PUT", url);
	}

	public HttpRequestBuilder delete(String url) {
		return new HttpRequestBuilder("DELETE", url);
	}

	/**
	 * Returns the URL a request for {@code url} goes to. When the {@code xingli.server} system
	 * property is set (e.g. {@code http://127.0.0.1:8765}), the scheme, host and port of the URL
	 * are replaced by that origin and the path and query are kept; a URL starting with "/" is
	 * appended to it. When the property is unset, the URL is returned as written.
	 */
	public static String resolve(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		if (url.startsWith("/")) {
			return server + url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int start = scheme + 3;
		int end = url.length();
		for (int i = start; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				end = i;
				break;
			}
		}
		return server + url.substring(end);
	}

	/**
	 * Returns the Cookie header value for a request to {@code uri}, or null if no cookie applies.
	 */
	static String cookieHeader(URI uri) {
		String path = uri.getPath() == null || uri.getPath().length() == 0 ? "/" : uri.getPath();
		StringBuilder header = new StringBuilder();
		for (HttpCookie cookie : COOKIES.getCookieStore().get(uri)) {
			if (cookie.getPath() != null && !path.startsWith(cookie.getPath())) {
				continue;
			}
			if (cookie.getSecure() && !"https".equalsIgnoreCase(uri.getScheme())) {
				continue;
			}
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		return header.length() == 0 ? null : header.toString();
	}

	/**
	 * Stores the cookies set by a response from {@code uri}.
	 */
	static void storeCookies(URI uri, Map<String, List<String>> responseHeaders) {
		try {
			COOKIES.put(uri, responseHeaders);
		} catch (Exception e) {
			// A malformed Set-Cookie header must not fail the request.
			e.printStackTrace();
		}
	}
}
