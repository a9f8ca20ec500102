/*
 * Plain holder for a request URL, a compression flag and a header list.
 */
package com.alipay.deviceid.module.collect;

import java.util.List;

import org.apache.http.Header;

public final class HttpPayload {
    public String url;
    boolean compressed;
    List<Header> headers;
}
