// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A parsed JSON object: its values by name, nested arrays and objects as JsonArray and JsonObject. */
public final class JsonObject {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public JsonObject(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, wrap(object.get(key)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object get(String name) {
        return values.get(name);
    }

    static Object wrap(Object value) {
        if (value instanceof JSONArray) return new JsonArray(value.toString());
        if (value instanceof JSONObject) return new JsonObject(value.toString());
        return value == JSONObject.NULL ? null : value;
    }
}
