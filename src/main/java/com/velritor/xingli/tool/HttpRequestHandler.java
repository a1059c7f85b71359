/*
 * Subclasses override onRequest to act on an HttpURLConnection; the default does nothing.
 */
package com.velritor.xingli.tool;

import java.net.HttpURLConnection;

public class HttpRequestHandler {
    public void onRequest(HttpURLConnection connection) throws Exception {}
}
