package com.velritor.xingli.tool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response whose body has been read into memory, so it stays readable after the connection is
 * closed.
 */
public class HttpResponse {
	private final int statusCode;
	private final byte[] payload;

	HttpResponse(int statusCode, byte[] payload) {
		this.statusCode = statusCode;
		this.payload = payload;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** Returns a new stream over the body. */
	public InputStream getPayload() {
		return new ByteArrayInputStream(payload);
	}

	/** Appends the whole body, decoded as UTF-8, to {@code buffer}. */
	public void read(StringBuilder buffer) throws IOException {
		buffer.append(new String(payload, "UTF-8"));
	}

	@Override
	public String toString() {
		return "HttpResponse[statusCode=" + statusCode + ", length=" + payload.length + "]";
	}
}
