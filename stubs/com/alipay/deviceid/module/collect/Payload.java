// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.util.Map;

/** A request body: attachments can be added before it is encoded. */
public interface Payload {
    void attach(Map<String, Object> attachments);

    byte[] encode();
}
