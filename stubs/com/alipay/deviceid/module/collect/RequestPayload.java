// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A call's body: its id, operation and arguments, as JSON. */
public final class RequestPayload implements Payload {
    private final Map<String, Object> body = new HashMap<>();

    public RequestPayload(int id, String operationType, Object[] args) {
        body.put("id", id);
        body.put("operationType", operationType);
        body.put("params", Serializers.serialize(args == null ? new Object[0] : args));
    }

    @Override
    public void attach(Map<String, Object> attachments) {
        body.putAll(attachments);
    }

    @Override
    public byte[] encode() {
        return JSONObject.wrap(body).toString().getBytes(StandardCharsets.UTF_8);
    }
}
