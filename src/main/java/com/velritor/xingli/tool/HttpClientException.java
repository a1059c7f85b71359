/*
 * Checked exception for HTTP client failures; the two-argument constructor attaches an optional
 * cause through initCause.
 */
package com.velritor.xingli.tool;

public class HttpClientException extends Exception {
    private static final long serialVersionUID = 1L;

    HttpClientException(String detailMessage, Throwable throwable) {
        super(detailMessage);
        initCause(throwable);
    }

    HttpClientException(String detailMessage) {
        this(detailMessage, null);
    }
}
