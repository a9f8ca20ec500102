// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** A parsed JSON array: its values, nested arrays and objects as JsonArray and JsonObject. */
public final class JsonArray {
    public final List<Object> values = new ArrayList<>();

    public JsonArray(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                values.add(JsonObject.wrap(array.get(i)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object get(int index) {
        return values.get(index);
    }
}
