// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

/** Where the service's calls go: its address. */
public class Channel {
    public final String url;

    public Channel(String url) {
        this.url = url;
    }
}
