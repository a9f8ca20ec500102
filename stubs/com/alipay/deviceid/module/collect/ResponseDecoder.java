// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** Reads a response body (JSON) as the type the service method returns. */
public final class ResponseDecoder {
    private final Type type;
    private final byte[] body;

    public ResponseDecoder(Type type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    public Object decode() {
        return body == null ? null : JsonConverter.fromJson(new String(body, StandardCharsets.UTF_8), type);
    }
}
