/*
 * By default a timeout throws HttpClientException("Timeout"), and responses are ignored unless
 * onResponse is overridden.
 */
package com.velritor.xingli.tool;

public class HttpResponseHandler {
    public void onTimeout() throws Exception {
        throw new HttpClientException("Timeout");
    }

    public void onResponse(HttpResponse response) throws Exception {
    }
}
