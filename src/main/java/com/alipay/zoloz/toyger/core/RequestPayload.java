/*
 * Mutable request description: a URL, header and parameter maps of arbitrary values, and an int
 * timeout.
 */
package com.alipay.zoloz.toyger.core;

import java.util.Map;

public class RequestPayload {
    public String url;
    public Map<String, Object> headers;
    public Map<String, Object> params;
    public int timeout;

    public RequestPayload() {
    }

    public RequestPayload(String url, Map<String, Object> headers, Map<String, Object> params, int timeout) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.timeout = timeout;
    }
}
