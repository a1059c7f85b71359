package com.velritor.xingli.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request being prepared: method, URL and parameters. For GET and DELETE the parameters go
 * in the query string; for POST and PUT they are sent as a UTF-8 form body, or as form fields of
 * a multipart body by {@link #upload}.
 */
public class HttpRequestBuilder {
	private static final String CHARSET = "UTF-8";
	private static final String CRLF = "\r\n";

	private final String method;
	private final String url;
	/** In the order given; a key may stand more than once (callers pass IdentityHashMaps for that). */
	private final List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>();

	HttpRequestBuilder(String method, String url) {
		this.method = method;
		this.url = url;
	}

	/**
	 * Adds all the parameters of the map; a null map adds nothing. Parameters with a null value
	 * are not sent.
	 */
	public HttpRequestBuilder params(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				param(e.getKey(), e.getValue());
			}
		}
		return this;
	}

	public HttpRequestBuilder param(String name, String value) {
		params.add(new AbstractMap.SimpleEntry<String, String>(name, value));
		return this;
	}

	/**
	 * Sends the request. Any status code is returned as a response; only a failure to talk to
	 * the server (connection refused, timeout...) throws.
	 */
	public HttpResponse execute() throws HttpClientException {
		String target = HttpClient.resolve(url);
		String form = encodeParams();
		if ("GET".equals(method) || "DELETE".equals(method)) {
			if (form.length() > 0) {
				target += (target.indexOf('?') < 0 ? "?" : "&") + form;
			}
			return send(target, null, null);
		}
		return send(target, "application/x-www-form-urlencoded; charset=" + CHARSET, toBytes(form));
	}

	/**
	 * Sends a multipart/form-data request: the parameters as form fields, then the file under
	 * the field name {@code field}.
	 */
	public HttpResponse upload(String field, String filePath) throws HttpClientException {
		File file = new File(filePath);
		String boundary = "----xingli" + Long.toHexString(System.nanoTime());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> e : params) {
				if (e.getValue() == null) {
					continue;
				}
				body.write(toBytes("--" + boundary + CRLF
						+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF
						+ e.getValue() + CRLF));
			}
			String type = URLConnection.guessContentTypeFromName(file.getName());
			body.write(toBytes("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + field + "\"; filename=\""
					+ file.getName() + "\"" + CRLF
					+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			body.write(toBytes(CRLF + "--" + boundary + "--" + CRLF));
		} catch (IOException e) {
			throw new HttpClientException("Cannot read file " + filePath, e);
		}
		return send(HttpClient.resolve(url), "multipart/form-data; boundary=" + boundary,
				body.toByteArray());
	}

	/**
	 * Same request as {@link #upload}.
	 */
	public HttpResponse upload2(String field, String filePath) throws HttpClientException {
		return upload(field, filePath);
	}

	private HttpResponse send(String target, String contentType, byte[] body)
			throws HttpClientException {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(target);
			URI cookieUri = new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(),
					null, null);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(HttpClient.TIMEOUT);
			conn.setReadTimeout(HttpClient.TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method);
			String cookie = HttpClient.cookieHeader(cookieUri);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
			}
			if (body != null) {
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}

			int status = conn.getResponseCode();
			HttpClient.storeCookies(cookieUri, conn.getHeaderFields());
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			if (in != null) {
				try {
					copy(in, payload);
				} finally {
					in.close();
				}
			}
			return new HttpResponse(status, payload.toByteArray());
		} catch (SocketTimeoutException e) {
			try {
				new HttpResponseHandler().onTimeout();
			} catch (HttpClientException e2) {
				throw e2;
			} catch (Exception e2) {
				throw new HttpClientException("Timeout: " + method + " " + target, e2);
			}
			return null;
		} catch (Exception e) {
			throw new HttpClientException("Request failed: " + method + " " + target, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String encodeParams() throws HttpClientException {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue(), CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new HttpClientException("UTF-8 not supported", e);
		}
		return sb.toString();
	}

	private static byte[] toBytes(String s) throws HttpClientException {
		try {
			return s.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new HttpClientException("UTF-8 not supported", e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
